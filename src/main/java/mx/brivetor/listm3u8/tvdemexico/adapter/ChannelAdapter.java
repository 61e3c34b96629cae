/*
 * Shows IPTVChannel entries as rows, each with a logo loaded by Picasso, a name and a favourite
 * button. Its row holder is shared with FavoriteChannelAdapter. onCreateViewHolder passes the
 * button id to ViewHolder, which lets one holder class serve both row layouts. A tap on the row
 * goes to the listener with the row's current adapter position. A tap on the favourite button
 * copies the bound channel's name, URL, image and duration into a new IPTVChannelFavorite, saves
 * it and shows a toast, without the listener. Each press saves a new record.
 */
package mx.brivetor.listm3u8.tvdemexico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannel;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannelFavorite;

/**
 * One row per channel: its logo, its name and a favourite control, which saves the channel as an
 * IPTVChannelFavorite. A tap on the row goes to the OnItemClickListener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * A channel row; also used by FavoriteChannelAdapter, whose row has a remove control instead.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final Button action;

        /**
         * actionId picks the row's control: buttonFavorite for channel rows, buttonRemove for
         * favourite rows.
         */
        ViewHolder(View itemView, int actionId) {
            super(itemView);
            logo = itemView.findViewById(R.id.imageViewChannelLogo);
            name = itemView.findViewById(R.id.textViewChannelName);
            action = itemView.findViewById(actionId);
        }

        /**
         * A channel without an image loads none, and the row's previous logo is cleared.
         */
        void bind(Context context, String channelName, String image) {
            name.setText(channelName);
            // An empty string is turned into null too, because Picasso accepts a null path but
            // rejects an empty one.
            Picasso.with(context).load(image == null || image.isEmpty() ? null : image).into(logo);
        }
    }

    private final List<IPTVChannel> channels;
    private final Context context;
    private OnItemClickListener listener;

    public ChannelAdapter(List<IPTVChannel> channels, Context context) {
        this.channels = channels;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        // The favourite button id is passed here, so holder.action below is that button.
        return new ViewHolder(row, R.id.buttonFavorite);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // It is final so the button's listener captures the channel bound now. The favourite is
        // then built from that channel, not from a position looked up at click time.
        final IPTVChannel channel = channels.get(position);
        holder.bind(context, channel.getName(), channel.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the tap happens, so it stays correct after items
                    // above the row have been inserted or removed.
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IPTVChannelFavorite favorite = new IPTVChannelFavorite();
                favorite.setName(channel.getName());
                favorite.setUrl(channel.getUrl());
                favorite.setImage(channel.getImage());
                favorite.setDuration(channel.getDuration());
                // The save completes before the toast is shown, so the message follows a stored
                // favourite.
                favorite.save();
                Toast.makeText(context, R.string.favorite_added, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}

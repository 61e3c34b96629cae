/*
 * Shows saved IPTVChannelFavorite records using ChannelAdapter's row holder, bound to the remove
 * button instead of the favourite one. Row taps and removals both go to one listener. The remove
 * button first deletes the record, then calls onFavoritesChanged. The list given to the
 * constructor is not changed on delete, so the deleted favourite stays in it until the screen
 * supplies new data and calls refresh.
 */
package mx.brivetor.listm3u8.tvdemexico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVChannelFavorite;

/**
 * One row per favourite channel: its logo, its name and a remove control, which deletes the
 * favourite and then reports onFavoritesChanged so the screen can reload its list.
 */
public class FavoriteChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    /**
     * onFavoritesChanged is called only after the record has already been deleted.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, View view);

        void onFavoritesChanged(int position, View view);
    }

    private final List<IPTVChannelFavorite> favorites;
    private final Context context;
    private OnItemClickListener listener;

    public FavoriteChannelAdapter(List<IPTVChannelFavorite> favorites, Context context) {
        this.favorites = favorites;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ChannelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_favorite_channel, parent, false);
        // buttonRemove becomes holder.action, which gives this row a remove control in place of a
        // favourite control.
        return new ChannelAdapter.ViewHolder(row, R.id.buttonRemove);
    }

    @Override
    public void onBindViewHolder(final ChannelAdapter.ViewHolder holder, int position) {
        final IPTVChannelFavorite favorite = favorites.get(position);
        holder.bind(context, favorite.getName(), favorite.getImage());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The deletion happens even when no listener is set; only the notification depends
                // on one.
                favorite.delete();
                if (listener != null) {
                    // The position is read after the delete, but the row is still in the adapter,
                    // so it is the index of the removed row.
                    listener.onFavoritesChanged(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return favorites.size();
    }
}

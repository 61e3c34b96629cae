/*
 * Binds the saved playlists to RecyclerView rows and passes row taps and delete presses to a
 * listener that the owning screen sets. The adapter keeps a reference to the caller's list, not a
 * copy of it. After the owner changes that list, it calls refresh to redraw every row. A click
 * reports holder.getAdapterPosition() at the moment of the click, not the position seen at bind
 * time, so a row that has moved reports its current index.
 */
package app.iptv.lists.m3u.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import mx.brivetor.listm3u8.tvdemexico.R;
import mx.brivetor.listm3u8.tvdemexico.blackmesa.IPTVUrl;

/**
 * One row per saved playlist: its name and URL, and a delete control. What a tap or a delete
 * does is left to the OnItemActionListener.
 */
public class IptvUrlAdapter extends RecyclerView.Adapter<IptvUrlAdapter.ViewHolder> {

    /**
     * Both callbacks receive the clicked row's adapter position and the clicked view. The adapter
     * neither deletes an item nor refreshes on delete, so the listener has to change the list and
     * call refresh.
     */
    public interface OnItemActionListener {
        void onItemClick(int posicion, View vista);

        void onDeleteClick(int posicion, View vista);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView url;
        final Button delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.textViewIptvName);
            url = itemView.findViewById(R.id.textViewIptvUrl);
            delete = itemView.findViewById(R.id.buttonDelete);
        }
    }

    private final List<IPTVUrl> iptvUrls;
    private final Context context;
    /**
     * Stays null until setOnItemActionListener is called, and clicks before then do nothing.
     */
    private OnItemActionListener listener;

    public IptvUrlAdapter(List<IPTVUrl> iptvUrls, Context context) {
        this.iptvUrls = iptvUrls;
        this.context = context;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false, the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_iptv_url, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The click listeners are set again on every bind, so a recycled holder never keeps the
        // callbacks of the item it showed before.
        IPTVUrl iptvUrl = iptvUrls.get(position);
        holder.name.setText(iptvUrl.getName());
        holder.url.setText(iptvUrl.getUrl());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteClick(holder.getAdapterPosition(), v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return iptvUrls.size();
    }
}

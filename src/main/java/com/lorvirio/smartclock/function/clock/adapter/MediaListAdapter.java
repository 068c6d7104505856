/*
 * Inflates one item_media row per MediaInfo and binds its name and check mark. The mark shown
 * comes only from isChecked, so whoever handles the click decides which ring ends up checked.
 */
package com.lorvirio.smartclock.function.clock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.MediaInfo;

import java.util.List;

/**
 * Rows of rings: the name and a mark on the checked one. The list is kept by reference. A tap
 * hands the ring to the MediaClickListener and then redraws the rows, so the mark follows the
 * checked flags the listener has set.
 */
public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaViewHolder> {

    private Context context;
    private List<MediaInfo> mediaInfos;
    private MediaClickListener mediaClickListener;

    /**
     * Looks up the row's two views once per inflated row, so rebinding does not search the layout
     * again.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public RadioButton checkedView;

        public MediaViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.tv_item_media_name);
            checkedView = (RadioButton) v.findViewById(R.id.rb_item_media_checked);
        }
    }

    public MediaListAdapter(Context context) {
        this.context = context;
    }

    public void setMediaInfos(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
        // A full refresh, since any position may have changed.
        notifyDataSetChanged();
    }

    public void setOnMediaClickListener(MediaClickListener mediaClickListener) {
        this.mediaClickListener = mediaClickListener;
    }

    @Override
    @NonNull
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        // Final so the click handler keeps the item bound here; a recycled row gets a new handler
        // on its next bind, replacing the old one.
        final MediaInfo mediaInfo = mediaInfos.get(position);
        holder.nameView.setText(mediaInfo.getMediaName());
        holder.checkedView.setChecked(mediaInfo.isChecked());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaClickListener != null) {
                    mediaClickListener.onMediaClick(mediaInfo);
                }
                // Runs after the listener, so every row redraws with the flags it has just
                // changed; it also redraws when no listener is set.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero until setMediaInfos is called, so an adapter attached before its list shows no rows
        // instead of throwing.
        return mediaInfos == null ? 0 : mediaInfos.size();
    }

    public interface MediaClickListener {
        void onMediaClick(MediaInfo mediaInfo);
    }
}

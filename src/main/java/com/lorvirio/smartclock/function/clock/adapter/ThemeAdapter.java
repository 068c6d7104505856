/*
 * Binds a list of themes to rows that show a thumbnail, a name, download progress and a selected
 * mark, and passes row taps with the theme and its position to a listener. A full bind sets every
 * view and the click handler. A bind with payloads only refreshes progress and the selected mark,
 * so download updates leave the image and name alone. The adapter keeps the list it was given by
 * reference, so its size and contents at bind time decide what is shown.
 */
package com.lorvirio.smartclock.function.clock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.ThemeBean;
import com.lorvirio.smartclock.image.ImageLoader;
import com.lorvirio.smartclock.view.DownLoadProgressView;

import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Context context;
    private List<ThemeBean> themes;
    private OnItemClickListener listener;

    public ThemeAdapter(Context context, List<ThemeBean> themes) {
        this.context = context;
        this.themes = themes;
    }

    /**
     * Row taps from the click handler set in the full bind are passed to this listener.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        final ThemeBean theme = themes.get(position);
        // An empty or null URL falls back to the bundled default picture.
        if (TextUtils.isEmpty(theme.getImageUrl())) {
            ImageLoader.display(context, holder.thumbnail, R.mipmap.pic_defaul_big);
        } else {
            ImageLoader.display(context, holder.thumbnail, theme.getImageUrl());
        }

        holder.nameText.setText(theme.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured at bind time.
                listener.onItemClick(theme, position);
            }
        });

        // Progress is shown only until the theme is downloaded.
        if (theme.isDownloaded()) {
            holder.progressView.setVisibility(View.GONE);
        } else {
            holder.progressView.setVisibility(View.VISIBLE);
            // A progress of zero is pushed too, so a reused row drops the value of the theme it
            // showed before.
            holder.progressView.setProgress(theme.getProgress());
        }

        if (theme.isSelected()) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, a full bind runs. Any payload takes the lighter path, which leaves the
        // image, the name and the click handler as they are unless progress is above zero.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            final ThemeBean theme = themes.get(position);
            if (theme.isDownloaded()) {
                holder.progressView.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.VISIBLE);
                // Once progress is above zero, the row's click handler is removed, so taps do
                // nothing until a full bind sets it again. A progress of zero leaves both the bar
                // value and the handler unchanged.
                if (theme.getProgress() > 0) {
                    holder.progressView.setProgress(theme.getProgress());
                    holder.itemView.setOnClickListener(null);
                }
            }
            if (theme.isSelected()) {
                holder.selectedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    /**
     * Looks up the row's child views once, so binds reuse them instead of searching the layout
     * each time.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIcon;
        DownLoadProgressView progressView;
        TextView nameText;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.theme_image);
            selectedIcon = itemView.findViewById(R.id.theme_ok);
            progressView = itemView.findViewById(R.id.theme_progress);
            nameText = itemView.findViewById(R.id.theme_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ThemeBean theme, int pos);
    }
}

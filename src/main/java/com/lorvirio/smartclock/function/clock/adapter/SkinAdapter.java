/*
 * RecyclerView makes one holder per visible slot through onCreateViewHolder, and the holder looks
 * its three views up once. onBindViewHolder then fills that holder from the shared list for one
 * position and wires its tap to the listener. The list and the listener are the only state. The
 * listener is read when a tap happens, so it can be set before or after binding.
 */
package com.lorvirio.smartclock.function.clock.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.function.bean.SkinBean;
import com.lorvirio.smartclock.image.ImageLoader;

import java.util.List;

/**
 * Binds the skin gallery's SkinBean list to item_skin cells: thumbnail, name and a mark on the
 * selected skin. The list is kept by reference, so the owner's changes show after a notify call.
 */
public class SkinAdapter extends RecyclerView.Adapter<SkinAdapter.SkinViewHolder> {
    private Context context;
    private List<SkinBean> skins;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnSkinClickListener listener;

    public SkinAdapter(Context context, List<SkinBean> skins) {
        this.context = context;
        this.skins = skins;
    }

    public void setListener(OnSkinClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SkinViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_skin, parent, false);
        return new SkinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SkinViewHolder holder, int position) {
        final SkinBean skin = skins.get(position);
        // A built-in skin's thumbnail is a resource id as text; a served skin's is a URL.
        if (skin.isLocal()) {
            // The text is parsed as an int, so a non-numeric thumb throws NumberFormatException
            // and the bind does not finish.
            ImageLoader.display(context, holder.thumbnail, Integer.valueOf(skin.getThumb()).intValue());
        } else {
            ImageLoader.display(context, holder.thumbnail, skin.getThumb());
        }

        holder.nameText.setText(skin.getName());
        // Set in both directions because holders are recycled; otherwise a cell that last showed
        // the selected skin would keep its mark.
        holder.selectedIcon.setVisibility(skin.isSelected() ? View.VISIBLE : View.GONE);

        // Each bind installs a new listener, which replaces the one left from the cell's previous
        // skin.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position given at bind time; it is not looked up again when the
                    // tap happens.
                    listener.onItemClick(skin, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return skins.size();
    }

    public class SkinViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail, selectedIcon;
        TextView nameText;

        public SkinViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.skin_image);
            selectedIcon = itemView.findViewById(R.id.skin_ok);
            nameText = itemView.findViewById(R.id.skin_name);
        }
    }

    public interface OnSkinClickListener {
        void onItemClick(SkinBean data, int position);
    }
}

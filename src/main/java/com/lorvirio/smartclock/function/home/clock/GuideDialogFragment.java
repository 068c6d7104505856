/*
 * Shows a user-guide panel whose three guide items and close button all share one click handler
 * built in the constructor. Each click goes to the GuideListener first. Close then removes the
 * fragment at once, while a guide item removes it after a 200 ms delay on the main thread and only
 * then calls onClose.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.R;

@SuppressLint("ValidFragment")
public class GuideDialogFragment extends Fragment {
    private View.OnClickListener clickListener;

    /**
     * Callbacks for the host: onClick gets every tapped view, including the close button, while
     * onClose follows only a guide item and never the close button.
     */
    public interface GuideListener {
        void onClick(View guideContent);
        void onClose();
    }

    public GuideDialogFragment(GuideListener listener) {
        clickListener = view -> {
            listener.onClick(view);
            if (view.getId() == R.id.close) {
                FragmentManager manager = getFragmentManager();
                if (manager == null)
                    return;
                manager.beginTransaction()
                        .remove(this)
                        .commit();
            } else {
                // Removal waits 200 ms, so the panel stays on screen that long after the tap; if
                // getFragmentManager() is null by then, nothing is removed and onClose is skipped.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentManager manager = getFragmentManager();
                        if (manager == null)
                            return;
                        manager.beginTransaction()
                                .remove(GuideDialogFragment.this)
                                .commit();
                        listener.onClose();
                    }
                }, 200);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fragment_user_guide, container, false);
        View guideClockItem = root.findViewById(R.id.guide_clock_item);
        guideClockItem.setOnClickListener(clickListener);
        root.findViewById(R.id.guide_night_item).setOnClickListener(clickListener);
        root.findViewById(R.id.guide_theme_item).setOnClickListener(clickListener);
        root.findViewById(R.id.close).setOnClickListener(clickListener);
        return root;
    }
}

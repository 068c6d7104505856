/*
 * Shows a full-screen tip whose finger image slides to the horizontal centre, then waits for a tap
 * anywhere to remove itself and notify its close listener. The tap handler is bound only after the
 * slide animation ends or is cancelled, so earlier taps do not close the tip.
 */
package com.lorvirio.smartclock.function.home.clock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.ThreadUtils;

public class SlideTipFragment extends Fragment {

    /**
     * Optional; when it is null, removal happens without any notification.
     */
    private OnCloseListener listener;
    private View rootView;
    private View fingerView;

    public void setOnCloseListener(OnCloseListener listener) {
        this.listener = listener;
    }

    private void bindCloseClick() {
        // Re-bound after every animation end or cancel. Each binding replaces the previous click
        // listener, so repeated resumes do not stack handlers.
        rootView.setOnClickListener(v -> {
            FragmentManager manager = getFragmentManager();
            if (manager == null) {
                return;
            }

            FragmentTransaction transaction = manager.beginTransaction();
            // The fragment is removed before the listener runs; a null manager means it is
            // detached, and the tap then does nothing.
            transaction.remove(this);
            transaction.commit();
            if (listener != null) {
                listener.onClose();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_slide_tip, container, false);
        fingerView = rootView.findViewById(R.id.finger);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs again on every resume. The target x uses measured widths. Example: a root of 1080
        // px and a finger of 120 px give 540 - 60 = 480, which centres the finger.
        ThreadUtils.main(() -> {
            ObjectAnimator fingerAnimator = ObjectAnimator.ofFloat(fingerView, "x", new float[] {
                rootView.getWidth() / 2f - fingerView.getWidth() / 2f
            });
            fingerAnimator.setDuration(1000);
            fingerAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bindCloseClick();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    bindCloseClick();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            fingerAnimator.start();
        }, 200L);
    }

    public interface OnCloseListener {
        void onClose();
    }
}

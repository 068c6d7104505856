/*
 * Stand-in for the skin library's base fragment, which no registry serves: written from
 * StopwatchFragment, TimerFragment and HomePagerAdapter.
 */
package solid.ren.skinlibrary.base;

import android.support.v4.app.Fragment;
import android.view.View;

import solid.ren.skinlibrary.a.a.SkinViews;

/**
 * A fragment whose views bound with dynamicAddView follow skin changes until its view is
 * destroyed.
 */
public class a_2 extends Fragment {

    private final SkinViews skinViews = new SkinViews();

    public void dynamicAddView(View view, String attrName, int resId) {
        skinViews.add(view, attrName, resId);
    }

    @Override
    public void onDestroyView() {
        skinViews.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        skinViews.clear();
        super.onDestroy();
    }
}

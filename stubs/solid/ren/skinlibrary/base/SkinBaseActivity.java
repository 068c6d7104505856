/*
 * Part of the stand-in for the skin library, which no registry serves: the skinned activity that
 * the app's BaseActivity extends, written from the activities' dynamicAddView calls.
 */
package solid.ren.skinlibrary.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import solid.ren.skinlibrary.a.a.SkinViews;

/**
 * An activity whose views bound with dynamicAddView follow skin changes until it is destroyed.
 */
public class SkinBaseActivity extends AppCompatActivity {

    private final SkinViews skinViews = new SkinViews();

    public void dynamicAddView(View view, String attrName, int resId) {
        skinViews.add(view, attrName, resId);
    }

    @Override
    protected void onDestroy() {
        skinViews.clear();
        super.onDestroy();
    }
}

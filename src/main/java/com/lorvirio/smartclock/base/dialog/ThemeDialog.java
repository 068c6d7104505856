/*
 * Offers a full-screen radio list of skins. Picking one applies it through SkinManager, reports
 * the displayed name to an optional listener and closes the dialog. A map from localized skin
 * names to radio button ids lets callers pre-check the current skin by name.
 */
package com.lorvirio.smartclock.base.dialog;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvirio.smartclock.R;
import com.lorvirio.smartclock.util.SkinManager;

import java.util.HashMap;
import java.util.Map;

public class ThemeDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup themeGroup;
    private ThemeCheckListener themeListener;
    /**
     * Keys are resource strings in the current locale, so a lookup only matches the text as
     * displayed.
     */
    private Map<String, Integer> themeMap = new HashMap<>();
    private boolean cancelable;

    public ThemeDialog(Activity context) {
        super(context);
        initView();
    }

    public ThemeDialog(Activity context, int dialogTheme) {
        super(context, dialogTheme);
        initView();
    }

    public ThemeDialog(Activity context, boolean cancelable) {
        super(context, cancelable);
        this.cancelable = cancelable;
        initView();
    }

    public ThemeDialog(Activity context, int dialogTheme, boolean cancelable) {
        super(context, dialogTheme, cancelable);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_theme);

        
        themeGroup = (RadioGroup) findViewById(R.id.radioGroup);
        themeGroup.setOnCheckedChangeListener(this);
        fillThemeMap();


        setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void fillThemeMap() {
        themeMap.put(getString(R.string.skin_name_simple), R.id.theme_simple);
        themeMap.put(getString(R.string.skin_name_black), R.id.theme_black);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton button = (RadioButton) findViewById(checkedId);

        // Without a listener no skin is applied, but the dialog still closes below.
        if (themeListener != null && button != null) {
            String themeName = button.getText().toString();

            // The button text is compared with SkinManager's display name for the metal key; any
            // other choice, such as the second button, sets the punk key.
            if (themeName.equals(SkinManager.getInstance().getSkinNameByKey(
                    "Metal texture"))) {
                SkinManager.getInstance().setSkinByKey(
                        "Metal texture");
            } else {
                SkinManager.getInstance().setSkinByKey(
                        "Punk");
            }

            themeListener.onThemeCheck(themeName);
        }

        // Dismisses on any check change, including one caused by setViewCheckByString.
        dismiss();
    }

    public void setViewCheckByString(String skinName) {
        Integer buttonId = themeMap.get(skinName);
        int resId = 0;
        if (buttonId != null) {
            resId = buttonId;
        }

        // An unknown name leaves resId at 0, and resource ids are positive, so nothing is checked.
        if (resId > 0) {
            RadioButton button = (RadioButton) findViewById(resId);
            if (button != null) {
                // Checking a button inside the group fires onCheckedChanged, which applies the
                // skin and dismisses; checking the button that is already checked fires nothing.
                button.setChecked(true);
            }
        }
    }

    public void setOnThemeCheckListener(ThemeCheckListener listener) {
        this.themeListener = listener;
    }

    public interface ThemeCheckListener {
        public void onThemeCheck(String skinName);
    }

}

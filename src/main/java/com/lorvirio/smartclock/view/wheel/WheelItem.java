/*
 * Builds one wheel row in code: a FrameLayout holding a horizontal, centred LinearLayout with an
 * optional icon followed by single-line text. The icon starts hidden and appears only after
 * setImage. Callers set the text and typeface, and may resize the inner row, which also changes
 * its alignment and padding.
 */
package com.lorvirio.smartclock.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.smartclock.util.DensityUtils;

public class WheelItem extends FrameLayout {
    private ImageView imageView;
    private TextView textView;
    private LinearLayout container;

    public WheelItem(Context context) {
        super(context);
        initViews();
    }

    public WheelItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WheelItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        container = new LinearLayout(getContext());
        FrameLayout.LayoutParams rootLp = new FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 50.0F));
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setPadding(20, 20, 20, 20);
        container.setGravity(Gravity.CENTER);
        addView(container, rootLp);

        imageView = new ImageView(getContext());
        imageView.setTag(100);
        // GONE rather than INVISIBLE, so a row without an image gives all its width to the text.
        imageView.setVisibility(GONE);
        LayoutParams imageLp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        imageLp.rightMargin = 20;
        container.addView(imageView, imageLp);

        textView = new TextView(getContext());
        // The tag lets WheelView code find the text view by WheelView.ROW_TEXT_TAG.
        textView.setTag(WheelView.ROW_TEXT_TAG);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        // Drops the font's extra top and bottom padding so the text sits centred in the
        // fixed-height row.
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.BLACK);
        LayoutParams innerLp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.addView(textView, innerLp);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setImage(int resId) {
        imageView.setVisibility(VISIBLE);
        imageView.setImageResource(resId);
    }

    /**
     * Resizes the inner container, not this FrameLayout. It also switches gravity to END and
     * clears the padding, so content becomes right-aligned with no inset.
     */
    public void setLayoutParams(int width, int height) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        container.setLayoutParams(layoutParams);
        container.setGravity(Gravity.END);
        container.setPadding(0, 0, 0, 0);
    }

    public void setTypeFace(Typeface typeface) {
        textView.setTypeface(typeface);
    }
}

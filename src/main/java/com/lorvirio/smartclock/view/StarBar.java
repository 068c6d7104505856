/*
 * Five-star rating control built from child ImageViews with ids star1 to star5 that must already
 * be inside this layout when inflation finishes. onFinishInflate looks them up, makes this view
 * each one's click listener and maps each id to its value 1 to 5. A click fills that many stars
 * through setStar, then reports the value to OnStarChangeListener. setStar can also be called
 * directly, but only after inflation, since the list is built there.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.smartclock.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StarBar extends LinearLayout implements View.OnClickListener {

    private OnStarChangeListener starChangeListener;

    /**
     * Ordered first to fifth, so index i stands for value i + 1.
     */
    private List<ImageView> starViews;

    private ImageView firstStar, secondStar, thirdStar, fourthStar, fifthStar;

    /**
     * Click handling reads a star's value from its view id here.
     */
    private Map<Integer, Integer> starIdToValue;

    /**
     * Constructors do no setup; fields stay null until onFinishInflate, which runs only for
     * inflated views.
     */
    public StarBar(Context context) {
        super(context);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StarBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        starViews = new ArrayList<>();

        firstStar = findViewById(R.id.star1);
        firstStar.setOnClickListener(this);
        secondStar = findViewById(R.id.star2);
        secondStar.setOnClickListener(this);
        thirdStar = findViewById(R.id.star3);
        thirdStar.setOnClickListener(this);
        fourthStar = findViewById(R.id.star4);
        fourthStar.setOnClickListener(this);
        fifthStar = findViewById(R.id.star5);
        fifthStar.setOnClickListener(this);

        starViews.add(firstStar);
        starViews.add(secondStar);
        starViews.add(thirdStar);
        starViews.add(fourthStar);
        starViews.add(fifthStar);

        starIdToValue = new HashMap<>();

        starIdToValue.put(R.id.star1, 1);
        starIdToValue.put(R.id.star2, 2);
        starIdToValue.put(R.id.star3, 3);
        starIdToValue.put(R.id.star4, 4);
        starIdToValue.put(R.id.star5, 5);

    }

    public void setStar(int star) {
        int starSize = starViews.size();
        // Values above the star count are ignored; zero or a negative value empties every star.
        if (star <= starSize) {
            for (int i = 0; i < starSize; i++) {
                ImageView starView = starViews.get(i);
                // E.g. setStar(3) fills indices 0 to 2 and empties 3 and 4.
                if (i < star) {
                    starView.setImageResource(R.mipmap.icon_star_full);
                } else {
                    starView.setImageResource(R.mipmap.icon_star_empty);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Unboxing works only for the five star ids, the only views given this listener.
        int starValue = starIdToValue.get(id);
        // The bar is redrawn before the listener hears the new value.
        setStar(starValue);
        if (starChangeListener != null) {
            starChangeListener.onStarChange(starValue);
        }
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        starChangeListener = listener;
    }

    public interface OnStarChangeListener {

        void onStarChange(int star);

    }

}

/*
 * Builds a SpannableStringBuilder over a text and styles the given keys where they occur, in
 * order: with a foreground color, with a rounded background span, or with a pixel size plus a
 * color. Each overload returns null when the context, the text or the key array is null.
 */
package com.lorvirio.smartclock.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class SpanUtils {

    public static SpannableStringBuilder getTextSpan(Context context, int color, String resource, String... keys) {
        if (null == context || resource == null || keys == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(resource);
        int index = 0;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // Each key is searched from the end of the previous match, so keys mark successive
            // occurrences. Example: text "a b a" with keys "a", "a" styles positions 0 to 1 and
            // then 4 to 5.
            int found = resource.indexOf(key, index);
            if (found == -1) {
                // A missing key adds no span; the next key is searched from the same place.
                continue;
            }
            index = found;
            builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += key.length();
        }
        return builder;
    }

    public static SpannableStringBuilder getTextSpan(Context context, int textColor, int backColor, int radius, String resource, String... keys) {
        if (null == context || resource == null || keys == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(resource);
        int index = 0;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            int found = resource.indexOf(key, index);
            if (found == -1) {
                // A missing key adds no span; the next key is searched from the same place.
                continue;
            }
            index = found;
            // The span gets both colors and the radius and covers exactly the key's characters.
            builder.setSpan(new RoundBackgroundSpan(textColor, backColor, radius), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index += key.length();
        }
        return builder;
    }

    public static SpannableStringBuilder getTextSpan(Context context, int color, int size, String resource, String... keys) {
        if (null == context || resource == null || keys == null) {
            return null;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(resource);
        int index = 0;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            index = resource.indexOf(key, index);
            if (index != -1) {
                // AbsoluteSizeSpan with one argument takes the size in pixels; both spans cover
                // the same range.
                builder.setSpan(new AbsoluteSizeSpan(size), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            index += key.length();
        }
        return builder;
    }

}

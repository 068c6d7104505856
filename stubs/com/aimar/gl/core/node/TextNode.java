/*
 * Stand-in for the GL renderer library's TextNode (a text label of a scene), which no registry
 * serves: it keeps its size, its Paint and its text; there is no GL scene to draw it in.
 */
package com.aimar.gl.core.node;

import android.graphics.Paint;

public class TextNode {

    private final int width;
    private final int height;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextNode(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setText(String text) {
        this.text = text;
    }
}

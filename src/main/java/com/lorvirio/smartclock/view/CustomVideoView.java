/*
 * Sizes a VideoView from the video dimensions passed to setVideoWidthAndHeight, treating a
 * rotation of exactly 90 or 270 degrees as a swap of the parent's axes. onMeasure first derives a
 * size from the measure specs, preserving the video ratio, in the style of the stock VideoView.
 * Once the parent has been measured and the video size is known, it replaces that result with a
 * size scaled so the video covers the parent's box.
 */
package com.lorvirio.smartclock.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * video播放器
 */
public class CustomVideoView extends VideoView {
    /**
     * Zero until set; while either dimension is zero, both size-adjusting blocks are skipped and
     * getDefaultSize decides.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVideoWidthAndHeight(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        // requestLayout makes the new dimensions reach onMeasure.
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float rotation is truncated, and only exactly 90 or 270 count as rotated.
        int rotateAngel = (int)getRotation();
        int vw = videoWidth;
        int vh = videoHeight;
        // The parent is cast to View, and its measured sizes are 0 until it has been measured,
        // which disables both parent-based blocks.
        int parentHeight = ((View)getParent()).getMeasuredHeight();
        int parentWidth = ((View)getParent()).getMeasuredWidth();

        if(parentWidth!= 0 && parentHeight!=0 && vw!=0 && vh!=0){
            if(rotateAngel == 90 || rotateAngel == 270){
                // Integer math. For example, vw 1920 with a 1080x1920 parent gives vh = 1920 *
                // 1080 / 1920 = 1080; the parent sizes are then swapped.
                vh = vw * parentWidth/parentHeight;
                // 旋转后父布局宽高互换
                int temp = parentWidth;
                parentWidth = parentHeight;
                parentHeight = temp;
            }
        }

        int widthSpec = widthMeasureSpec;
        int heightSpec =heightMeasureSpec;
        // For a rotated view, the specs swap too, so the width spec constrains the unrotated
        // width.
        if (rotateAngel == 90 || rotateAngel == 270) {
            widthSpec = heightMeasureSpec;
            heightSpec = widthMeasureSpec;
        }

        int widthSize = getDefaultSize(vw, widthSpec);
        int heightSize = getDefaultSize(vh, heightSpec);
        if (vw > 0 && vh > 0) {

            int widthSpecMode = MeasureSpec.getMode(widthSpec);
            int widthSpecSize = MeasureSpec.getSize(widthSpec);
            int heightSpecMode = MeasureSpec.getMode(heightSpec);
            int heightSpecSize = MeasureSpec.getSize(heightSpec);

            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // Compute the largest width/height we can get while preserving the aspect ratio
                // of the video.
                //画面区域和画面大小比的大小来确定fill start-box的宽/高，在按video width/height原始比例作放大
                if (vw * heightSpecSize < widthSpecSize * vh) {
                    widthSize = vw * heightSpecSize / vh;
                } else if (vw * heightSpecSize > widthSpecSize * vh) {
                    heightSize = vh * widthSpecSize / vw;
                }

            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                widthSize = widthSpecSize;
                heightSize = widthSpecSize * vh / vw;

                if (heightSpecMode == MeasureSpec.AT_MOST && heightSize > heightSpecSize) {
                    heightSize = heightSpecSize;
                    widthSize = heightSpecSize * vw / vh;
                }

            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                heightSize = heightSpecSize;
                widthSize = heightSpecSize * vw / vh;
                if (widthSpecMode == MeasureSpec.AT_MOST && widthSize > widthSpecSize) {
                    widthSize = widthSpecSize;
                    heightSize = widthSpecSize * vh / vw;
                }

            } else {
                // neither the width nor the height are fixed, try to use actual video size
                widthSize = vw;
                heightSize = vh;
                if (heightSpecMode == MeasureSpec.AT_MOST && heightSize > heightSpecSize) {
                    heightSize = heightSpecSize;
                    widthSize = heightSpecSize * vw / vh;
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && widthSize > widthSpecSize) {
                    widthSize = widthSpecSize;
                    heightSize = widthSpecSize * vh / vw;
                }
            }
        }

        //踢出video没有初始化之前的异常数据
        if(parentWidth!= 0 && parentHeight!=0 && vw!=0 && vh!=0){
            if(rotateAngel == 90 || rotateAngel == 270){
                // The earlier swap is undone here, so in both branches the box is the parent's own
                // measured width and height.
                widthSize = parentHeight;
                heightSize = parentWidth;
            }else{
                widthSize = parentWidth;
                heightSize = parentHeight;
            }

            // The dimension that falls short is enlarged so the video covers the box at its own
            // ratio. For example, a 1000x1000 box with a 1920x1080 video has ratio 0.5625 < 1, so
            // widthSize becomes 1000 / 1080 * 1920 = 1777.
            double videoFrameRatio = (double) vh / vw;
            double viewRatio = (double) heightSize / widthSize;

            if(videoFrameRatio > viewRatio){
                heightSize = (int)((double) widthSize / vw * vh);
            } else if(videoFrameRatio < viewRatio){
                widthSize = (int)((double) heightSize / vh * vw);
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }
}

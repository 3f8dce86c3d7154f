/*
 * Forces the height to be the content width times an inherited ratio, with padding added back; a
 * ratio of 0 keeps ContentLayout's own measuring.
 */
package cn.quavotia.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FixedWidthRatioLayout extends ContentLayout {

    private static final String TAG = "ContentLayout";

    public FixedWidthRatioLayout(Context context) {
        super(context);
    }

    public FixedWidthRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            height = height - getPaddingTop() - getPaddingBottom();

            // The measured height is replaced here. Example: a width spec of 1000 with 20 padding
            // on each side gives content 960, and ratio 0.5 gives height 480 before the vertical
            // padding is added.
            height = (int) (width * ratio);
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(),
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(),
                            View.MeasureSpec.EXACTLY));
        }
    }
}

/*
 * A LinearLayout that can force its height to a fixed ratio of its width, set by the ratio XML
 * attribute or by setRatio. With a ratio of 0 it measures like a plain LinearLayout.
 */
package cn.quavotia.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.quavotia.R;

public class ContentLayout extends LinearLayout{

	@SuppressWarnings("unused")
	private static final String TAG = "ContentLayout";

	protected float ratio = 0;// 布局宽高比

	public ContentLayout(Context context) {
		super(context);
	}
	
	public ContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ContentLayout);
		ratio = a.getFloat(R.styleable.ContentLayout_ratio, 0);
		a.recycle();
	}

	/**
	 * The new value is only used on the next measure pass; this method does not request one.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	if (ratio == 0) {
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    		return;
    	}
    	// Padding is taken off both sizes so that the ratio applies to the content area, and it is
    	// added back when the exact specs are built.
    	int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
    	int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
    	
    	// Height follows width first. If that overflows a bounded height, the height is clamped
    	// and the width shrunk to match: width 600, ratio 0.5 and a 200 px limit give 200 tall and
    	// 400 wide.
    	int realHeight = (int) (width * ratio);
    	if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && realHeight > height) {
    		realHeight = height;
    		width = (int)(realHeight / ratio);
    	}
    	super.onMeasure(MeasureSpec.makeMeasureSpec(width + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY),
    			MeasureSpec.makeMeasureSpec(realHeight + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY));
    }
}

/*
 * Shows a stored course picture on a white canvas that the user can pinch-zoom, drag, and tap to
 * flood-fill with the current color. initView loads the picture, initCanvas sizes the canvas so
 * the computed fit scale fills the view, and moveToCenter builds the matrix that every later
 * gesture edits. onTouchEvent pans directly and passes each event to two gesture detectors, which
 * zoom through onScale and fill through onSingleTapUp. A tap is mapped back to canvas pixels and
 * filled with a scanline algorithm that works on a copied pixel array, which is then written back.
 */
package cn.quavotia.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import cn.quavotia.R;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.listener.PaintMenuItem;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.Logger;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

import java.util.Date;
import java.util.Random;
import java.util.Stack;

public class FillColorView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, PaintMenuItem {
    /**
     * Creation time in milliseconds, set by each successful initView; getName returns it, so it
     * stays 0 until a picture has loaded.
     */
    private long createTime;
    private Course course;
    private GestureDetector detector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom limits set by initImageViewSize: eight times the fit scale and half of it.
     */
    private float mMaxScale, mMinScale;
    /**
     * Fit scale from initImageViewSize; onScaleEnd brings the zoom back to this value when a pinch
     * ends below it.
     */
    private float mScale;
    /**
     * Matrix shared by panning, zooming and tap mapping; moveToCenter replaces it on every
     * initView.
     */
    private Matrix matrix;

    /**
     * Finger position of the current and the previous ACTION_MOVE; their difference is the pan
     * step.
     */
    private float nowMovingX, nowMovingY;
    private float lastMovedX, lastMovedY;

    /**
     * Width of the loaded picture until moveToCenter overwrites it with the canvas width, which
     * getMatrixRect then maps to the screen.
     */
    private int mDrawableWidth;

    private int mDrawableHeight;

    /**
     * View size from onSizeChanged; it is zero before the first layout, so initCanvas creates
     * nothing until then.
     */
    private int mWidth;

    private int mHeight;

    public FillColorView(Context context) {
        this(context, null);
    }

    public FillColorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FillColorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // onTouchEvent feeds both detectors: this view handles scaling, and the listener below
        // handles taps.
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        detector = new GestureDetector(context, onGestureListener);
    }

    /**
     * Stays false until the first ACTION_MOVE after a finger goes down or up, so that move only
     * sets the baseline and pans by zero instead of jumping.
     */
    private boolean isFirstMoved = false;

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            float[] values = new float[9];
            getImageMatrix().getValues(values);
            float screenScale = getMatrixScale();
            RectF rectF = getMatrixRect(matrix);
            float screenleft = rectF == null ? 0 : rectF.left;
            float screentop = rectF == null ? 0 : rectF.top;
            int px = (int) ((event.getX() - screenleft) / screenScale);
            int py = (int) ((event.getY() - screentop) / screenScale);
            fillColorToSameArea(px, py);
            MediaUtils.playResource(getContext(), R.raw.click);
            return super.onSingleTapUp(event);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Logger.e("TAG", "====onLongPress=====");
            super.onLongPress(e);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float v, float v1) {
            Logger.e("TAG", "====onScroll=====");
            Logger.e("TAG", "distanceX===>" + v);
            Logger.e("TAG", "distanceY===>" + v1);
            return super.onScroll(e1, e2, v, v1);
        }

        @Override
        public void onShowPress(MotionEvent e) {
            Logger.e("TAG", "====onShowPress=====");
            super.onShowPress(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {

            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            Logger.e("TAG", "====onDoubleTapEvent=====");
            return super.onDoubleTapEvent(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onContextClick(MotionEvent e) {
            Logger.e("TAG", "====onContextClick=====");
            return super.onContextClick(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            Logger.e("TAG", "====onFling=====");

            Logger.e("TAG", "velocityX===>" + velocityX);
            Logger.e("TAG", "velocityY===>" + velocityY);
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }
    };

    /**
     * Reloads the original picture, so it also discards every fill, and returns early when there
     * is no course or no stored image. The order matters: the picture size must be recorded before
     * initCanvas computes the fit scale, and moveToCenter needs that scale.
     */
    public void initView() {
        // MATRIX mode is what lets setImageMatrix position and scale the image.
        setScaleType(ImageView.ScaleType.MATRIX);
        if (course == null) {
            return;
        }
        Bitmap bitmap = StorageUtils.loadStorageImage(getContext(), course.getId() + ".png");
        if (bitmap == null) {
            return;
        }
        mDrawableWidth = bitmap.getWidth();
        mDrawableHeight = bitmap.getHeight();
        setImageBitmap(bitmap);
        initCanvas();
        moveToCenter();
        createTime = new Date().getTime();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout can report zero sizes, and loading then would yield no scale and no canvas.
        if (w > 0 && h > 0) {
            mWidth = w;
            mHeight = h;
            initView();
        }
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    /**
     * Replaces the drawable with a white canvas the size of the view divided by the fit scale,
     * with the picture centered on it, so the canvas fills the view exactly at that scale.
     * Example: a 1080x1920 view and an 800x600 picture give scale min(3.2, 1.35) = 1.35, a canvas
     * of 800x1422, and a picture top offset of 411.
     */
    public void initCanvas() {
        initImageViewSize();
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            if (mScale > 0 && mWidth > 0 && mHeight > 0) {
                int iw = (int) (mWidth / mScale);
                int ih = (int) (mHeight / mScale);
                if (ih > 0 && iw > 0) {
                    mBitmap = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(mBitmap);
                    canvas.drawColor(Color.WHITE);
                    Bitmap bitmap = drawable.getBitmap();
                    int left = (mBitmap.getWidth() - bitmap.getWidth()) / 2;
                    int top = (mBitmap.getHeight() - bitmap.getHeight()) / 2;
                    canvas.drawBitmap(bitmap, left, top, null);
                    setImageBitmap(mBitmap);
                    // Once copied, the loaded picture is recycled, and mBitmap becomes the only
                    // pixel source.
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Editable canvas that fills read and write; null until initCanvas succeeds.
     */
    protected Bitmap mBitmap;
    //边界颜色
    private int mBorderColor = Color.BLACK;
    //当前颜色
    private int curColor = Color.WHITE;

    public int getCurColor() {
        return curColor;
    }

    /**
     * Fills refuse to start on the border color, so a black choice is raised by one (a blue value
     * of 1) to keep painted areas fillable again.
     */
    public void setCurColor(int curColor) {
        if (curColor == mBorderColor) {
            curColor++;
        }
        this.curColor = curColor;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        return bitmap;
    }

    @Override
    public String getName() {
        return String.valueOf(createTime);
    }

    /**
     * Ignores taps outside the canvas, on border pixels or on pixels already in the fill color.
     * That last check also keeps fillColor from running forever, since repainted pixels would
     * still match oldColor.
     */
    private void fillColorToSameArea(int px, int py) {
        if (mBitmap == null) {
            initCanvas();
        }
        if (mBitmap == null) {
            return;
        }
        if (px < 0 || py < 0 || px >= mBitmap.getWidth() || py >= mBitmap.getHeight()) {
            return;
        }
        int fillColor = curColor;
        // A current color of 0, fully transparent, picks a random palette color for each tap.
        if (fillColor == 0) {
            Random random = new Random();
            int i = random.nextInt(ColorDialog.COLORS.length);
            fillColor = ColorDialog.COLORS[i];
        }
        int oldColor = mBitmap.getPixel(px, py);
        if (mBorderColor == oldColor || oldColor == fillColor) {
            return;
        }
        int w = mBitmap.getWidth();
        int h = mBitmap.getHeight();
        // The whole canvas is copied into one array, filled there, and written back with a single
        // setPixels.
        int[] dest = new int[w * h];
        mBitmap.getPixels(dest, 0, w, 0, 0, w, h);
        fillColor(dest, w, h, oldColor, fillColor, px, py);
        mBitmap.setPixels(dest, 0, w, 0, 0, w, h);
        // Setting the bitmap again refreshes the drawable, so the changed pixels are shown.
        super.setImageBitmap(mBitmap);
    }

    @Override
    public void clear() {
        initView();
    }

    /**
     * Seed stack for fillColor; it is empty again each time a fill returns.
     */
    private Stack<Point> mStacks = new Stack<>();

    /**
     * Scanline flood fill: each popped seed is extended left and right through pixels equal to
     * oldColor, then the rows above and below are scanned over the filled span for new seeds.
     * Example: a seed at x 5 that fills columns 3 to 7 gives left 3, spanLeft 3, right 2 and
     * spanRight 7. A seed already repainted fills nothing leftwards, so spanLeft becomes x + 1.
     */
    private void fillColor(int[] dest, int w, int h, int oldColor, int fillColor, int px, int py) {
        mStacks.push(new Point(px, py));
        while (!mStacks.isEmpty()) {
            Point pop = mStacks.pop();
            int left = fillLineLeft(dest, oldColor, w, h, fillColor, pop.x, pop.y);
            int spanLeft = pop.x - left + 1;
            int right = fillLineRight(dest, oldColor, w, h, fillColor, pop.x + 1, pop.y);
            int spanRight = pop.x + right;
            if (pop.y - 1 >= 0) {
                findSeedInNewLine(dest, oldColor, w, h, pop.y - 1, spanLeft, spanRight);
            }
            if (pop.y + 1 < h) {
                findSeedInNewLine(dest, oldColor, w, h, pop.y + 1, spanLeft, spanRight);
            }
        }
    }

    /**
     * 在新的一行中查找是否有种子,并压入堆栈
     */
    private void findSeedInNewLine(int[] dest, int oldColor,
                                   int w, int h, int row, int spanLeft, int spanRight) {
        boolean isFind = false;
        int left = row * w + spanLeft;
        int right = row * w + spanRight;
        int temp = 0;
        // Scans from right to left and pushes one seed per run of oldColor, at the run's rightmost
        // pixel; isFind resets on any other color, so the next run gets its own seed. Example:
        // oldColor at columns 2, 3 and 6 pushes seeds at 6 and 3.
        for (int index = right; index >= left; index--) {
            if (dest[index] == oldColor) {
                if (!isFind) {
                    temp = index % w;
                    mStacks.push(new Point(temp, row));
                    isFind = true;
                }
            } else {
                isFind = false;
            }
        }
    }


    /**
     * Fills from x rightwards, including x, until a pixel does not match or the row ends, and
     * returns the count. fillColor starts it one past the seed because fillLineLeft has already
     * painted the seed.
     */
    private int fillLineRight(int[] dest, int oldColor, int w, int h, int fillColor, int x, int y) {
        int count = 0;
        for (int index = x; index < w; index++) {
            int i = y * w + index;
            if (!needFillPixel(dest, oldColor, i)) {
                break;
            }
            dest[i] = fillColor;
            count++;
        }
        return count;
    }

    /**
     * Mirrors fillLineRight leftwards from x, including x; the count lets fillColor find the
     * leftmost filled column.
     */
    private int fillLineLeft(int[] dest, int oldColor, int w, int h, int fillColor, int x, int y) {
        int count = 0;
        for (int i = x; i >= 0; i--) {
            int index = y * w + i;
            if (!needFillPixel(dest, oldColor, index)) {
                break;
            }
            dest[index] = fillColor;
            count++;
        }
        return count;
    }

    /**
     * Exact match only, so a slightly different shade stops the fill.
     */
    private boolean needFillPixel(int[] dest, int oldColor, int index) {
        return dest[index] == oldColor;
    }


    /**
     * Fit scale: shrink the side that overflows, or, when both sides are smaller, enlarge until
     * one side fits. If either side equals the view's, no branch matches and the scale stays 1.
     * Nothing changes when there is no course.
     */
    private void initImageViewSize() {
        if (course == null) {
            return;
        }
        float defaultScale = 1.0F;
        if (mDrawableWidth > mWidth && mDrawableHeight < mHeight) {
            defaultScale = 1.0F * mWidth / mDrawableWidth;
        } else if (mDrawableHeight > mHeight && mDrawableWidth < mWidth) {
            defaultScale = mHeight * 1.0F / mDrawableHeight;
        } else if (mDrawableHeight > mHeight && mDrawableWidth > mWidth) {
            defaultScale = Math.min(1.0F * mHeight / mDrawableHeight, 1 * mWidth * 1.0F / mDrawableWidth);
        } else if (mDrawableHeight < mHeight && mDrawableWidth < mWidth) {
            defaultScale = Math.min(1.0F * mHeight / mDrawableHeight, 1 * mWidth * 1.0F / mDrawableWidth);
        }
        mScale = defaultScale;
        mMaxScale = 8.0f * mScale;
        mMinScale = mScale * 0.5f;
    }

    /**
     * Turns mDrawableWidth and mDrawableHeight into the canvas size, centers the canvas at scale
     * 1, then scales by the fit scale about the view center. Example: a view width of 1080 and a
     * canvas of 800 give left 140, and scaling by 1.35 about 540 moves that to 0, so the canvas
     * spans the view.
     */
    private void moveToCenter() {
        if (mScale > 0) {
            mDrawableWidth = (int) (mWidth / mScale);
        }
        if (mScale > 0) {
            mDrawableHeight = (int) (mHeight / mScale);
        }
        float left = mWidth / 2 - mDrawableWidth / 2;
        float top = mHeight / 2 - mDrawableHeight / 2;
        matrix = new Matrix();
        matrix.postTranslate(left, top);
        matrix.postScale(mScale, mScale, mWidth / 2, mHeight / 2);
        setImageMatrix(matrix);
    }


    /**
     * Only scales and translations are applied, so the x-scale entry equals the zoom; an identity
     * matrix is created if none exists yet.
     */
    private float getMatrixScale() {
        float[] values = new float[9];
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.getValues(values);
        return values[0];
    }


    /**
     * Screen rectangle of the canvas under the given matrix; it is empty, not null, when there is
     * no drawable or matrix.
     */
    private RectF getMatrixRect(Matrix matrix) {
        RectF rectf = new RectF();
        if (getDrawable() == null || matrix == null) {
            return rectf;
        }
        rectf.set(0, 0, mDrawableWidth, mDrawableHeight);
        matrix.mapRect(rectf);
        return rectf;
    }


    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float mScaleFactor = detector.getScaleFactor();
        float scale = getMatrixScale();
        float tempScale = scale * mScaleFactor;
        if (tempScale >= mMaxScale && mScaleFactor > 1) {
            mScaleFactor = mMaxScale / scale;
        }
        if (tempScale <= mMinScale && mScaleFactor < 1) {
            mScaleFactor = mMinScale / scale;
        }
        matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
        RectF rect = getMatrixRect(matrix);
        float trandX = 0, trandY = 0;

        if (rect.height() >= mHeight) {//如果图片高度大于控件
            if (rect.top > 0) {
                trandY = -rect.top;
            }
            if (rect.bottom < mHeight) {
                trandY = mHeight - rect.bottom;
            }
        }

        if (rect.width() >= mWidth) {
            if (rect.left > 0) {
                trandX = -rect.left;
            }
            if (rect.right < mWidth) {
                trandX = mWidth - rect.right;
            }
        }

        if (rect.width() < mWidth) { //如果图片宽度小于控件宽度
            // This is half the view width minus the rectangle's center x, using integer division
            // for the half.
            trandX = mWidth / 2 - rect.right + rect.width() / 2;
        }

        if (rect.height() < mHeight) {
            trandY = mHeight / 2 - rect.bottom + rect.height() / 2;
        }


        matrix.postTranslate(trandX, trandY);
        setImageMatrix(matrix);
        return true;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        float rectScale = getMatrixScale();
        if (rectScale < mScale) {
            matrix.postScale(mScale / rectScale, mScale / rectScale, mWidth / 2, mHeight / 2);
            setImageMatrix(matrix);
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                isFirstMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                nowMovingX = event.getX();
                nowMovingY = event.getY();
                if (!isFirstMoved) {
                    lastMovedX = nowMovingX;
                    lastMovedY = nowMovingY;
                    isFirstMoved = true;
                }
                float moveY = 0;
                float moveX = 0;
                RectF rectF = getMatrixRect(matrix);
                if (rectF != null && rectF.height() > mHeight && canSmoothY()) {
                    moveY = nowMovingY - lastMovedY;
                }
                if (rectF != null && rectF.width() > mWidth && canSmoothX()) {
                    moveX = nowMovingX - lastMovedX;
                }
                if (matrix == null) {
                    matrix = new Matrix();
                }
                matrix.postTranslate(moveX, moveY);
                // A step that opens a gap at an edge is undone on that axis before the matrix is
                // applied.
                remedyXAndY(moveX, moveY);
                lastMovedX = nowMovingX;
                lastMovedY = nowMovingY;
                break;
            // When one of several fingers lifts, the baseline resets, so the remaining finger does
            // not jump.
            case MotionEvent.ACTION_POINTER_UP:
                isFirstMoved = false;
                break;
        }
        detector.onTouchEvent(event);
        return scaleGestureDetector.onTouchEvent(event);
    }

    /**
     * False whenever the canvas shows a gap at its left or right edge.
     */
    private boolean canSmoothX() {
        RectF rectF = getMatrixRect(matrix);
        if (rectF == null) {
            return true;
        }
        if (rectF.left > 0) { //左侧有空余
            return false;
        }
        if (rectF.right < mWidth) { //右侧有空余
            return false;
        }
        return true;
    }

    /**
     * Same check vertically, comparing the bottom with getHeight.
     */
    private boolean canSmoothY() {
        RectF rectF = getMatrixRect(matrix);
        if (rectF == null) {
            return true;
        }
        if (rectF.top > 0) {
            return false;
        }
        if (rectF.bottom < getHeight()) {
            return false;
        }
        return true;
    }

    /**
     * Reverses the last step on any axis that now shows a gap, then applies the matrix; it runs
     * after every pan step.
     */
    private void remedyXAndY(float moveX, float moveY) {
        if (!canSmoothX()) {
            matrix.postTranslate(-moveX, 0);
        }
        if (!canSmoothY()) {
            matrix.postTranslate(0, -moveY);
        }
        setImageMatrix(matrix);
    }

    public void destroy() {
        GameView.recycleBitmap(mBitmap);
    }
}

/*
 * A drawing surface that records each finger stroke as a QuavotiaPath and paints it into a
 * persistent bitmap, with undo and redo done by replaying the saved list. While a stroke is in
 * progress, most pens draw into an overlay bitmap that is wiped on every touch event, but the
 * eraser draws straight onto the main bitmap. On release the path is committed: it is appended to
 * savePath, the redo list is emptied and the path is drawn into the main bitmap. The fill pen runs
 * a scanline flood fill on the main bitmap's pixels at the release point. drawLine and the live
 * pen share one Paint, so undo and redo call resetPen afterwards.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import cn.quavotia.R;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.listener.PaintMenuItem;
import cn.quavotia.model.QuavotiaPath;
import cn.quavotia.utils.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class PaintingView extends View implements PaintMenuItem {

    private static final String TAG = "PaintingView";

    /**
     * Minimum movement in pixels along x or y before a new curve segment is added. For example,
     * moving from (100,100) to (102,103) adds nothing, while moving to (105,100) adds a segment.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * Holds every committed stroke. mCanvas draws into it, and mPaint is used both for the live
     * pen and for replaying saved paths.
     */
    protected Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;

    /**
     * The last accepted touch point, which becomes the control point of the next quadTo.
     */
    private float mX, mY;
    private QuavotiaPath mPath;

    /**
     * Creation time in milliseconds, which getName returns as the drawing's name.
     */
    private long  createTime;

    /**
     * Pending seed points for the flood fill. The loop in fillColor always runs until it is empty.
     */
    private Stack<Point> mStacks = new Stack<Point>();

    private float penSize = 10;
    private @ColorInt int penColor = Color.WHITE;
    /**
     * The tool is identified by a drawable resource id, which resetPen, onTouchEvent and drawLine
     * compare against.
     */
    private int penStyle = R.drawable.quavotia_icon_pencil_color;

    /**
     * Set by every finished stroke and cleared only by clear(). Undo leaves it set.
     */
    private boolean makeChange = false;

    /**
     * Overlay for the stroke in progress. It is cleared at the start of each touch event and drawn
     * above mBitmap.
     */
    private Bitmap tempBitmap;
    private Canvas tempCanvas;

    /**
     * Committed paths in drawing order, which are replayed to rebuild the bitmap. redoPath keeps
     * undone paths with the most recent one last.
     */
    private List<QuavotiaPath> savePath;
    private List<QuavotiaPath> redoPath;

    public PaintingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // init must run before initializePen, because initializePen reads the penColor that init
        // loads.
        init();
        initializePen();
    }

    public PaintingView(Context context) {
        this(context, null);
    }

    public PaintingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Loads the last pen colour from settings, defaulting to white. A white value, whether stored
     * or defaulted, is replaced by a random entry of ColorDialog.COLORS.
     */
    private void init() {
        Logger.w(TAG, "init: ");
        savePath = new ArrayList<>();
        redoPath = new ArrayList<>();
        createTime = new Date().getTime();
        penColor = SettingDao.getInstance(getContext()).getIntValue("KEY_SETTING_LAST_PAINT_COLOR", Color.WHITE);
        if(penColor == Color.WHITE){
            Random rand = new java.util.Random();
            penColor = ColorDialog.COLORS[rand.nextInt(ColorDialog.COLORS.length)];
        }
    }

    /**
     * Rebuilds the pen from penColor, penSize and penStyle. The eraser gets the CLEAR transfer
     * mode, which turns pixels transparent, and the light pen gets the blur mask. mPaint must
     * already exist.
     */
    public void resetPen() {
        mPaint.setXfermode(null);
        mPaint.setColor(penColor);
        mPaint.setStrokeWidth(penSize);
        removeMask();
        if (penStyle == R.drawable.quavotia_icon_eraser_color) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (penStyle == R.drawable.quavotia_icon_light_color) {
            addMask();
        }
    }

    public void setPenStyle(int style) {
        penStyle = style;
        resetPen();
    }

    /**
     * Only the colour changes here; the transfer mode and mask stay as they were.
     */
    public void setPenColor(@ColorInt int color) {
        penColor = color;
        mPaint.setColor(penColor);
    }

    public void setPenSize(float size) {
        penSize = size;
        mPaint.setStrokeWidth(penSize);
    }

    public int getPenStyle() {
        return penStyle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Bitmap.createBitmap throws for a zero or negative width or height, so such sizes are
        // skipped.
        if (w <= 0 || h <= 0) {
            return;
        }

        resetBitmaps(w, h);
    }

    /**
     * Replaces both bitmaps with blank ARGB_4444 ones of the new size, then replays savePath so
     * the drawing survives a resize at the same coordinates.
     */
    public void resetBitmaps(int w, int h) {
        Logger.w(TAG, "loadImage: ");
        if (w <= 0 || h <= 0) {
            return;
        }
        GameView.recycleBitmap(mBitmap);
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT);

        GameView.recycleBitmap(tempBitmap);
        tempBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        tempCanvas = new Canvas(tempBitmap);
        tempCanvas.drawColor(Color.TRANSPARENT);

        drawAllPath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The main bitmap is drawn first and the overlay on top, so the stroke in progress shows
        // over the committed strokes.
        canvas.drawBitmap(mBitmap, 0, 0, null);
        canvas.drawBitmap(tempBitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Wiping the overlay on each event means it only ever shows the current state of the
        // stroke, instead of stacking up earlier copies.
        tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mPath = new QuavotiaPath();
                mPath.reset();
                mPath.setColor(mPaint.getColor());
                mPath.setPen(penStyle);
                mPath.setSize(mPaint.getStrokeWidth());
                // The fill pen records no geometry on touch-down, because only the release point
                // is used.
                if (penStyle == R.drawable.quavotia_icon_fill_color) {
                    break;
                } else {
                    mPath.moveTo(x, y);
                    mX = x;
                    mY = y;
                    drawLine(tempCanvas, mPath);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (penStyle == R.drawable.quavotia_icon_fill_color) {

                } else {
                    float dx = Math.abs(x - mX);
                    float dy = Math.abs(y - mY);
                    if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                        // Curves to the midpoint, using the previous point as the control point,
                        // which smooths the line. For example, a previous point of (100,100) and a
                        // touch at (110,104) curve to (105,102), and mX,mY become (110,104).
                        mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                        mX = x;
                        mY = y;
                    }
                    // CLEAR on the already transparent overlay would show nothing, so the eraser
                    // draws onto the main bitmap and erases as the finger moves.
                    if (penStyle == R.drawable.quavotia_icon_eraser_color) {
                        drawLine(mCanvas, mPath);
                    } else {
                        drawLine(tempCanvas, mPath);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // The pen settings are copied again at release, so the saved path carries the
                // pen's state at the end of the stroke.
                mPath.setColor(mPaint.getColor());
                mPath.setSize(mPaint.getStrokeWidth());
                mPath.setPen(penStyle);
                if (penStyle == R.drawable.quavotia_icon_fill_color) {
                    mPath.setPosition((int) x, (int) y);
                } else {
                    // Ends the path at the last accepted point, which completes the half-segment
                    // left after the last midpoint.
                    mPath.lineTo(mX, mY);
                }
                // A new stroke discards the redo history. For the fill pen, the drawLine call
                // below is what runs the flood fill.
                savePath.add(mPath);
                redoPath.clear();
                makeChange = true;
                drawLine(mCanvas, mPath);
                mPath = null;

                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    /**
     * A stroke-style paint with round joins and caps, so separate segments join smoothly.
     */
    public void initializePen() {
        mPaint = null;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setXfermode(null);

        mPaint.setStrokeWidth(penSize);
        mPaint.setColor(penColor);
    }



    /**
     * Reads the paint's current width rather than penSize. drawLine sets this width to each drawn
     * path's size.
     */
    public float getPenSize() {
        return mPaint.getStrokeWidth();
    }

    @ColorInt
    public int getPenColor() {
        return penColor;
    }

    @Override
    public Bitmap getBitmap() {
        // Flattens the committed strokes onto an opaque white RGB_565 copy, so transparent and
        // erased areas come out white. The overlay is not included.
        Bitmap b = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, 0, 0, null);
        return b;
    }

    @Override
    public String getName() {
        return String.valueOf(createTime);
    }

    /**
     * The bitmap keeps no per-stroke layers, so undo clears it and replays the remaining paths.
     * resetPen then restores the pen, because the replay left mPaint set to the last path's
     * settings.
     */
    public void undo() {
        Logger.d(TAG, "undo: recall last path");
        if(savePath != null && savePath.size()>0) {
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            QuavotiaPath path = savePath.get(savePath.size()-1);
            savePath.remove(path);
            redoPath.add(path);
            drawAllPath();
            invalidate();
            resetPen();
        }
    }

    /**
     * The restored path was the last one undone, so drawing it on top gives the same result as a
     * full replay.
     */
    public void redo() {
        Logger.d(TAG, "undo: recall last path");
        if(redoPath != null && redoPath.size()>0) {
            QuavotiaPath path = redoPath.get(redoPath.size()-1);
            redoPath.remove(path);
            drawLine(mCanvas, path);
            savePath.add(path);
            invalidate();
            resetPen();
        }
    }

    /**
     * Paths are drawn in saved order, so later strokes, erasers and fills act on what was drawn
     * before them.
     */
    private void drawAllPath(){
        for (QuavotiaPath path : savePath) {
            drawLine(mCanvas, path);
        }
    }

    public void addMask() {
        // An OUTER blur of radius 20 draws only the glow outside the stroke.
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(20, BlurMaskFilter.Blur.OUTER);
        mPaint.setMaskFilter(blurMaskFilter);
    }

    public void removeMask() {
        mPaint.setMaskFilter(null);
    }

    /**
     * Draws the path twice with the glow to strengthen it, then a white core without the mask. It
     * finally restores the colour and leaves the mask on.
     */
    private void drawLightLine(Canvas canvas, Path path) {
        int color = mPaint.getColor();
        addMask();
        canvas.drawPath(path, mPaint);
        canvas.drawPath(path, mPaint);
        removeMask();
        mPaint.setColor(Color.WHITE);
        canvas.drawPath(path, mPaint);
        mPaint.setColor(color);
        addMask();
    }

    /**
     * Chooses how to draw by the path's own pen. The fill pen ignores the canvas argument and
     * always writes into mBitmap. Rectangle, line and oval pens draw their shape from
     * QuavotiaPath's stored geometry.
     */
    private void drawLine(Canvas canvas, QuavotiaPath path) {
        if (path.getPen() == R.drawable.quavotia_icon_fill_color) {
            fillColorToSameArea(path.getEndX(), path.getEndY(), path.getColor());
        } else {
            mPaint.setColor(path.getColor());
            mPaint.setStrokeWidth(path.getSize());
            mPaint.setXfermode(null);
            removeMask();
            if (path.getPen() == R.drawable.quavotia_icon_light_color) {
                drawLightLine(canvas, path);
            } else if (path.getPen() == R.drawable.quavotia_icon_eraser_color) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawPath(path, mPaint);
            } else if (path.getPen() == R.drawable.quavotia_icon_rect_black) {
                canvas.drawRect(path.getRect(), mPaint);
            } else if (path.getPen() == R.drawable.quavotia_icon_line_black) {
                canvas.drawLine(path.getStartX(), path.getStartY(), path.getEndX(), path.getEndY(), mPaint);
            } else if (path.getPen() == R.drawable.quavotia_icon_circle_black) {
                canvas.drawOval(path.getRectF(), mPaint);
            } else {
                canvas.drawPath(path, mPaint);
            }
        }
    }

    /**
     * Returns early when the point is outside the bitmap or already has the new colour. Without
     * the colour check, filled pixels would still match the seed colour and seeds would be pushed
     * again without end. The pixels are copied into an array, filled there and written back.
     */
    private void fillColorToSameArea(int pixelX, int pixelY, int newColor) {
        if (mBitmap == null) {
            return;
        }
        if (pixelX < 0 || pixelY < 0 || pixelX >= mBitmap.getWidth() || pixelY >= mBitmap.getHeight()) {
            return;
        }
        int seedColor = mBitmap.getPixel(pixelX, pixelY);
        // 是否需要填充
        if (seedColor == newColor) {
            return;
        }
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int[] pixels = new int[width * height];
        // 获得Bitmap上所有的像素信息，方便拿来操作
        mBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 开始洪水填充
        fillColor(pixels, width, height, seedColor, newColor, pixelX, pixelY);
        // 从填充数据到像素
        mBitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Scanline fill. Each popped seed fills its row to the left and right, then the rows above and
     * below are scanned over the filled span for new seeds.
     */
    private void fillColor(int[] pixels, int width, int height, int seedColor, int newColor, int x, int y) {
        Point point = new Point(x, y);
        // 把种子的位置放到堆栈中
        mStacks.push(point);
        // 循环到堆栈为空，证明填充操作结束了
        while (!mStacks.isEmpty()) {
            // 取出堆栈中存储的点坐标
            Point startPoint = mStacks.pop();
            // 设置开始的种子坐标
            x = startPoint.x;
            y = startPoint.y;
            // 从种子向左填充本行，再从种子右边一个像素开始向右填充
            int leftNumber = fillLineLeft(pixels, seedColor, width, height, newColor, x, y);
            // For example, with a seed at x=5 where the left pass fills 5, 4 and 3 and stops at 2,
            // leftNumber is 3 and startX is 3.
            int startX = x - leftNumber + 1;
            // The right pass starts at x+1 because the left pass already filled x. If it fills 6
            // and 7 and stops at 8, rightNumber is 2 and endX is 7.
            int rightNumber = fillLineRight(pixels, seedColor, width, height, newColor, x + 1, y);
            int endX = x + rightNumber;
            // 在已填充区间的上下两行中寻找新的种子
            if (y - 1 >= 0) {
                findSeedInNewLine(pixels, seedColor, width, height, y - 1, startX, endX);
            }
            if (y + 1 < height) {
                findSeedInNewLine(pixels, seedColor, width, height, y + 1, startX, endX);
            }
        }
    }

    /**
     * Scans the row from endX down to startX and pushes one seed, the rightmost pixel, for each
     * run of pixels that match the seed colour. A non-matching pixel ends the run. For example, if
     * pixels 7 and 6 match, 5 does not, and 4 and 3 match, seeds are pushed at 7 and 4.
     */
    private void findSeedInNewLine(int[] pixels, int seedColor, int width, int height, int existLineY, int startX, int endX) {
        boolean spanAbove = false;
        int newLineStartPosition = existLineY * width + startX;
        int newLineEndPosition = newLineStartPosition + endX - startX;
        for (int i = newLineEndPosition; i >= newLineStartPosition; i--) {
            // 该行存在可以填充的像素
            if (needFillPixel(pixels, seedColor, i)) {
                // 如果这一段还没发现可填充的新种子
                if (!spanAbove) {
                    // 把种子存在的位置记录了
                    int x = i % width;
                    // The column comes back from the flat index as i % width.
                    mStacks.push(new Point(x, existLineY));
                    spanAbove = true;
                }
            }
            // 该行不存在可以填充的象素
            else {
                spanAbove = false;
            }
        }
    }

    /**
     * Fills matching pixels from startX up to the first non-matching pixel or the right edge, and
     * returns how many were filled. It returns 0 when startX equals width.
     */
    private int fillLineRight(int[] pixels, int seedColor, int width, int height, int newColor, int startX, int y) {
        int i = startX;
        for (i = startX; i < width; ++i) {
            int currentPointPosition = y * width + i;
            // 判断是否满足填充条件，颜色是否一样
            if (!needFillPixel(pixels, seedColor, currentPointPosition)) {
                break;
            }
            pixels[currentPointPosition] = newColor;
        }
        return i - startX;
    }

    /**
     * Returns the count filled including startX, and 0 when startX itself does not match.
     */
    private int fillLineLeft(int[] pixels, int seedColor, int width, int height, int newColor, int startX, int y) {
        int i = startX;
        for (i = startX; i >= 0; --i) {
            int currentPointPosition = y * width + i;
            // 判断是否满足填充条件，颜色是否一样
            if (!needFillPixel(pixels, seedColor, currentPointPosition)) {
                break;
            }
            pixels[currentPointPosition] = newColor;
        }
        return startX - i;
    }

    private boolean needFillPixel(int[] pixels, int needCheckColor, int position) {
        // Requires an exact ARGB match with no tolerance, so anti-aliased edge pixels with blended
        // colours stop the fill.
        return pixels[position] == needCheckColor;
    }

    /**
     * Unlike setPenStyle, this only stores the style. The paint keeps its old transfer mode and
     * mask until resetPen runs.
     */
    public void setPen(int penStyle) {
        this.penStyle = penStyle;
    }

    @Override
    public void clear() {
        makeChange=false;
        savePath.clear();
        redoPath.clear();
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    /**
     * True after any completed stroke since the last clear, even if that stroke was later undone.
     */
    public boolean hasChange() {
        return makeChange;
    }

    /**
     * Passes both bitmaps to GameView.recycleBitmap, the same call resetBitmaps makes before
     * replacing them.
     */
    public void destroy(){
        GameView.recycleBitmap(mBitmap);
        GameView.recycleBitmap(tempBitmap);
    }

}

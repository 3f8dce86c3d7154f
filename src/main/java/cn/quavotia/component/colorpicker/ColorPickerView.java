/*
 * An HSV colour picker drawn and handled in one view. measureRects splits the view into a
 * saturation/value panel, a hue bar on the right and an optional alpha bar below. On touch DOWN
 * the view picks a region. Each event of that gesture then maps the clamped position in the region
 * into hsv or alpha, notifies the listener with the combined colour and redraws.
 */
package cn.quavotia.component.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * HSV 取色板：左边饱和度/明度面板，右边色相条，下边（可隐藏的）透明度条
 */
public class ColorPickerView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Hue stops from top to bottom: red at 360, then magenta, blue, cyan, green and yellow, down
     * to red at 0, matching hsv[0] = (1 - fy) * 360.
     */
    private static final int[] HUES = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    private final float[] hsv = new float[]{0f, 1f, 1f};
    private int alpha = 0xFF;
    private boolean alphaSliderVisible = true;
    private OnColorChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF svRect = new RectF();
    private final RectF hueRect = new RectF();
    private final RectF alphaRect = new RectF();
    private RectF touched;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        // Hiding the bar resets alpha to opaque, so the reported colour cannot be left transparent
        // with no control to change it.
        if (!visible) {
            alpha = 0xFF;
        }
        measureRects();
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    private int getColor() {
        return Color.HSVToColor(alpha, hsv);
    }

    private void measureRects() {
        float w = getWidth();
        float h = getHeight();
        // Example: 400x300 with the alpha bar shown gives bar 50 and gap 12.5. The panel is then
        // 0..337.5 by 0..237.5, the hue bar spans x 350..400, and the alpha bar spans y 250..300.
        float bar = Math.max(w / 8, 1);
        float gap = bar / 4;
        float alphaHeight = alphaSliderVisible ? bar + gap : 0;
        svRect.set(0, 0, w - bar - gap, h - alphaHeight);
        hueRect.set(w - bar, 0, w, svRect.bottom);
        alphaRect.set(0, h - (alphaSliderVisible ? bar : 0), svRect.right, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureRects();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (svRect.width() <= 0 || svRect.height() <= 0) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        // A white-to-hue gradient from left to right sets saturation, then a transparent-to-black
        // gradient from top to bottom darkens it for value.
        paint.setShader(new LinearGradient(svRect.left, 0, svRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, svRect.top, 0, svRect.bottom, 0, Color.BLACK, Shader.TileMode.CLAMP));
        canvas.drawRect(svRect, paint);
        paint.setShader(new LinearGradient(0, hueRect.top, 0, hueRect.bottom, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(hueRect, paint);
        if (alphaSliderVisible) {
            int color = Color.HSVToColor(hsv);
            // Runs from the same RGB, fully transparent, to fully opaque.
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0, color & 0x00FFFFFF, color, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        float r = hueRect.width() / 4;
        // The marker sits at saturation along x and at inverted value along y, so full value is at
        // the top.
        canvas.drawCircle(svRect.left + hsv[1] * svRect.width(), svRect.top + (1 - hsv[2]) * svRect.height(), r, paint);
        float hueY = hueRect.top + (1 - hsv[0] / 360f) * hueRect.height();
        canvas.drawLine(hueRect.left, hueY, hueRect.right, hueY, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The rects are measured again for each new gesture, so they match the current size
            // and bar visibility.
            measureRects();
            touched = svRect.contains(x, y) ? svRect : hueRect.contains(x, y) ? hueRect
                    : (alphaSliderVisible && alphaRect.contains(x, y)) ? alphaRect : null;
        }
        // A gesture that starts outside every region is not consumed, so no later events of it
        // arrive.
        if (touched == null) {
            return false;
        }
        // The region chosen at DOWN stays active, and positions outside it are clamped to 0..1, so
        // dragging past an edge holds the extreme value.
        float fx = Math.max(0f, Math.min(1f, (x - touched.left) / touched.width()));
        float fy = Math.max(0f, Math.min(1f, (y - touched.top) / touched.height()));
        if (touched == svRect) {
            hsv[1] = fx;
            hsv[2] = 1 - fy;
        } else if (touched == hueRect) {
            hsv[0] = (1 - fy) * 360f;
            // fy 0 gives 360, which wraps to 0, so hue stays below 360.
            if (hsv[0] >= 360f) {
                hsv[0] = 0f;
            }
        } else {
            // Truncates, so fx 0.5 gives 127.
            alpha = (int) (fx * 0xFF);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Clearing on UP ends the drag; the final position has already been applied and is
            // still reported below.
            touched = null;
        }
        if (listener != null) {
            listener.onColorChanged(getColor());
        }
        invalidate();
        return true;
    }
}

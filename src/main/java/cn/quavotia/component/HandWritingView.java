/*
 * Draws a tian-grid writing board for one character and checks strokes written by touch against
 * stroke data from assets. setText parses the stroke file into index-aligned names and strokes
 * lists and resets progress through clear. Each touch builds a Path, and checkStroke accepts it
 * when its ends lie near the expected stroke's ends, which advances done. showStroke animates the
 * stroke order with a self-reposting Runnable and blocks writing until it ends. Progress changes
 * go through report to the StrokeListener.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.quavotia.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 笔顺描红板：按 assets/bh/ 的笔画数据逐笔提示、检查书写并演示笔顺。
 * 笔画文件 bh/{StringUtils.urlEncode(字)}.txt，每行一笔："笔画名 x,y x,y ..."，坐标为 0-100 的田字格；
 * 笔画名的读音在 bh/{StringUtils.urlEncode(笔画名)}.mp3。
 */
public class HandWritingView extends View {

    /**
     * Stroke coordinates run from 0 to GRID on each axis and are scaled onto the largest centred
     * square.
     */
    private static final float GRID = 100f;
    /** 起笔、收笔允许的偏差（占格子边长的比例） */
    private static final float TOLERANCE = 0.2f;
    /**
     * Delay in milliseconds before the first demo step and between later steps.
     */
    private static final long DEMO_INTERVAL = 800;

    public interface StrokeListener {
        /**
         * @param text   该写的笔画名，写完时为整个字
         * @param stroke 该写的笔画序号，写完时为笔画数
         */
        void onStroke(String text, int stroke);
    }

    /**
     * Entry i of names and entry i of strokes describe the same stroke.
     */
    private final List<String> names = new ArrayList<>();
    private final List<float[]> strokes = new ArrayList<>();
    private final List<Path> written = new ArrayList<>();
    private String text;
    private Path current;
    private float startX, startY;
    /**
     * done counts accepted strokes and is the index of the next stroke to write; demo is the
     * stroke highlighted during a demo, or -1 when no demo runs.
     */
    private int done = 0;
    private int demo = -1;
    private StrokeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable demoStep = new Runnable() {
        @Override
        public void run() {
            // Each step highlights one more stroke and reports it. After the last stroke, demo
            // returns to -1 and the listener hears the current writing progress again.
            demo++;
            if (demo < strokes.size()) {
                report(demo);
                postDelayed(this, DEMO_INTERVAL);
            } else {
                demo = -1;
                report(done);
            }
            invalidate();
        }
    };

    public HandWritingView(Context context) {
        this(context, null);
    }

    public HandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setStrokeListener(StrokeListener listener) {
        this.listener = listener;
    }

    /**
     * 读入该字的笔画，没有笔画数据时抛出 IOException
     */
    public void setText(String text) throws IOException {
        this.text = text;
        names.clear();
        strokes.clear();
        // The lists are cleared before the asset opens, so a missing file throws with no strokes
        // loaded.
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                getContext().getAssets().open("bh/" + StringUtils.urlEncode(text) + ".txt"), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // A line needs a name and at least two points, so shorter or blank lines are
                // skipped.
                if (parts.length < 3) {
                    continue;
                }
                // Example: "name 10,20 90,20" splits into three parts and yields points {10, 20,
                // 90, 20}; point i goes to indices 2i-2 and 2i-1.
                float[] points = new float[(parts.length - 1) * 2];
                for (int i = 1; i < parts.length; i++) {
                    String[] xy = parts[i].split(",");
                    points[i * 2 - 2] = Float.parseFloat(xy[0]);
                    points[i * 2 - 1] = Float.parseFloat(xy[1]);
                }
                names.add(parts[0]);
                strokes.add(points);
            }
        } finally {
            reader.close();
        }
        clear();
    }

    /**
     * 擦掉所写的，从第一笔重新开始
     */
    public void clear() {
        // Cancelling the pending demo step first keeps it from reporting after the reset.
        removeCallbacks(demoStep);
        written.clear();
        current = null;
        done = 0;
        demo = -1;
        report(0);
        invalidate();
    }

    /**
     * 逐笔演示笔顺
     */
    public void showStroke() {
        if (strokes.isEmpty()) {
            return;
        }
        removeCallbacks(demoStep);
        demo = 0;
        report(0);
        postDelayed(demoStep, DEMO_INTERVAL);
        invalidate();
    }

    public Bitmap getStrokeBitmap() {
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects zero
        // sizes, which a view has before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        return bitmap;
    }

    public void destroy() {
        removeCallbacks(demoStep);
        listener = null;
    }

    private void report(int stroke) {
        if (listener == null || strokes.isEmpty()) {
            return;
        }
        // An index past the last name, reached after every stroke is done, reports the whole
        // character with the stroke count; nothing is reported when no strokes are loaded.
        listener.onStroke(stroke < names.size() ? names.get(stroke) : text, stroke);
    }

    private float side() {
        return Math.min(getWidth(), getHeight());
    }

    private float toX(float x) {
        // Example: a 300x200 view gives side 200 and an x offset of 50, so grid x 50 maps to pixel
        // 150.
        return (getWidth() - side()) / 2 + x * side() / GRID;
    }

    private float toY(float y) {
        return (getHeight() - side()) / 2 + y * side() / GRID;
    }

    private Path strokePath(float[] points) {
        Path path = new Path();
        path.moveTo(toX(points[0]), toY(points[1]));
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(toX(points[i]), toY(points[i + 1]));
        }
        return path;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false refuses the whole gesture while a demo runs or the character is
                // finished, so no later MOVE or UP arrives and current stays null.
                if (done >= strokes.size() || demo >= 0) {
                    return false;
                }
                current = new Path();
                current.moveTo(x, y);
                startX = x;
                startY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (current != null) {
                    current.lineTo(x, y);
                    checkStroke(x, y);
                    current = null;
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * 起笔和收笔都落在该写笔画的两端附近时算写对，否则重新提示这一笔
     */
    private void checkStroke(float endX, float endY) {
        float[] p = strokes.get(done);
        // Example: side 200 gives a 40-pixel radius around each end of the stroke; points between
        // the ends are not checked.
        float tolerance = side() * TOLERANCE;
        boolean right = Math.hypot(startX - toX(p[0]), startY - toY(p[1])) <= tolerance
                && Math.hypot(endX - toX(p[p.length - 2]), endY - toY(p[p.length - 1])) <= tolerance;
        if (right) {
            written.add(current);
            done++;
        }
        // Also reported on failure, so the listener can prompt the same stroke again.
        report(done);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = side();
        if (side <= 0) {
            return;
        }
        paint.setStrokeWidth(2);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(toX(0), toY(0), toX(GRID), toY(GRID), paint);
        canvas.drawLine(toX(0), toY(GRID / 2), toX(GRID), toY(GRID / 2), paint);
        canvas.drawLine(toX(GRID / 2), toY(0), toX(GRID / 2), toY(GRID), paint);

        paint.setStrokeWidth(side / 12);
        for (int i = 0; i < strokes.size(); i++) {
            // During a demo, strokes up to demo are red; otherwise accepted strokes are black and
            // the rest stay grey as a guide.
            if (demo >= 0) {
                paint.setColor(i <= demo ? Color.RED : Color.LTGRAY);
            } else {
                paint.setColor(i < done ? Color.BLACK : Color.LTGRAY);
            }
            canvas.drawPath(strokePath(strokes.get(i)), paint);
        }
        // User strokes, including the one being written, are drawn thinner on top of the template.
        paint.setStrokeWidth(side / 20);
        paint.setColor(Color.DKGRAY);
        for (Path path : written) {
            canvas.drawPath(path, paint);
        }
        if (current != null) {
            canvas.drawPath(current, paint);
        }
    }
}

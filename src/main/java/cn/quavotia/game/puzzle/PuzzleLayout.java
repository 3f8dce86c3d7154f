/*
 * Builds a 3x3 sliding puzzle from a lesson image. setLevel frees the previous level, loads and
 * splits the image into pieces, and shuffles them with legal blank moves. It then adds three rows
 * of three ImageViews in the same row-major order as the pieces list, so view i always shows
 * pieces.get(i). A click swaps a tile next to the blank with the blank, refresh redraws the grid,
 * and reaching the solved state fires onLevelCompleted once; destroy recycles the bitmaps the
 * layout holds.
 */
package cn.quavotia.game.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StorageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 滑块拼图：关卡图片切成 3x3 块，最后一块为空白，点击与空白相邻的块将其移入空白
 */
public class PuzzleLayout extends LinearLayout implements View.OnClickListener {

    private static final int MODEL = 3;

    private Lesson level;
    private Bitmap bitmap;
    /** 每个位置上的块 */
    private List<ImagePiece> pieces = new ArrayList<>();
    private List<ImageView> views = new ArrayList<>();
    private PuzzleListener listener;
    /**
     * Set when the puzzle is solved. It blocks further moves and repeat callbacks until the next
     * setLevel.
     */
    private boolean completed;
    private Random random = new Random();

    public PuzzleLayout(Context context) {
        this(context, null);
    }

    public PuzzleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnPuzzleListener(PuzzleListener listener) {
        this.listener = listener;
    }

    public void setLevel(Lesson level) {
        // Old bitmaps are recycled before the new image loads, and the old views are cleared so
        // stale clicks cannot map to new pieces.
        destroy();
        removeAllViews();
        views.clear();
        this.level = level;
        this.completed = false;
        // A null level or an image that fails to load leaves the layout empty.
        if (level == null) {
            return;
        }
        bitmap = StorageUtils.loadStorageImage(getContext(), level.getImage());
        if (bitmap == null) {
            return;
        }
        pieces = PuzzleUtils.splitImage(getContext(), bitmap, MODEL, "1");
        shuffle();
        for (int i = 0; i < MODEL; i++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int j = 0; j < MODEL; j++) {
                ImageView view = new ImageView(getContext());
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                view.setAdjustViewBounds(true);
                view.setPadding(1, 1, 1, 1);
                view.setOnClickListener(this);
                row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                views.add(view);
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        refresh();
    }

    /** 从拼好的状态随机移动空白块打乱，保证有解 */
    private void shuffle() {
        do {
            // Makes 180 random moves, each swapping the blank with a neighbor. Every move is
            // legal, so the result can always be solved. The outer loop repeats if the board
            // happens to end up solved.
            for (int n = 0; n < MODEL * MODEL * 20; n++) {
                List<Integer> neighbors = neighbors(getBlank());
                swap(getBlank(), neighbors.get(random.nextInt(neighbors.size())));
            }
        } while (isCompleted());
    }

    private List<Integer> neighbors(int position) {
        List<Integer> list = new ArrayList<>();
        // For example, position 4 (row 1, column 1) yields 1, 7, 3, 5, and position 0 yields 3, 1.
        int row = position / MODEL;
        int col = position % MODEL;
        if (row > 0) list.add(position - MODEL);
        if (row < MODEL - 1) list.add(position + MODEL);
        if (col > 0) list.add(position - 1);
        if (col < MODEL - 1) list.add(position + 1);
        return list;
    }

    private int getBlank() {
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).getType() == 1) {
                return i;
            }
        }
        // Returns -1 when no piece has type 1.
        return -1;
    }

    private void swap(int a, int b) {
        ImagePiece piece = pieces.get(a);
        pieces.set(a, pieces.get(b));
        pieces.set(b, piece);
    }

    private void refresh() {
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setImageBitmap(pieces.get(i).getBitmap());
        }
    }

    public boolean isCompleted() {
        for (int i = 0; i < pieces.size(); i++) {
            if (pieces.get(i).getIndex() != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        int position = views.indexOf(v);
        // Ignores clicks after completion, clicks from views not in the grid, and clicks on tiles
        // that are not adjacent to the blank.
        if (completed || position < 0 || !neighbors(position).contains(getBlank())) {
            return;
        }
        swap(position, getBlank());
        refresh();
        if (isCompleted()) {
            completed = true;
            if (listener != null) {
                listener.onLevelCompleted(level);
            }
        }
    }

    /** 整张关卡图片，用作提示 */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void destroy() {
        // After destroy, pieces is empty and getBitmap returns null.
        for (ImagePiece piece : pieces) {
            if (piece.getBitmap() != null && !piece.getBitmap().isRecycled()) {
                piece.getBitmap().recycle();
            }
        }
        pieces = new ArrayList<>();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public interface PuzzleListener {
        void onLevelCompleted(Lesson level);
    }
}

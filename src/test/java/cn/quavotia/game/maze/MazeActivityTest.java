/*
 * Loads level 1 of game 1002 from its map file, finds the shortest route with a breadth-first
 * search, and drives the maze view with move touches at tile centres. It first touches walls next
 * to the start and route tiles two or more steps ahead, and expects the stored level to stay 1. It
 * then walks the whole route from the start and expects the level to become 2.
 */
package cn.quavotia.game.maze;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.level;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.Lesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MazeActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /**
     * Tile size is the view's layout width divided by columns; the touch lands at the centre of
     * tile (x, y) as an ACTION_MOVE event.
     */
    private static void tap(MazeView maze, int columns, int x, int y) {
        int tile = maze.getLayoutParams().width / columns;
        maze.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x * tile + tile / 2f, y * tile + tile / 2f, 0));
    }

    /** Shortest way over free tiles (layer 1 = 0) from the start marker (101) to the finish (100), as {x, y} steps. */
    private static List<int[]> way(byte[][][] map) {
        // The map is indexed [layer][row][column]; layer 1 marks blocked tiles (non-zero) and
        // layer 3 holds the start and finish markers.
        int rows = map[0].length, cols = map[0][0].length;
        // Cells are numbered row * cols + column; prev is -2 for unvisited, -1 for the start,
        // otherwise the cell it was reached from.
        int[] prev = new int[rows * cols];
        java.util.Arrays.fill(prev, -2);
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        int end = -1;
        for (int i = 0; i < rows * cols; i++) {
            if (map[3][i / cols][i % cols] == 101) { prev[i] = -1; queue.add(i); }
            if (map[3][i / cols][i % cols] == 100) end = i;
        }
        while (!queue.isEmpty()) {
            int c = queue.poll();
            // Up, down, left and right; left and right become -1 at a row's edge so they cannot
            // wrap, and up and down are bounded by the check below.
            for (int n : new int[]{c - cols, c + cols, c % cols > 0 ? c - 1 : -1, c % cols < cols - 1 ? c + 1 : -1}) {
                if (n >= 0 && n < rows * cols && prev[n] == -2 && map[1][n / cols][n % cols] == 0) {
                    prev[n] = c;
                    queue.add(n);
                }
            }
        }
        List<int[]> steps = new ArrayList<>();
        // Walks back from the finish to the start's -1, inserting at the front, so the list runs
        // from start to finish as {x, y}.
        for (int c = end; c != -1; c = prev[c]) steps.add(0, new int[]{c % cols, c / cols});
        return steps;
    }

    @Test
    public void wallsStopThePathAndReachingTheFinishPasses() throws Exception {
        Lesson lesson = level(1002, 1);
        settings().saveSetting("key_game_level_1002", "1");
        byte[][][] map = MapUtils.readMap(context().openFileInput(lesson.getId() + ".map"));
        List<int[]> way = way(map);
        MazeActivity activity = Robolectric.buildActivity(MazeActivity.class,
                new Intent(context(), MazeActivity.class).putExtra("param_1_", lesson.getId())).setup().get();
        ViewGroup holder = activity.findViewById(R.id.ll_maze_view);
        // The maze view is added to the holder later, so the test waits for it.
        waitFor("maze view laid", () -> holder.getChildCount() > 0);
        MazeView maze = (MazeView) holder.getChildAt(0);
        int cols = map[0][0].length;

        int[] last = way.get(way.size() - 1);
        int sx = way.get(0)[0], sy = way.get(0)[1];
        // Touches each blocked tile next to the start, staying inside the map.
        for (int[] d : new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}}) {
            int x = sx + d[0], y = sy + d[1];
            if (x >= 0 && y >= 0 && y < map[1].length && x < cols && map[1][y][x] != 0) tap(maze, cols, x, y);
        }
        // subList(2) skips the start and the first step, so none of these taps is next to the
        // player's position.
        for (int[] step : way.subList(2, way.size())) {
            tap(maze, cols, step[0], step[1]);
        }
        // None of the taps above may advance the stored level.
        assertEquals("walls and tiles out of reach are no steps", 1, settings().getIntValue("key_game_level_1002", 0));
        // The full route from the start, in order, reaches the finish.
        for (int[] step : way) {
            tap(maze, cols, step[0], step[1]);
        }
        assertEquals("finish " + last[0] + "," + last[1] + " reached", 2, settings().getIntValue("key_game_level_1002", 0));
    }
}

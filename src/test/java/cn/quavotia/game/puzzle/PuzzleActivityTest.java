/*
 * Opens level 1 of puzzle game 1001, reads the shuffled 3×3 board from the layout by reflection,
 * and solves it with a breadth-first search over board strings. A tap on a piece not next to the
 * blank must change neither the board nor the stored level. Tapping the found sequence must
 * complete the board, unlock level 2 and raise the score from 0 to 10.
 */
package cn.quavotia.game.puzzle;

import static cn.quavotia.game.common.GameTestSupport.context;
import static cn.quavotia.game.common.GameTestSupport.level;
import static cn.quavotia.game.common.GameTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import cn.quavotia.R;
import cn.quavotia.game.common.GameTestSupport;
import cn.quavotia.model.data.Lesson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PuzzleActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /** The board as the layout holds it: the right index of the piece at each position. */
    private static String board(PuzzleLayout layout) throws Exception {
        // Reads the layout's private "pieces" list, so renaming that field breaks this helper.
        Field field = PuzzleLayout.class.getDeclaredField("pieces");
        field.setAccessible(true);
        StringBuilder sb = new StringBuilder();
        for (ImagePiece piece : (List<ImagePiece>) field.get(layout)) {
            // One digit per piece, the index it belongs at, so string position equals board
            // position.
            sb.append(piece.getIndex());
        }
        return sb.toString();
    }

    /** Breadth-first search of the positions to tap, blank = piece 8. */
    private static List<Integer> solve(String start) {
        // from maps each board seen to the board it was reached from; the start maps to null,
        // which ends the walk back.
        Map<String, String> from = new HashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        from.put(start, null);
        queue.add(start);
        while (!queue.isEmpty()) {
            String s = queue.poll();
            // Solved when every piece sits at its own index.
            if (s.equals("012345678")) {
                ArrayDeque<Integer> taps = new ArrayDeque<>();
                // Walks back to the start, pushing where the blank is in each board; that is where
                // the tapped piece was. For "012345687", one move gives "012345678" with the blank
                // at 8, so the tap is position 8.
                for (String p = s; from.get(p) != null; p = from.get(p)) {
                    taps.push(p.indexOf('8'));
                }
                return new java.util.ArrayList<>(taps);
            }
            int b = s.indexOf('8');
            // The blank's neighbours above, below, left and right; left and right are -1 at a
            // row's edge so they cannot wrap.
            for (int n : new int[]{b - 3, b + 3, b % 3 > 0 ? b - 1 : -1, b % 3 < 2 ? b + 1 : -1}) {
                // Positions above the top row or below the bottom row are skipped.
                if (n < 0 || n > 8) continue;
                char[] c = s.toCharArray();
                // The neighbouring piece slides into the blank and the blank takes its place.
                c[b] = c[n];
                c[n] = '8';
                String next = new String(c);
                if (!from.containsKey(next)) {
                    from.put(next, s);
                    queue.add(next);
                }
            }
        }
        // Half of all orderings can never reach the goal, in which case the search runs out.
        throw new AssertionError("unsolvable " + start);
    }

    /**
     * The layout holds three row groups of three tiles each; position / 3 picks the row and
     * position % 3 the tile.
     */
    private static void tap(PuzzleLayout layout, int position) {
        ((ViewGroup) layout.getChildAt(position / 3)).getChildAt(position % 3).performClick();
    }

    @Test
    public void aWrongTapChangesNothingAndSolvingPassesTheLevel() throws Exception {
        Lesson lesson = level(1001, 1);
        settings().saveSetting("key_game_level_1001", "1");
        settings().saveSetting("key_game_score", "0");
        PuzzleActivity activity = Robolectric.buildActivity(PuzzleActivity.class,
                new Intent(context(), PuzzleActivity.class).putExtra("param_1_", lesson.getId())).setup().get();
        PuzzleLayout layout = activity.findViewById(R.id.puzzleLayout);
        assertNotNull("the level picture is the tip", layout.getBitmap());
        String start = board(layout);
        assertFalse(layout.isCompleted());

        int blank = start.indexOf('8');
        // far is the first position that is neither the blank nor next to it (distance 1); with
        // the blank at 0 that is 2.
        int far = 0;
        while (far == blank || Math.abs(far / 3 - blank / 3) + Math.abs(far % 3 - blank % 3) == 1) far++;
        tap(layout, far);
        assertEquals("a piece away from the blank does not move", start, board(layout));
        assertEquals(1, settings().getIntValue("key_game_level_1001", 0));

        for (int position : solve(start)) {
            tap(layout, position);
        }
        assertTrue(layout.isCompleted());
        assertEquals("level 2 unlocked", 2, settings().getIntValue("key_game_level_1001", 0));
        // A solved level adds 10 to the stored score.
        assertEquals(10, settings().getIntValue("key_game_score", 0));
    }
}

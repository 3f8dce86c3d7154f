/*
 * Starts the result detail screen with a list of MathResultDetail under "param_1_" and reads the
 * rows its list adapter builds. row builds one row through the adapter and returns one of its
 * texts. A start with no extra must make the activity finish.
 */
package cn.quavotia.game.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.game.math.model.MathResultDetail;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each question with the answer given and, when wrong, the right one. */
@RunWith(RobolectricTestRunner.class)
public class MathResultDetailActivityTest {

    /**
     * getView with a null convertView builds a new row, so each call reads fresh views for that
     * position.
     */
    private static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachAnswer() {
        ArrayList<MathResultDetail> results = new ArrayList<>();
        // A right answer (4 for 3＋?＝7) and a wrong one where 6 was given but 7 was right.
        results.add(new MathResultDetail("3＋", "＝7", "4", "4", true));
        results.add(new MathResultDetail("9－2＝", "", "7", "6", false));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MathResultDetailActivity.class);
        intent.putExtra("param_1_", results);
        MathResultDetailActivity detail = Robolectric.buildActivity(MathResultDetailActivity.class, intent).setup().get();

        ListView list = detail.findViewById(R.id.lv_math_results);
        assertEquals(2, list.getAdapter().getCount());
        // Row numbers start at 1.
        assertEquals("1", row(list, 0, R.id.tv_math_result_index));
        assertEquals("3＋", row(list, 0, R.id.tv_math_description_left));
        assertEquals("4", row(list, 0, R.id.tv_math_description_question));
        // A right row shows no answer text; the wrong row shows the right answer after the "答案："
        // label, while the question slot shows the number given.
        assertEquals("", row(list, 0, R.id.tv_math_description_answer));
        assertEquals("6", row(list, 1, R.id.tv_math_description_question));
        assertEquals("答案：7", row(list, 1, R.id.tv_math_description_answer));
    }

    @Test
    public void closesWithoutResults() {
        MathResultDetailActivity detail = Robolectric.buildActivity(MathResultDetailActivity.class).setup().get();
        assertTrue(detail.isFinishing());
    }
}

/*
 * Opens FullSearchActivity on each of its three tabs and checks that the matching radio button is
 * checked and that the pager shows that tab. It then searches a keyword and waits for that tab's
 * fragment to fill its data. Finally it clicks the first row and checks which activity is started.
 */
package cn.quavotia.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.study.StudyStoryActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** FullSearchActivity on each tab searches with its fragment and opens a result. */
@RunWith(RobolectricTestRunner.class)
public class FullSearchActivityTest {

    /**
     * Tabs 0, 1 and 2 select the course, idiom and poem fragments. radio is the radio button id
     * expected to be checked, and opens is the activity the first result should start.
     */
    private FullSearchActivity search(int tab, String keyword, int radio, Class<?> opens) throws Exception {
        TestEnv.serverUp();
        Intent intent = new Intent().putExtra("param_1_", tab);
        FullSearchActivity activity = Robolectric.buildActivity(FullSearchActivity.class, intent).setup().get();
        // The condition is already true, so await only idles the main looper once, which lets the
        // work posted at startup finish.
        SearchActivityTest.await(() -> true);
        assertEquals(radio, ((RadioGroup) activity.findViewById(R.id.rg_search_type)).getCheckedRadioButtonId());
        ((EditText) activity.findViewById(R.id.et_course_filter)).setText(keyword);
        activity.showSearch(null);
        ViewPager pager = activity.findViewById(R.id.vp_search_result);
        assertEquals(tab, pager.getCurrentItem());
        // The list reference is captured once, so the wait below ends only if the fragment adds to
        // this same list rather than replacing it.
        List<?> data = tab == 0 ? activity.courseFragment.data : tab == 1 ? activity.idiomFragment.data : activity.poemFragment.data;
        SearchActivityTest.await(() -> !data.isEmpty());
        assertTrue("results for " + keyword, !data.isEmpty());
        ListView list = (tab == 0 ? activity.courseFragment : tab == 1 ? activity.idiomFragment : activity.poemFragment)
                .getView().findViewById(R.id.course_list);
        // The adapter must show exactly one row for each data item.
        assertEquals(data.size(), list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(opens.getName(), next.getComponent().getClassName());
        return activity;
    }

    @Test
    public void courseTab() throws Exception {
        search(0, "故事", R.id.rb_search_course, StudyStoryActivity.class);
    }

    @Test
    public void idiomTab() throws Exception {
        search(1, SearchActivityTest.IDIOM_KEYWORD, R.id.rb_search_idiom, ShowIdiomDetailActivity.class);
    }

    @Test
    public void poemTab() throws Exception {
        search(2, SearchActivityTest.POEM_KEYWORD, R.id.rb_search_poem, ShowPoemDetailActivity.class);
    }
}

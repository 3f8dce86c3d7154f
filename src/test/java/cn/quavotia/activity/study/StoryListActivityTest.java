/*
 * Opens StoryListActivity against the test server and counts the story/list requests that TestEnv
 * records. A pull-down gesture must trigger a reload, and neither the reload nor loading more may
 * change the row count. A clicked story then opens StoryDetailActivity, built from the started
 * intent, whose summary must match the one kept in StoryDao.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.component.listview.RefreshListView;
import cn.quavotia.db.dao.StoryDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Stories from the server kept in StoryDao; pull to refresh and paging don't repeat them; a story opens in full. */
@RunWith(RobolectricTestRunner.class)
public class StoryListActivityTest {

    /**
     * Counts every recorded request containing "story/list" across the whole run, so callers
     * compare against a value captured before they act.
     */
    private static long storyListCalls() {
        return TestEnv.requests().stream().filter(r -> r.contains("story/list")).count();
    }

    @Test
    public void listsRefreshesAndOpensAStory() throws Exception {
        long before = storyListCalls();
        StoryListActivity activity = open(StoryListActivity.class, 0);
        RefreshListView list = activity.findViewById(R.id.rlv_story_list);
        // The adapter count includes RefreshListView's header and footer rows, so the expected
        // count is those rows plus three stories.
        int rows = list.getHeaderViewsCount() + list.getFooterViewsCount() + 3;
        waitUntil(() -> list.getAdapter().getCount() == rows);

        // Down at y=10, a move to y=300 and up there drag 290 pixels downward, which acts as a
        // pull to refresh.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 300, 0));
        // Two new requests are expected, one for the first load and one for the refresh, and the
        // row count then settles back to the same value without duplicated stories.
        waitUntil(() -> storyListCalls() == before + 2);
        waitUntil(() -> list.getAdapter().getCount() == rows);
        // onLoadingMore is called directly, and the count checked straight after it is unchanged.
        activity.onLoadingMore();
        assertEquals(rows, list.getAdapter().getCount());

        // The started intent's param_1_ holds the story id, which is used both for the StoryDao
        // lookup and for the expected story/read request.
        shadowOf(list).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        int id = intent.getIntExtra("param_1_", 0);
        String summary = StoryDao.getInstance(activity).findOne(id).getSummary();
        assertTrue(summary.length() > 0);

        // The detail screen must show the stored summary as visible and non-empty content, and it
        // must send story/read/<id> within five seconds.
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        TextView tvSummary = detail.findViewById(R.id.tv_story_summary);
        assertEquals(summary, tvSummary.getText().toString());
        assertEquals(View.VISIBLE, tvSummary.getVisibility());
        assertTrue(((TextView) detail.findViewById(R.id.tv_story_content)).getText().length() > 0);
        assertTrue(TestEnv.awaitRequest("story/read/" + id, 5000));
    }
}

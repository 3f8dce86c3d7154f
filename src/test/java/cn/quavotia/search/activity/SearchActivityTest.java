/*
 * Robolectric tests of the general and course search screens, plus static helpers shared with the
 * idiom and poem tests. The helpers take an activity and its result list: they run a query through
 * IME_ACTION_SEARCH or a hot keyword, poll with await until results arrive, then click the first
 * result of a category and return the Intent it started. Network steps need TestEnv.serverUp.
 * failedLoadEnds sets the HTTP proxy port to a closed one so loads fail, then restarts the server
 * setup in finally.
 */
package cn.quavotia.search.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.WebviewActivity;
import cn.quavotia.activity.admin.SearchCourseActivity;
import cn.quavotia.activity.study.StudyPoemActivity;
import cn.quavotia.activity.study.StudySentenceActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.model.data.SearchResult;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Hot keywords, a search, a result opened by its category; an empty query is refused. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    static final String IDIOM_KEYWORD = "龙";
    static final String POEM_KEYWORD = "月";
    static final String IDIOM_WORD = "龙马精神";
    /**
     * Six words saved as favourites, more than the favourites list loads on its first page.
     */
    static final String[] FAV_WORDS = {"马到成功", "一诺千金", "画龙点睛", "花好月圆", "丰衣足食", "顶天立地"};

    /**
     * Polls up to 200 times, 20 ms apart (about 4 seconds), running queued main-looper work each
     * round so callbacks posted from network threads get delivered. A final idle also runs work
     * posted after the last check. It never fails by itself, so callers assert afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** With the server unreachable a load more fails; the layout then takes the next one instead of waiting forever. */
    static void failedLoadEnds(SmartRefreshLayout more) throws Exception {
        // Binding port 0 gets a free loopback port, which is closed again when the try block ends,
        // so the port written to http.proxyPort has nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            // The first load must be accepted. again records whether a later autoLoadMore is
            // accepted too, which is expected once the failed load has finished.
            assertTrue(more.autoLoadMore());
            boolean[] again = new boolean[1];
            // The assignment in the lambda both stores and returns the latest answer, so polling
            // stops at the first accepted retry; a one-element array is used because a lambda
            // cannot assign a local variable.
            await(() -> again[0] = more.autoLoadMore());
            assertTrue("the failed load ended", again[0]);
        } finally {
            // Restores the server setup even when an assertion fails, so later steps and tests can
            // reach it again.
            TestEnv.serverUp();
        }
    }

    /** Waits until the stand-in got a request holding the text and the app has had time for its reply. */
    static void answered(String text) throws InterruptedException {
        // Gives the request up to 5000 ms to arrive; the 15 rounds of 20 ms that follow give the
        // reply time to reach the main thread.
        assertTrue(text, TestEnv.awaitRequest(text, 5000));
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    static void search(Activity activity, List<SearchResult> data, String keyword) throws Exception {
        // Clearing first means the await below passes only on this query's results, not on
        // leftovers from an earlier search.
        data.clear();
        EditText et = activity.findViewById(R.id.et_course_filter);
        et.setText(keyword);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> !data.isEmpty());
        assertFalse("results for " + keyword, data.isEmpty());
        // Once results are shown, the hot-keyword footer must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_search_footer_hot).getVisibility());
    }

    /** Opens the first result of the category; returns the screen it started. */
    static Intent open(Activity activity, List<SearchResult> data, String category) {
        AdapterView<?> list = activity.findViewById(R.id.course_list);
        // Adapter positions match indexes in data, so the index of the matching result is clicked
        // directly.
        assertEquals(data.size(), list.getAdapter().getCount());
        for (int i = 0; i < data.size(); i++) {
            if (category.equals(data.get(i).getCategory())) {
                list.performItemClick(null, i, i);
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        // fail throws, so the return that follows is never reached.
        fail("no " + category + " result");
        return null;
    }

    static void hotKeywordOpensACourse(Activity activity, List<SearchResult> data) throws Exception {
        AdapterView<?> hot = activity.findViewById(R.id.gv_search_hot);
        await(() -> hot.getAdapter().getCount() > 0);
        // Expects nine hot keywords; the first is 动物, and its first result must be a COURSE whose
        // id is passed as param_1_.
        assertEquals(9, hot.getAdapter().getCount());
        hot.performItemClick(null, 0, 0); // 动物
        await(() -> !data.isEmpty());
        assertEquals("动物", ((EditText) activity.findViewById(R.id.et_course_filter)).getText().toString());
        SearchResult course = data.get(0);
        assertEquals("COURSE", course.getCategory());
        assertEquals(course.getId(), open(activity, data, "COURSE").getIntExtra("param_1_", 0));
    }

    /** A course found by search opens in its own player's screen. */
    static void courseOpensItsPlayer(Activity activity, List<SearchResult> data, String keyword, Class<?> screen) throws Exception {
        search(activity, data, keyword);
        assertEquals(screen.getName(), open(activity, data, "COURSE").getComponent().getClassName());
    }

    @Test
    public void searchActivity_hotKeywordAndSearchOpenResultsByCategory() throws Exception {
        TestEnv.serverUp();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        hotKeywordOpensACourse(activity, activity.data);
        courseOpensItsPlayer(activity, activity.data, "唐诗", StudyPoemActivity.class);

        search(activity, activity.data, "拼图");
        Intent game = open(activity, activity.data, "GAME");
        assertEquals(GameLevelActivity.class.getName(), game.getComponent().getClassName());
        // The puzzle result opens the level screen with game id 1001 as param_1_.
        assertEquals(1001, game.getIntExtra("param_1_", 0));

        search(activity, activity.data, "陪孩子");
        Intent web = open(activity, activity.data, "WEBVIEW");
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        // Reads the target from data.get(0), so the web result is expected to come first for this
        // query.
        assertEquals(activity.data.get(0).getTarget(), web.getStringExtra("param_1_"));
    }

    @Test
    public void searchCourseActivity_hotKeywordOpensACourseThenFavouritesIt() throws Exception {
        TestEnv.serverUp();
        SearchCourseActivity activity = Robolectric.buildActivity(SearchCourseActivity.class).setup().get();
        hotKeywordOpensACourse(activity, activity.data);
        courseOpensItsPlayer(activity, activity.data, "英语", StudySentenceActivity.class);
        // Searching 动物 again lists the course the hot keyword opened, now stored locally, so its
        // row shows ib_fav.
        search(activity, activity.data, "动物");
        // the opened course is now stored: its row offers the favourite button, which toggles it
        AdapterView<?> list = activity.findViewById(R.id.course_list);
        View fav = list.getAdapter().getView(0, null, list).findViewById(R.id.ib_fav);
        assertEquals(View.VISIBLE, fav.getVisibility());
        fav.performClick();
        // Each click toggles the stored fav flag, from 0 to 1 and back to 0.
        assertEquals(1, CourseDao.getInstance(activity).getCourse(activity.data.get(0).getId()).getFav());
        fav.performClick();
        assertEquals(0, CourseDao.getInstance(activity).getCourse(activity.data.get(0).getId()).getFav());
    }

    @Test
    public void emptyQueryIsRefused() throws Exception {
        TestEnv.serverUp();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Counting requests first lets the loop check only those sent after the empty query.
        int before = TestEnv.requests().size();
        EditText et = activity.findViewById(R.id.et_course_filter);
        et.setText("");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The sleep and idle give any request time to go out before the check that none hit
        // /search.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        for (String r : TestEnv.requests().subList(before, TestEnv.requests().size())) {
            assertFalse(r, r.contains("/search"));
        }
        assertTrue(activity.data.isEmpty());
    }
}

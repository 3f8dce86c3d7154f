/*
 * Drives OnlineCourseListActivity under Robolectric against the test server that TestEnv starts.
 * openCategory fetches the category list from the server, stores it in CourseDao, and then opens
 * the activity for one category id. The tests wait for the course list to fill, then click rows
 * and the action button and pick entries from its popup menu. popupText finds those entries by
 * walking the latest popup window's view tree with find. The first test also follows a folder row
 * into OnlineSubCourseListActivity, which it builds from the started intent.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.quiz.GameCardImageActivity;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.utils.RetrofitUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category's courses from the server, favourite, mode popup, keyword filter, a folder's sub-courses. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCourseListActivityTest {

    /**
     * Reads the most recently shown PopupWindow, so call it only after the click that opens the
     * popup. It returns null when no view in the popup shows the text, and the caller's
     * performClick then throws.
     */
    private static View popupText(String text) {
        ViewGroup root = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return find(root, text);
    }

    /**
     * Searches depth first and checks each child for an exact text match before searching that
     * child's own children. The first matching TextView in layout order wins, and the method
     * returns null when nothing matches.
     */
    private static View find(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return v;
            }
            // Only ViewGroups are searched further; a leaf that doesn't match gives null and the
            // loop moves on to the next child.
            View found = v instanceof ViewGroup ? find((ViewGroup) v, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The categories as the Find tab stores them before it opens one. */
    private static OnlineCourseListActivity openCategory(int type) throws Exception {
        // The server and SDK are set up before the category list is fetched. execute() runs the
        // request synchronously, so the types are stored before the activity opens.
        TestEnv.serverUp();
        QuavotiaSDK.init(RuntimeEnvironment.getApplication());
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).saveCourseTypes(RetrofitUtils.buildDataServer()
                .create(DataInterface.class).getCourseTypes("catmath1.json").execute().body());
        // Opens the activity with the category id through StudyTestSupport.open.
        return open(OnlineCourseListActivity.class, type);
    }

    @Test
    public void listsFavouritesPicksModeAndOpensCourses() throws Exception {
        OnlineCourseListActivity activity = openCategory(1);
        ListView list = activity.findViewById(R.id.course_list);
        // Category 1 yields four courses, and waitUntil polls because the list is loaded
        // asynchronously.
        waitUntil(() -> list.getAdapter().getCount() == 4);
        View row = list.getAdapter().getView(1, null, list);
        // Favouriting row 1 sets fav to 1 for course 102 in the local store and sends a course/fav
        // request that the test server records.
        row.findViewById(R.id.ib_fav).performClick();
        assertEquals(1, CourseDao.getInstance(activity).getCourse(102).getFav());
        assertTrue(TestEnv.awaitRequest("course/fav?id=102", 5000));

        // The button's label shows the current mode, which starts as "学习" for this category.
        Button mode = activity.findViewById(R.id.btn_show_actions);
        assertEquals("学习", mode.getText().toString());
        mode.performClick();
        popupText("看字选图").performClick();
        assertEquals("看字选图", mode.getText().toString());
        // In the "看字选图" mode, clicking row 0 starts GameCardImageActivity with course id 101 in
        // param_1_.
        shadowOf(list).performItemClick(0);
        Intent quiz = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameCardImageActivity.class.getName(), quiz.getComponent().getClassName());
        assertEquals(101, quiz.getIntExtra("param_1_", 0));

        mode.performClick();
        popupText("学习").performClick();
        assertEquals("学习", mode.getText().toString());
        // Back in "学习" mode, row 3 opens as a folder, and its intent carries 104 in param_2_.
        shadowOf(list).performItemClick(3);
        Intent folder = shadowOf(activity).getNextStartedActivity();
        assertEquals(104, folder.getIntExtra("param_2_", 0));
        // The sub-list is built from that same intent, and it shows the folder's title over a
        // single course.
        OnlineSubCourseListActivity sub = Robolectric.buildActivity(OnlineSubCourseListActivity.class, folder).setup().get();
        ListView subList = sub.findViewById(R.id.course_list);
        waitUntil(() -> subList.getAdapter().getCount() == 1);
        assertEquals("身体部位", ((TextView) sub.findViewById(R.id.titleTextView)).getText().toString());
    }

    @Test
    public void keywordFilterNarrowsTheList() throws Exception {
        // For category 5 the same button is labelled "分类" and works as a keyword filter instead of
        // a mode picker.
        OnlineCourseListActivity activity = openCategory(5);
        ListView list = activity.findViewById(R.id.course_list);
        waitUntil(() -> list.getAdapter().getCount() == 3);
        Button filter = activity.findViewById(R.id.btn_show_actions);
        assertEquals("分类", filter.getText().toString());
        filter.performClick();
        popupText("儿歌").performClick();
        // Choosing "儿歌" leaves one of the three rows and puts the keyword on the button, and "全部"
        // brings all three back.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("儿歌", filter.getText().toString());
        filter.performClick();
        popupText("全部").performClick();
        assertEquals(3, list.getAdapter().getCount());
    }
}

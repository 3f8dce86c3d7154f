/*
 * Checks which activity CourseUtils starts for a category id or a course, reading each started
 * intent from the Robolectric shadow of one plain Activity. setUp initialises the SDK with that
 * activity and gets the course DAO. tearDown clears any course processor so that one test's
 * interceptor does not carry into the next, since the SDK is reached as a shared instance. Courses
 * are built in memory by course(), and the player test reads one back through the DAO after
 * showing it.
 */
package cn.quavotia.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.quiz.GameCardImageActivity;
import cn.quavotia.activity.quiz.GameCardWordActivity;
import cn.quavotia.activity.study.*;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.idiom.IdiomGuessLevelActivity;
import cn.quavotia.game.online.WebGameActivity;
import cn.quavotia.listener.CourseProcessor;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CourseUtils opens the screen of a category (by id) and of a course (folder, action, player). */
@RunWith(RobolectricTestRunner.class)
public class CourseUtilsTest {
    private Activity activity;
    private CourseDao dao;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavotiaSDK.init(activity);
        dao = CourseDao.getInstance(activity);
    }

    @After
    public void tearDown() {
        QuavotiaSDK.getInstance().configCourseProcessor(null);
    }

    /**
     * Pops the next started intent, so each call consumes one start. It asserts the target class
     * and that the first int extra equals param1; the default is -1, so a missing extra fails.
     */
    private Intent next(Class<?> screen, int param1) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(param1, intent.getIntExtra("param_1_", -1));
        return intent;
    }

    @Test
    public void categoriesOpenByTheirId() {
        // Fixed ids map to fixed screens: 5 to the online course list, 1001 and 1005 to the level
        // screen, and 2010 to the idiom level screen.
        int[] ids = {5, 1001, 1005, 2010};
        Class<?>[] screens = {OnlineCourseListActivity.class, GameLevelActivity.class, GameLevelActivity.class, IdiomGuessLevelActivity.class};
        for (int i = 0; i < ids.length; i++) {
            CourseUtils.showCategory(activity, ids[i]);
            next(screens[i], ids[i]);
        }
        // Id 3001 is first saved as a course type with a URL, after which it opens the web game.
        // Id 3002 was never saved and starts nothing.
        CourseType web = new CourseType();
        web.setId(3001);
        web.setName("web");
        web.setUrl("http://www.brinotia.example/game");
        dao.saveCourseTypes(Collections.singletonList(web));
        CourseUtils.showCategory(activity, 3001);
        next(WebGameActivity.class, 3001);
        CourseUtils.showCategory(activity, 3002);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coursesOpenTheScreenOfTheirPlayer() {
        Class<?>[] screens = {StudyCardActivity.class, StudyCardActivity.class, StudyPoemActivity.class,
                StudySongActivity.class, StudyPaintActivity.class, StudyFillColorActivity.class, StudyStoryActivity.class,
                StudySentenceActivity.class, StudyEnglishSongActivity.class, StudyAudioActivity.class,
                StudySinologyActivity.class, StudyCardActivity.class, StudySinologyActivity.class, StudyCardActivity.class,
                StudyReadActivity.class, StudyIdiomActivity.class, StudySenceActivity.class};
        // Player numbers 1 to 17 index screens at player - 1; for example, player 3 opens the poem
        // screen for course 8003. The third argument is 0 here, while 1 and 2 in the next test
        // open card games instead.
        for (int player = 1; player <= screens.length; player++) {
            CourseUtils.showCourse(activity, course(8000 + player, player, 0), 0);
            next(screens[player - 1], 8000 + player);
        }
        // The test never saved course 8011 itself, so finding it with player 11 and a last-read
        // value shows that showCourse stores the course it opens.
        assertEquals(11, dao.getCourse(8011).getPlayer());
        assertNotNull(dao.getCourse(8011).getLastRead());
    }

    @Test
    public void actionsFoldersAndProcessorComeFirst() {
        // With a third argument of 1 or 2, a card game screen opens instead of the player's
        // screen; player 1 with 0 opened StudyCardActivity above.
        CourseUtils.showCourse(activity, course(8101, 1, 0), 1);
        next(GameCardImageActivity.class, 8101);
        CourseUtils.showCourse(activity, course(8101, 1, 0), 2);
        next(GameCardWordActivity.class, 8101);

        // Genre -1 opens the sub-course list, with course type 7 as the first extra and course id
        // 8102 as the second.
        CourseUtils.showCourse(activity, course(8102, 0, -1), 1);
        assertEquals(8102, next(OnlineSubCourseListActivity.class, 7).getIntExtra("param_2_", 0));

        // The processor claims category 5 and every course, so neither of the next two calls
        // starts an activity. Category 6 is not claimed and opens as usual.
        QuavotiaSDK.getInstance().configCourseProcessor(new CourseProcessor() {
            @Override
            public boolean process(Activity activity, int subLevel) {
                return subLevel == 5;
            }

            @Override
            public boolean process(Activity activity, Course course) {
                return true;
            }
        });
        CourseUtils.showCategory(activity, 5);
        CourseUtils.showCourse(activity, course(8103, 3, 0), 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        CourseUtils.showCategory(activity, 6);
        next(OnlineCourseListActivity.class, 6);
    }

    /**
     * Every test course gets type 7, which the folder case passes on as its first extra.
     */
    private static Course course(int id, int player, int genre) {
        Course course = new Course();
        course.setId(id);
        course.setName("c" + id);
        course.setType(7);
        course.setPlayer(player);
        course.setGenre(genre);
        return course;
    }
}

/*
 * Checks under Robolectric that the Find tab's grid shows one cell per course type that CourseDao
 * lists as available, and that clicking the cell for type 2 starts OnlineCourseListActivity with 2
 * in the extra "param_1_".
 */
package com.brinotia.math.fragment;

import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.study.OnlineCourseListActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.CourseType;

import com.brinotia.math.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Find tab shows the course categories from the server (kept in CourseDao) and opens one. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {

    @Test
    public void showsCategoriesAndOpensOne() {
        // Started before the activity is built, so the categories can arrive while it is set up.
        TestEnv.serverUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Stays null if no FindFragment is attached, and the test then fails with a
        // NullPointerException on getView.
        FindFragment find = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                find = (FindFragment) f;
            }
        }
        GridView grid = find.getView().findViewById(R.id.course_list);
        CourseDao dao = CourseDao.getInstance(main);
        // Waits for both the grid and the DAO, because the count is compared next and type 2 must
        // already be stored.
        waitUntil(() -> grid.getAdapter().getCount() > 0 && dao.getCourseType(2) != null);

        List<CourseType> types = dao.loadAvailableCourseType();
        assertEquals(types.size(), grid.getAdapter().getCount());
        int index = 0;
        // Assumes the adapter keeps the DAO's order; if the list has no type 2 this ends in
        // IndexOutOfBoundsException.
        while (types.get(index).getId() != 2) {
            index++;
        }
        shadowOf(grid).performItemClick(index);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OnlineCourseListActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 is not 2, so a missing extra fails the test.
        assertEquals(2, intent.getIntExtra("param_1_", 0));
    }
}

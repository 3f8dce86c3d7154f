/*
 * Opening StudyAudioActivity on course 160, which is not on the device yet, starts a download. The
 * test waits until the first lesson's name and description fill the title. It then checks what
 * CourseDao stored (name, state 1, two lessons), that the lesson image 16001.jpg was written to
 * the app's files, and that the progress text ended at 100% and was hidden. Course id 9999 instead
 * ends in the download-error toast.
 */
package cn.quavotia.activity.base;

import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.study.StudyAudioActivity;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A course not yet on the device is downloaded, unzipped and stored; its first lesson is shown. */
@RunWith(RobolectricTestRunner.class)
public class BaseDownloadActivityTest {

    @Test
    public void downloadsStoresAndShowsFirstLesson() throws Exception {
        StudyAudioActivity activity = open(StudyAudioActivity.class, 160);
        TextView name = activity.findViewById(R.id.show_lesson_name);
        // The title joins the lesson's name and description with a newline.
        waitUntil(() -> "摇篮曲\n轻柔的音乐".equals(name.getText().toString()));

        CourseDao dao = CourseDao.getInstance(RuntimeEnvironment.getApplication());
        Course course = dao.getCourse(160);
        assertEquals("睡前音乐", course.getName());
        assertEquals(1, course.getState());
        assertEquals(2, course.getLessons().size());
        assertTrue(activity.getFileStreamPath("16001.jpg").exists());
        TextView progress = activity.findViewById(R.id.tv_progress);
        // The progress text keeps its last value, the loading prefix plus "100%", even after it is
        // hidden.
        assertEquals(activity.getString(R.string.info_loading) + "100%", progress.getText().toString());
        assertEquals(View.GONE, progress.getVisibility());
        // Waits up to 5000 ms for a request line containing the download path with id 160.
        assertTrue(TestEnv.awaitRequest("course/download?id=160", 5000));
    }

    @Test
    public void failedDownloadShowsItsError() {
        open(StudyAudioActivity.class, 9999);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.info_download_error), ShadowToast.getTextOfLatestToast());
    }
}

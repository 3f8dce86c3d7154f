/*
 * Opens classic course 701 (category 7) in StudySinologyActivity, where the current sentence is
 * one part whose children each hold a character and its pinyin. showNext must advance the sentence
 * and store the new index under KEY_SETTING_SINOLOGY_POS_701 in SettingDao. Opening the course
 * again must resume at that sentence.
 */
package cn.quavotia.activity.study;

import static cn.quavotia.activity.study.StudyTestSupport.open;
import static cn.quavotia.activity.study.StudyTestSupport.openCourse;
import static cn.quavotia.activity.study.StudyTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A classic read sentence by sentence with pinyin; the position is kept and resumed. */
@RunWith(RobolectricTestRunner.class)
public class StudySinologyActivityTest {

    /**
     * Joins the show_lesson_name text of each child of the first part to rebuild the displayed
     * sentence; three character views give "人之初".
     */
    private static String sentence(LinearLayout name) {
        ViewGroup part = (ViewGroup) name.getChildAt(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < part.getChildCount(); i++) {
            text.append(((TextView) part.getChildAt(i).findViewById(R.id.show_lesson_name)).getText());
        }
        return text.toString();
    }

    @Test
    public void readsOnAndResumesPosition() throws Exception {
        StudySinologyActivity activity = openCourse(StudySinologyActivity.class, 7, 701);
        // The stored position for course 701 is set to 0 right after opening, and the test then
        // expects the first sentence.
        SettingDao.getInstance(activity).saveSetting("KEY_SETTING_SINOLOGY_POS_701", "0");
        LinearLayout name = activity.findViewById(R.id.ll_lesson_name);
        waitUntil(() -> name.getChildCount() == 1);
        assertEquals("人之初", sentence(name));
        assertEquals("rén", ((TextView) ((ViewGroup) name.getChildAt(0)).getChildAt(0)
                .findViewById(R.id.show_lesson_desc)).getText().toString());
        activity.showNext(null);
        assertEquals("性本善", sentence(name));
        // One step forward stores index 1, which is read back as an int from the setting.
        assertEquals(1, SettingDao.getInstance(activity).getIntValue("KEY_SETTING_SINOLOGY_POS_701", 0));

        // Reopens with open and the course id alone, and the stored index 1 makes it show "性本善".
        StudySinologyActivity again = open(StudySinologyActivity.class, 701);
        LinearLayout resumed = again.findViewById(R.id.ll_lesson_name);
        waitUntil(() -> resumed.getChildCount() == 1);
        assertEquals("性本善", sentence(resumed));
    }
}

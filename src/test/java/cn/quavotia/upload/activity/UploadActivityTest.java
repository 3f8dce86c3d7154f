/*
 * Tests UploadActivity under Robolectric. setUp starts the test server and stores a signed-in user
 * id. The test then checks that the upload link, built from the config server base and that id, is
 * both opened in a view intent and copied to the clipboard. It also checks that selecting the
 * preview tab requests the user's own courses and that clicking a row opens one. setUp runs first,
 * so the id is saved before the activity is built.
 */
package cn.quavotia.upload.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.SettingDao;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The upload link of the signed-in user, and my uploaded courses opening through CourseUtils. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {
    private static final String UNIONID = "oZ_unionid_0001";

    @Before
    public void setUp() {
        TestEnv.serverUp();
        SettingDao.getInstance(RuntimeEnvironment.getApplication()).saveSetting("KEY_LOGIN_USER_UNION_ID", UNIONID);
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each round (about 5 s in
     * all), so callbacks posted by background requests get run; it fails if the condition never
     * holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void uploadLinkAndMyCourses() throws Exception {
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        String link = QuavotiaSDK.getInstance().getBaseConfigServer() + "upsso?key=" + UNIONID;

        // The click handlers are called directly with a null View.
        upload.showUpload(null);
        Intent open = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(link, open.getDataString());
        upload.copyUpload(null);
        ClipboardManager clipboard = (ClipboardManager) upload.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        upload.findViewById(R.id.ll_upload_preview).performClick();
        assertTrue(upload.findViewById(R.id.ll_upload_preview).isSelected());
        ListView mine = upload.findViewById(R.id.rlv_view_list);
        // Waits until the server has seen the author-course request for this user before the list
        // is inspected.
        assertTrue(TestEnv.awaitRequest("/course/author?unionid=" + UNIONID, 5000));
        // Waiting for more than two rows makes sure position 1, which is clicked next, is filled.
        await(() -> mine.getAdapter().getCount() > 2);
        mine.performItemClick(null, 1, 0);
        Intent course = shadowOf(upload).getNextStartedActivity();
        // 170 is the course id the test expects at that row of the server's answer, carried as the
        // first int extra.
        assertEquals(170, course.getIntExtra("param_1_", 0));
    }
}

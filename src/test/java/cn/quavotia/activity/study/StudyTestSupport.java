package cn.quavotia.activity.study;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.TestEnv;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.service.AutoExitTask;
import cn.quavotia.utils.RetrofitUtils;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Opens a screen as CourseUtils does (param_1_ = id) against the stand-in server, sound on, play mode single,
 * no sleep timer; every sound "plays" for 10 s. */
public final class StudyTestSupport {

    private StudyTestSupport() {
    }

    /**
     * Everything the screen reads is set before the activity is built, because setup() runs
     * onCreate, onStart and onResume at once.
     */
    public static <T extends Activity> T open(Class<T> screen, int id) {
        TestEnv.serverUp();
        BaseActivity.player = null; // the shared player plays from this test's application files
        // State 0 makes the screen download the course again into this test's files.
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).updateCourseState(id, 0); // so it downloads here
        SettingDao settings = SettingDao.getInstance(RuntimeEnvironment.getApplication());
        settings.saveSetting("key_voice_flag", "true");
        settings.saveSetting("key_setting_play_mode", "0");
        AutoExitTask.task = null;
        // Every data source reports a 10000 ms duration and no preparation delay, so
        // advance(10000) plays one sound to its end.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("param_1_", id);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** A course screen as the category list opens it: the category's courses stored first (as CourseUtils does). */
    public static <T extends Activity> T openCourse(Class<T> screen, int type, int courseId) throws Exception {
        // The fetch runs synchronously with execute(), so the category's courses are stored before
        // open builds the screen.
        TestEnv.serverUp();
        QuavotiaSDK.init(RuntimeEnvironment.getApplication());
        CourseDao.getInstance(RuntimeEnvironment.getApplication()).saveUnempty(RetrofitUtils.buildDataServer()
                .create(DataInterface.class).getCoursesByFolder(type).execute().body());
        return open(screen, courseId);
    }

    /** Idles the main looper (server replies, unzip thread) until the condition holds, at most 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time because server replies and unzipping run on other
        // threads and need real time to pass.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle() runs only the main-looper tasks already due and does not move the looper
            // clock.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // Short real pauses between idles let background threads post their results.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // This is reached only when the condition was false at every check for 15 s.
        fail("condition not met in time");
    }

    /** Lets the (simulated) sound and the screen's timers run on. */
    public static void advance(long millis) {
        // idleFor moves the looper clock forward without real time passing, so delayed posts and
        // sound completions up to that point run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}

package cn.quavotia.activity.quiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.TestEnv;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;

/** What the drawing, quiz and word tests share: fresh singletons, courses opened as CourseUtils opens them, waiting, touches. */
public final class DrawWordsTestSupport {

    private DrawWordsTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each test has a new application: forget the app's singletons; let MediaPlayer accept every source. */
    public static void reset() {
        // Clearing each class's static "instance" makes getInstance build it again against this
        // test's application. Each class must declare that field, or the test fails with an
        // AssertionError.
        for (Class<?> cls : new Class<?>[]{SettingDao.class, CourseDao.class, ImageDao.class, QuavotiaSDK.class}) {
            set(null, cls, "instance", null);
        }
        // Every source reports a 300 ms duration and no preparation delay; otherwise the shadow
        // player rejects sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Initialised after the reset, so the SDK singleton belongs to the new application.
        QuavotiaSDK.init(context());
    }

    /** The intent CourseUtils.showCourse starts for a course of the server's course/type list (action 0 study, 1, 2 quiz). */
    public static Intent courseIntent(int type, int courseId, int action) throws Exception {
        TestEnv.serverUp();
        Course course = null;
        // If the id appears twice, the last match wins; if it is absent, the assertion below
        // fails.
        for (Course c : RetrofitUtils.buildDataServer().create(DataInterface.class).getCoursesByType(type).execute().body()) {
            if (c.getId() == courseId) {
                course = c;
            }
        }
        assertNotNull("course " + courseId + " on the server", course);
        // A bare Activity is used as host so that the activity showCourse starts is recorded on
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CourseUtils.showCourse(host, course, action);
        return shadowOf(host).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds (background threads do the HTTP and the unzip). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Up to 500 tries of 20 ms, about 10 s; an interrupt is restored and the polling goes on.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // One more idle runs whatever the last change posted before the final check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    /** A finger put down at the first point, moved through the others and lifted at the last. */
    public static void stroke(View view, float... xy) {
        // All events share down time t; the event time grows with the index. For (10,10, 50,50,
        // 80,90): down at (10,10) at t, moves at t+2 and t+4, up at (80,90) at t+6. xy needs an
        // even length of at least 2.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        int n = xy.length;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n, MotionEvent.ACTION_UP, xy[n - 2], xy[n - 1], 0));
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Object owner, Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Same lookup rules as get; a null owner writes a static field.
     */
    public static void set(Object owner, Class<?> cls, String name, Object value) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

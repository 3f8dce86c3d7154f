package cn.quavotia.game.common;

import static cn.quavotia.activity.quiz.DrawWordsTestSupport.waitFor;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.Button;
import android.view.View;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.TestEnv;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.change.db.ChangePartDao;
import cn.quavotia.model.data.Lesson;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;

/** What the game tests share: media the player accepts, waiting on background work, the level games' data. */
public final class GameTestSupport {

    private GameTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static SettingDao settings() {
        return SettingDao.getInstance(context());
    }

    /**
     * Each test has a new application (new files and databases) but the app's singletons outlive it:
     * forget them so that every test starts from its own empty storage.
     */
    public static void reset() {
        // Each class is expected to keep its singleton in a static field named "instance"; if that
        // field is missing, the test fails with an AssertionError instead of silently running on
        // old storage.
        for (Class<?> cls : new Class<?>[]{SettingDao.class, CourseDao.class, ChangePartDao.class, QuavotiaSDK.class}) {
            try {
                Field field = cls.getDeclaredField("instance");
                field.setAccessible(true);
                // The field is static, so no receiver object is passed.
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // Runs on every reset, so each test has the media provider installed.
        fakeMedia();
    }

    /** Robolectric's MediaPlayer plays only sources it has media info for: give every source a short clip. */
    public static void fakeMedia() {
        // Every source gets 300 ms of duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** Opens the level list of a game type as CourseUtils does; its course comes from the server and is downloaded. */
    public static ActivityController<GameLevelActivity> openLevels(Class<? extends GameLevelActivity> cls, int type) {
        // The server must be up before setup, because the level download starts while the activity
        // is created.
        TestEnv.serverUp();
        // The double cast goes through a wildcard, because a controller for a subclass cannot be
        // cast straight to one for GameLevelActivity.
        ActivityController<GameLevelActivity> controller = (ActivityController<GameLevelActivity>) (ActivityController<?>)
                Robolectric.buildActivity(cls, new Intent(context(), cls).putExtra("param_1_", type)).setup();
        GridView grid = controller.get().findViewById(R.id.gv_maze_level);
        // The grid can fill before every course is stored, so the wait also needs each course's
        // state to be other than 0.
        waitFor("levels of " + type + " downloaded", () -> grid.getAdapter().getCount() > 0
                && CourseDao.getInstance(context()).getCourseByType(type).stream().allMatch(c -> c.getState() != 0));
        return controller;
    }

    /** The lesson of a level (1-based) of a level game, downloaded through its level list. */
    public static Lesson level(int type, int level) {
        // The download runs only when the type has no lessons yet; later calls in the same test
        // reuse the stored lessons.
        if (CourseDao.getInstance(context()).getLessonAmountByType(type) == 0) {
            openLevels(GameLevelActivity.class, type);
        }
        // The quotient picks the page and the remainder the index on it, so level 1 is always page
        // 0, index 0.
        List<Lesson> lessons = CourseDao.getInstance(context()).getLessonByCourseType(type, (level - 1) / GameLevelActivity.PAGE_SIZE);
        return lessons.get((level - 1) % GameLevelActivity.PAGE_SIZE);
    }

    /** The option button showing the text (wanted) or any other one (not wanted). */
    public static Button option(View root, String text, boolean wanted) {
        for (int row : new int[]{R.id.ll_option1, R.id.ll_option2, R.id.ll_option3}) {
            LinearLayout ll = root.findViewById(row);
            for (int i = 0; i < ll.getChildCount(); i++) {
                Button b = (Button) ll.getChildAt(i);
                // Hidden buttons are skipped. With wanted true, the first visible button whose
                // text occurs in text is returned; with wanted false, the first one whose text
                // does not.
                if (b.getVisibility() == View.VISIBLE && text.contains(b.getText()) == wanted) {
                    return b;
                }
            }
        }
        throw new AssertionError("no option " + text);
    }
}

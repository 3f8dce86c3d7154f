/*
 * Routes a course category or a course to the screen that shows it. Both entry points first offer
 * the request to the CourseProcessor from QuavotiaSDK and stop if it handles it. Otherwise
 * showCategory picks a screen from ranges of the category id. showCourse records the course
 * through CourseDao, reads it back, and chooses a screen from its genre, the requested action and
 * its player. The id travels to the new activity in the Constant.Params extras.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Intent;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.activity.quiz.GameCardImageActivity;
import cn.quavotia.activity.quiz.GameCardWordActivity;
import cn.quavotia.activity.study.OnlineCourseListActivity;
import cn.quavotia.activity.study.OnlineSubCourseListActivity;
import cn.quavotia.activity.study.StudyAudioActivity;
import cn.quavotia.activity.study.StudyCardActivity;
import cn.quavotia.activity.study.StudyEnglishSongActivity;
import cn.quavotia.activity.study.StudyFillColorActivity;
import cn.quavotia.activity.study.StudyIdiomActivity;
import cn.quavotia.activity.study.StudyPaintActivity;
import cn.quavotia.activity.study.StudyPoemActivity;
import cn.quavotia.activity.study.StudyReadActivity;
import cn.quavotia.activity.study.StudySenceActivity;
import cn.quavotia.activity.study.StudySentenceActivity;
import cn.quavotia.activity.study.StudySinologyActivity;
import cn.quavotia.activity.study.StudySongActivity;
import cn.quavotia.activity.study.StudyStoryActivity;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.GameLevelActivity;
import cn.quavotia.game.idiom.IdiomGuessLevelActivity;
import cn.quavotia.game.online.WebGameActivity;
import cn.quavotia.listener.CourseProcessor;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;

/**
 * 打开课程分类和课程
 */
public class CourseUtils {
    /**
     * Category id for the idiom-guess level screen; it lies outside both numeric ranges tested
     * below.
     */
    private static final int IDIOM_GUESS = 2010;

    /**
     * 打开课程分类: 学习分类(id < 1000)、关卡游戏(1001-1005)、猜成语(2010)、网页游戏(有url)
     */
    public static void showCategory(Activity activity, int courseTypeId) {
        CourseProcessor processor = QuavotiaSDK.getInstance().getCourseProcessor();
        // A non-null processor that returns true consumes the call, so none of the routing below
        // runs.
        if (processor != null && processor.process(activity, courseTypeId)) {
            return;
        }
        Class<?> target = null;
        // Ids below 1000 include zero and negatives. The id 1000 itself and ids 1006 to 2009 match
        // no range and fall through to the database, so, for example, 1500 opens the web game only
        // if its stored CourseType has a non-empty url.
        if (courseTypeId < 1000) {
            target = OnlineCourseListActivity.class;
        } else if (courseTypeId >= 1001 && courseTypeId <= 1005) {
            target = GameLevelActivity.class;
        } else if (courseTypeId == IDIOM_GUESS) {
            target = IdiomGuessLevelActivity.class;
        } else {
            CourseType courseType = CourseDao.getInstance(activity).getCourseType(courseTypeId);
            if (courseType != null && !StringUtils.isEmpty(courseType.getUrl())) {
                target = WebGameActivity.class;
            }
        }
        // An unknown id, or a CourseType without a url, leaves target null; that case is logged
        // and opens nothing.
        if (target == null) {
            Logger.e("CourseUtils", "no screen for category " + courseTypeId);
            return;
        }
        Intent intent = new Intent(activity, target);
        intent.putExtra(Constant.Params.PARAM_1, courseTypeId);
        activity.startActivity(intent);
    }

    /**
     * 打开课程: 文件夹课程打开子课程列表, action 1 看词选图, 2 看图选词, 否则按课程的播放器打开学习界面
     */
    public static void showCourse(Activity activity, Course course, int action) {
        CourseProcessor processor = QuavotiaSDK.getInstance().getCourseProcessor();
        if (processor != null && processor.process(activity, course)) {
            return;
        }
        CourseDao courseDao = CourseDao.getInstance(activity);
        // course must not be null, or this dereference throws. A positive player goes through
        // saveUnempty and any other through saveOnly, before studyCourse is recorded for the id.
        if (course.getPlayer() > 0) {
            courseDao.saveUnempty(course);
        } else {
            courseDao.saveOnly(course);
        }
        courseDao.studyCourse(course.getId());
        // Reading the course back lets the stored row, when one exists, supply the genre, type and
        // player used below instead of the object passed in.
        Course stored = courseDao.getCourse(course.getId(), false);
        if (stored != null) {
            course = stored;
        }

        Intent intent;
        // A negative genre opens the sub-course list with type and id, ignoring both action and
        // player.
        if (course.getGenre() < 0) {
            intent = new Intent(activity, OnlineSubCourseListActivity.class);
            intent.putExtra(Constant.Params.PARAM_1, course.getType());
            intent.putExtra(Constant.Params.PARAM_2, course.getId());
            activity.startActivity(intent);
            return;
        }
        // Actions 1 and 2 choose the card games whatever the player is; any other action falls to
        // the player's study screen.
        if (action == 1) {
            intent = new Intent(activity, GameCardImageActivity.class);
        } else if (action == 2) {
            intent = new Intent(activity, GameCardWordActivity.class);
        } else {
            intent = new Intent(activity, getStudyActivity(course.getPlayer()));
        }
        intent.putExtra(Constant.Params.PARAM_1, course.getId());
        activity.startActivity(intent);
    }

    /**
     * 播放器对应的学习界面
     */
    private static Class<? extends Activity> getStudyActivity(int player) {
        switch (player) {
            case Constant.Player.POEM:
                return StudyPoemActivity.class;
            case Constant.Player.SONG:
                return StudySongActivity.class;
            case Constant.Player.PAINT:
                return StudyPaintActivity.class;
            case Constant.Player.COLOR:
                return StudyFillColorActivity.class;
            case Constant.Player.STORY:
                return StudyStoryActivity.class;
            case Constant.Player.SENTENCE:
                return StudySentenceActivity.class;
            case Constant.Player.ENSONG:
                return StudyEnglishSongActivity.class;
            case Constant.Player.AUDIO:
                return StudyAudioActivity.class;
            case Constant.Player.SINOLOGY:
            case Constant.Player.NEWSINOLOGY:
                return StudySinologyActivity.class;
            case Constant.Player.READ:
                return StudyReadActivity.class;
            case Constant.Player.IDIOM:
                return StudyIdiomActivity.class;
            case Constant.Player.SENCE:
                return StudySenceActivity.class;
            // Any player not listed above, including 0 or a negative value, gets the card screen.
            default:
                // COMMON, ENWORD, ENSTRING, PINYIN
                return StudyCardActivity.class;
        }
    }
}

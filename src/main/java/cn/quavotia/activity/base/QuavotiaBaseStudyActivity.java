/*
 * Template for study screens built on a shared framework layout. A subclass fills the content area
 * through getContentLayout. The current lesson's voice plays through the shared player, and
 * mediaListener drives the progress ticks and button icons. When a voice ends, an active auto-exit
 * task counts it; otherwise the play mode decides whether to repeat or advance. showNext and
 * showPrevious cycle through lessons and move to an adjacent course when the course has one
 * lesson.
 */
package cn.quavotia.activity.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.WriteDialog;
import cn.quavotia.component.dialog.QuavotiaCountDownDialog;
import cn.quavotia.component.dialog.QuavotiaPlayModeDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.data.Data;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.service.AutoExitTask;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.MyPlayer;

/**
 * 课程基本模板
 *
 */
public abstract class QuavotiaBaseStudyActivity extends BaseDownloadActivity {
    /**
     * Holds the last text passed to showWrite. The writing dialog opens only for exactly one
     * character.
     */
    protected String writeText; //单个字母
    protected WriteDialog writeDialog;
    protected int index = 0;
    /**
     * Callbacks may arrive off the UI thread, so icon updates are posted with runOnUiThread.
     */
    protected MediaListener mediaListener = new MediaListener() {
        @Override
        public void onCompleted() {
            onVoiceCompleted();
        }

        @Override
        public void onError() {
            onVoiceError();
        }

        @Override
        public void onStart() {
            hd.removeMessages(Constant.Message.PLAYER_PROGRESS);
            // The first tick comes after 100 ms. BaseActivity.handleMsg then reschedules a tick
            // every 1000 ms until onStop removes it.
            hd.sendEmptyMessageDelayed(Constant.Message.PLAYER_PROGRESS, 100L);
            runOnUiThread(() -> showPlayer());
        }

        @Override
        public void onStop() {
            hd.removeMessages(Constant.Message.PLAYER_PROGRESS);
            runOnUiThread(() -> showPlayer());
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        QuavotiaUtils.setStatusBarTransparent(this, true);
        showPlayer();
        refreshPlayer();

        // The banner is created and shown once for each creation of the screen.
        initAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_study_framework;
    }

    /**
     * 子activity加入自己的布局
     */
    @Override
    protected void buildLayout() {
        // A value of 0 means the subclass adds nothing, and ll_content keeps its current children.
        if (getContentLayout() == 0) return;

        LinearLayout llContent = findViewById(R.id.ll_content);
        llContent.removeAllViews();

        // The inflated root must be a LinearLayout, or the cast throws.
        LinearLayout view = (LinearLayout) View.inflate(this, getContentLayout(), null);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        llContent.addView(view, params);
    }

    public void playSound() {
        if (lesson == null) return;
        // Passing mediaListener lets completion or failure trigger the play-mode logic in
        // onVoiceCompleted.
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson
                .getVoice(), 1500), mediaListener);
    }

    //显示播放按钮
    protected void showPlayer() {
        ImageButton ibMode = findViewById(R.id.ib_play_mode);
        // Any stored mode other than LOOP or LIST shows the single icon.
        final int playMode = settingDao.getIntValue("key_setting_play_mode", 0);
        if (ibMode != null) {
            if (playMode == Constant.PlayMode.LOOP) {
                ibMode.setImageResource(R.drawable.quavotia_icon_loop);
            } else if (playMode == Constant.PlayMode.LIST) {
                ibMode.setImageResource(R.drawable.quavotia_icon_list);
            } else {
                ibMode.setImageResource(R.drawable.quavotia_icon_single);
            }
        }

        // Here btn_voice shows play or pause, overwriting the voice on/off icon that
        // BaseActivity.initVoiceView set earlier in onCreate.
        ImageButton ibPlay = findViewById(R.id.btn_voice);
        if (ibPlay != null) {
            if (player.isPlaying()) {
                ibPlay.setImageResource(R.drawable.quavotia_icon_pause);
            } else {
                ibPlay.setImageResource(R.drawable.quavotia_icon_play);
            }
        }
    }

    private void refreshScrollView() {
        ScrollView sv = findViewById(R.id.sv_content);
        if (sv != null) {
            sv.scrollTo(0, 0);
        }
    }

    public void showNext(View view) {
        // With several lessons, stepping past the end wraps to 0: for 3 lessons, index goes 2,
        // then 3, then back to 0. With one lesson, it loads the next course only if that course's
        // row exists with genre 0 or above.
        if (++index >= data.size()) {
            if (data.size() > 1) {
                index = 0;
            } else {
                int nextCourseId = Data.getNextCourseId(courseId);
                Course course = courseDao.getCourse(nextCourseId);
                if (course != null && course.getGenre() >= 0) {
                    courseId = nextCourseId;
                    initCourse(courseId);
                }
            }
        }
        showLesson();
        refreshScrollView();
    }

    public void showPrevious(View view) {
        // With several lessons, stepping before the start wraps to the last: for 3 lessons, index
        // goes 0, then -1, then 2.
        if (--index < 0) {
            if (data.size() > 1) {
                index = data.size() - 1;
            } else {
                int preCourseId = Data.getPreviousCourseId(courseId);
                Course course = courseDao.getCourse(preCourseId);
                if (course != null && course.getGenre() >= 0) {
                    courseId = preCourseId;
                    // Calls BaseDownloadActivity's initCourse directly, bypassing any subclass
                    // override, whereas showNext uses the overridable call.
                    super.initCourse(courseId);
                }
            }
        }
        showLesson();
        refreshScrollView();
    }

    public void showSound(View view) {
        // When clickStop is true, a tap stops playback or restarts the voice from the beginning.
        // Otherwise it pauses or resumes.
        if (clickStop()) {
            if (player.isPlaying()) {
                player.stop();
            } else {
                playSound();
            }
        } else if (player.isPlaying()) {
            player.pause();
        } else {
            player.resume();
        }
    }

    public void playEffect(View view) {
        if (lesson == null) return;
        // The effect plays with a null listener, so its end does not trigger repeat, advance or
        // progress ticks.
        player.stop();
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson
                .getEffort(), 0), null);
    }

    public void showAutoExit(View view) {
        QuavotiaCountDownDialog mDialog = new QuavotiaCountDownDialog(this, hd);
        mDialog.show();
    }

    public void autoPlay(View view) {
        // The callback redraws the mode and play icons after a mode is chosen.
        QuavotiaPlayModeDialog dialog = new QuavotiaPlayModeDialog(this, playMode -> showPlayer());
        dialog.show();
    }

    //显示书写按钮
    public void showWrite(View view) {
        // The view must be a TextView; its text is the character to write.
        String text = ((TextView) view).getText().toString();
        showWrite(text);
    }

    public void showWrite(String text) {
        this.writeText = text;
        // writeText is updated even when the text is empty or longer than one character and no
        // dialog opens.
        if (StringUtils.isEmpty(writeText) || writeText.length() > 1)
            return;

        writeDialog = new WriteDialog(this, writeText, findViewById(R.id.ll_dialog));
        writeDialog.show();

        if (clickStop()) {
            player.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open writing dialog so it does not outlive the activity.
        if (writeDialog != null) {
            writeDialog.dismiss();
        }
    }

    /**
     * 子类重写,改变点击后音乐是否停止播放
     */
    protected boolean clickStop() {
        return false;
    }

    /**
     * 显示课程书本
     */
    protected abstract void showLesson();

    /**
     * 语音播放完毕
     */
    protected void onVoiceCompleted() {
        // If the auto-exit task exists and addProgress returns true, nothing more happens.
        // Otherwise LOOP shows the same lesson again and LIST advances. Any other mode does
        // nothing.
        runOnUiThread(() -> {
            if (AutoExitTask.task != null
                    && AutoExitTask.task.addProgress(getApplicationContext(), 1, hd)) {
                return;
            }

            // 1: 单课循环, 2: 顺序播放下一课
            int playMode = settingDao.getIntValue("key_setting_play_mode", 0);
            if (playMode == Constant.PlayMode.LOOP) {
                showLesson();
            } else if (playMode == Constant.PlayMode.LIST) {
                showNext(null);
            }
        });
    }

    /**
     * 语音播放错误
     */
    protected void onVoiceError() {
        // A failed voice is handled as a finished one, so it still counts toward auto-exit and
        // still loops or advances.
        onVoiceCompleted();
    }

    /**
     * 子类可以覆盖此方法
     * 返回加入内容区域的布局,0表示不加入
     */
    protected int getContentLayout() {
        return 0;
    }

    @Override
    public void shareApp(View view) {
        shareCourse();
    }

    protected int getShareType() {
        return 0;
    }

    private void shareCourse() {
        // Does nothing until a course has been loaded.
        if (course == null) return;
        CourseType courseType = courseDao.getCourseType(course.getType());
        String title;
        // Falls back to the app name when the course's type has no record.
        if (courseType == null) {
            title = getResources().getString(R.string.app_name) + "-";
        } else {
            title = courseType.getName() + "-";
        }
        title += course.getName();

        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
    }

    private void shareMusic() {
        // Does nothing until a lesson is set.
        if (lesson == null) return;

        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed while the writing dialog is open closes only the dialog and consumes the
        // key. Otherwise BaseActivity's handling, including the volume keys, applies.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (writeDialog != null && writeDialog.isShow()) {
                writeDialog.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}

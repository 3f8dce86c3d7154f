/*
 * Base screen for playing one level. It loads the lesson for the intent id (default 20001) before
 * calling initView and initAd. Game code reports through GameStateListener, which this class maps
 * to gold changes, header text and a completion dialog. Finishing the highest reached level
 * unlocks the next one and awards gold.
 */
package cn.quavotia.game.common;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MediaUtils;

public abstract class GamePlayActivity extends BaseGameActivity implements GameStateListener, GameDialogListener {

    protected CourseDao courseDao;
    protected SettingDao settingDao;
    protected Lesson level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.settingDao = SettingDao.getInstance(GamePlayActivity.this);
        this.courseDao = CourseDao.getInstance(GamePlayActivity.this);
        int levelId = getIntent().getIntExtra("param_1_", 20001);
        level = courseDao.getLessonDetail(levelId);
        initView();
        initAd();
    }

    public void initView(){

    }

    @Override
    public void shareApp(View view) {
        new ShareDialog(this).show();
    }

    @Override
    public void onChangeCoin(int coin) {
        changeGold(coin);
    }

    @Override
    public void onGameInfo(String info) {
        setHeaderText(info);
    }

    @Override
    public void onLevelCompleted(Lesson currentLevel, String msg) {
        // The saved level defaults to this screen's own level number, so a first completion counts
        // as progress.
        int curLevel = settingDao.getIntValue("key_game_level_" + currentLevel.getCourseType(), Integer.parseInt(level.getName()));
        int completedLevel = Integer.parseInt(currentLevel.getName());
        int score = 0;
        // Only the highest reached level pays out. If the saved level is 5, completing 5 stores 6
        // and adds 10 gold (100 / 10), while replaying level 3 scores 0.
        if (curLevel <= completedLevel) {
            settingDao.saveSetting("key_game_level_" + currentLevel.getCourseType(), String.valueOf(completedLevel + 1));
            score = GOLD_FOR_LEVEL / 10;
            changeGold(GOLD_FOR_LEVEL / 10);
        }
        QuavotiaDialog.showDialog(this, msg, score, "", "下一关", "返回", null, new QuavotiaDialog.DialogListener() {
            @Override
            public void submit() {
                // Passes the lesson loaded in onCreate; subclasses choose the following level in
                // onNextLevel, which is empty here.
                onNextLevel(level);
            }

            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void check(boolean ischeck) {

            }
        });
    }

    @Override
    public void onNextLevel(Lesson lesson) {

    }

    @Override
    public void onLoadError() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared music player when the level screen is destroyed.
        MediaUtils.stop();
    }

    @Override
    public void onBack() {
        finish();
    }
}

/*
 * Runs a waste-sorting quiz. It loads a lesson by id from the intent, with a default of 20001,
 * then shows its image and description. Four handlers map to answer indexes 0 to 3, which are
 * compared with the lesson's type. A correct answer plays a win sound, updates the stored progress
 * and gold, and shows a dialog that leads to the lesson with the next id or closes the activity.
 * When no next lesson exists, the activity finishes.
 */
package cn.quavotia.game.waste;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StorageUtils;

public class GameWasteActivity extends BaseGameActivity {

    protected CourseDao courseDao;
    protected Lesson level;  // 当前游戏关卡

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        courseDao = CourseDao.getInstance(this);
        int lessonId = getIntent().getIntExtra("param_1_", 20001);
        // initView dereferences level, so the given id must exist in the course data.
        level = courseDao.getLessonDetail(lessonId);
        initView();
        initAd();
    }

    public void initView() {
        Bitmap bitmap = StorageUtils.loadStorageImage(getApplicationContext(), level.getImage());
        ImageView gameImage = findViewById(R.id.iv_waste_image);
        gameImage.setImageBitmap(bitmap);

        TextView wasteName = findViewById(R.id.tv_waste_name);
        wasteName.setText(level.getDescription());
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_waste;
    }

    public void onNextLevel(Lesson level) {
        // Assumes lessons are numbered consecutively. A null result means there is no further
        // lesson.
        this.level = courseDao.getLessonDetail(level.getId() + 1); // 当前关卡的下一关
        if(this.level == null){
            finish();
        }
        else{
            initView();
            initVoice();
        }
    }

    @Override
    public void shareApp(View view){
        LinearLayout bodyView = findViewById(R.id.ll_game_content);
        Bitmap bitmap = QuavotiaUtils.loadBitmapFromView(bodyView, BitmapFactory.decodeResource(getResources(), R.drawable.bg_game_main));
        ShareDialog shareDialog = new ShareDialog(this, QuavotiaUtils.attachQrCode(getApplicationContext(), bitmap, 1));
        shareDialog.show();
    }

    /**
     * The four handlers differ only in the answer index they pass. Each index must match the type
     * value stored on the lesson.
     */
    public void clickRestoual(View view) {
        checkAnswer(0);
    }

    public void clickWet(View view) {
        checkAnswer(1);
    }

    public void clickHarmful(View view) {
        checkAnswer(2);
    }

    public void clickRecycled(View view) {
        checkAnswer(3);
    }

    private void checkAnswer(int answerIndex){
        // This guard protects against a tap that arrives after no lesson was found.
        if(level == null){
            return;
        }
        MediaUtils.playResource(this, R.raw.click);

        // A wrong answer only plays an error sound, so the player can keep trying the same lesson.
        if(level.getType() == answerIndex){
            // 回答正确
            MediaUtils.playResource(this, Constant.getRandomWin());
            onLevelCompleted(level, level.getExplain());
        }
        else{
            MediaUtils.playResource(this, Constant.getRandomError());
        }
    }

    public void onLevelCompleted(Lesson level, String message){
        //更新游戏关卡记录
        int recordedLevel = settingDao.getIntValue("key_game_level_" + level.getCourseType(), Integer.parseInt(this.level.getName()));
        int currLevel = Integer.parseInt(level.getName());
        int gold = 0;
        // The record is kept per course type and stores the next level to play. Its default is the
        // current level, so a first clear counts. Level names must parse as integers. For example,
        // a record of 3 with level 3 cleared saves 4 and awards gold, while replaying level 2
        // afterwards awards 0.
        if(recordedLevel <= currLevel){
            settingDao.saveSetting("key_game_level_" + level.getCourseType(), (currLevel + 1) + "");
            changeGold(Constant.GameGold.LEVEL_PASS);
            gold = Constant.GameGold.LEVEL_PASS;
        }
        QuavotiaDialog.showDialog(this, "回答正确", gold, message, "下一关", "返回", null, new QuavotiaDialog.DialogListener() {
            @Override
            public void submit() {
                // This reads the field rather than the parameter. The two are the same lesson at
                // this point.
                onNextLevel(GameWasteActivity.this.level);
            }

            @Override
            public void cancel() {
                finish();
            }

            // The dialog's checkbox is not used by this game.
            @Override
            public void check(boolean checked) {
            }
        });
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }
}

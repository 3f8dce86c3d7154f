/*
 * Runs a character-riddle level: it loads a lesson by id, shows its description, and builds one
 * blank answer slot for each character of the lesson's image string, plus a shuffled pool of
 * candidate characters. Tapping a candidate moves it into the first empty slot and hides it.
 * Tapping a slot clears it and reveals the candidate whose id was stored in the slot's tag. After
 * each fill, checkAnswer compares the slots with the image string; a match records progress,
 * awards gold and offers to rebuild the view for the next lesson id. Tips and rewarded videos fill
 * one correct character by reusing onClick.
 */
package cn.quavotia.game.riddle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MyPlayer;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.UmengEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 字谜游戏页面
 */
public class RiddleActivity extends BaseGameActivity implements View.OnClickListener{
    /**
     * Candidate characters. The answer's own characters come first, then distinct distractors up
     * to a total of 24, and initView shuffles them.
     */
    private List<String> options = new ArrayList<>();
    //备选按钮
    private List<Button> optionButtons = new ArrayList<>();
    //答案按钮
    private List<Button> answers = new ArrayList<>();
    protected SettingDao settingDao;
    protected CourseDao courseDao;
    protected Lesson level;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingDao = SettingDao.getInstance(this);
        courseDao = CourseDao.getInstance(this);
        mySound=new MySoundPool(getApplicationContext());

        // Falls back to lesson 20001 when the intent carries no id.
        int lessonId = getIntent().getIntExtra("param_1_", 20001);
        level = courseDao.getLessonDetail(lessonId);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        initData();
        // Every slot and candidate is a square one ninth of the screen width wide, and option rows
        // hold 8 buttons each.
        int size = QuavotiaUtils.getScreenWidth(getApplicationContext()) / 9;
        //画谜面
        TextView tvRiddleDesc = (TextView) findViewById(R.id.tv_riddle_desc);
        tvRiddleDesc.setText(level.getDescription());

        //画答案
        LinearLayout llAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        // Old children must be removed because the completion dialog calls initView again for the
        // next level. The button lists are cleared separately in initData.
        if (null != llAnswer) {
            llAnswer.removeAllViews();
        }

        LinearLayout llOption1 = (LinearLayout) findViewById(R.id.ll_option1);
        if (null != llOption1) {
            llOption1.removeAllViews();
        }

        LinearLayout llOption2 = (LinearLayout) findViewById(R.id.ll_option2);
        if (null != llOption2) {
            llOption2.removeAllViews();
        }

        LinearLayout llOption3 = (LinearLayout) findViewById(R.id.ll_option3);
        if (null != llOption3) {
            llOption3.removeAllViews();
        }

        char[] answerChars = level.getImage().toCharArray();
        for (char str : answerChars) {
            // Answer slots get id -1 so that onClick, which treats ids of 0 or more as candidates,
            // sends taps on them to the clearing branch.
            Button btnAnswer = generateButton(-1, size, "", this);
            btnAnswer.setBackgroundResource(R.drawable.game_btn_answer);
            btnAnswer.setTextColor(this.getResources().getColor(R.color.theme_color_answer_option_text));
            answers.add(btnAnswer);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            llAnswer.addView(btnAnswer, params);
        }

        // The answer characters were added first by initData, so shuffling keeps them from
        // appearing in order.
        Collections.shuffle(options);
        //备选答案
        for (int i = 0; i < options.size(); i++) {
            // The list index becomes the button id, which a slot stores as its tag to find this
            // button again.
            Button button = generateButton(i, size, options.get(i), this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(2, 2, 2, 2);
            // Indices 0-7 go to the first row and 8-15 to the second. Everything else goes to the
            // third row, which can exceed 8 buttons only when a long answer pushes the pool past
            // 24.
            if (i < 8) {
                llOption1.addView(button, params);
            } else if (i < 16) {
                llOption2.addView(button, params);
            } else {
                llOption3.addView(button, params);
            }
            optionButtons.add(button);
        }
        //播放语音提示
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, level.getVoice(), 0), null);
    }

    private void initData() {
        answers.clear();
        options.clear();
        optionButtons.clear();
        // Characters from every lesson of the same course are the first source of distractors.
        List<Lesson> lessons = courseDao.getLesson(level.getCourseId());
        char[] answerChar = level.getImage().toCharArray();
        // Added without the duplicate check, so an answer with a repeated character keeps both
        // copies and every slot can be filled.
        for (char aChar : answerChar) {
            String str = String.valueOf(aChar);
            //保证答案在备选答案中存在
            options.add(str);
        }
        for (Lesson lesson : lessons) {
            char[] chars = lesson.getImage().toCharArray();
            for (char c : chars) {
                generateData(c);
            }
        }
        // Only when the course lessons yield fewer than 24 characters does the fixed string of
        // common characters top the pool up.
        if (options.size() < 24) {
            String str = "有人在上这大我来们国他说个全小中合子到可就下以你";
            char[] chars = str.toCharArray();
            for (char c : chars) {
                generateData(c);
            }
        }
    }

    private void generateData(char c) {
        String str = String.valueOf(c);
        // Skips characters already in the pool and stops at 24. For example, with a 4-character
        // answer at most 20 distractors are accepted.
        if (options.contains(str)) {
            return;
        }
        if (options.size() < 24) {
            options.add(str);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_game_guess;
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    @Override
    public void shareApp(View v) {
        LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_game_content);
        Bitmap contentBitmap = QuavotiaUtils.loadBitmapFromView(contentLayout, getResources().getColor(R.color.theme_color_share_background));
        Bitmap shareBitmap = QuavotiaUtils.attachQrCode(getApplicationContext(), contentBitmap, 1);
        new ShareDialog(this, shareBitmap).show();
    }

    @Override
    protected boolean doShowTip() {
        // Clicks the first candidate showing the next needed character and reports the tip as
        // used; returns false when no candidate matches.
        String tip = findTipText();
        for (Button btn : optionButtons) {
            if (tip.equals(btn.getText().toString())) {
                onClick(btn);
                return true;
            }
        }
        return false;
    }

    /**
     * 寻找解谜答案
     */
    private String findTipText() {
        String tip = null;
        // Walks the slots in order and returns the correct character for the first slot that is
        // empty or wrong. It returns null once every slot matches the image string.
        for (int i = 0; i < level.getImage().length(); i++) {
            tip = level.getImage().substring(i, i + 1);
            Button answerButton = answers.get(i);
            //答案第i格尚未填入正确的字
            if ((null == answerButton.getText()) ||
                    !tip.equals(answerButton.getText().toString())) {
                return tip;
            }
        }
        return null;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        mySound.play(R.raw.click);
        Button btn = (Button) v;
        //备选按钮
        if (btn.getId() >= 0) {
            String str = btn.getText().toString();
            //找一个空位，没有空位则不处理
            for (Button button : answers) {
                // The first empty slot is filled, so characters go in left to right. When no slot
                // is empty, the tap only plays the sound.
                if (StringUtils.isEmpty(button.getText().toString())) {
                    button.setText(str);
                    // The tag records which candidate filled the slot, so clearing the slot can
                    // reveal that exact button even when two candidates show the same character.
                    button.setTag(btn.getId());
                    // INVISIBLE rather than GONE keeps the candidate's place in its row.
                    btn.setVisibility(View.INVISIBLE);
                    checkAnswer();
                    return;
                }
            }
        } else {
            //答案按钮
            btn.setText("");
            Object obj = btn.getTag();
            if (null == obj) {
                return;
            }
            // Finds the candidate by its id and makes it visible again. A slot that was never
            // filled has no tag and returns above.
            int selectId = Integer.parseInt(obj.toString());
            for (Button button : optionButtons) {
                if (button.getId() == selectId) {
                    button.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    /**
     * 检查是否完成游戏
     */
    private void checkAnswer() {
        // Empty slots add nothing to the string, so it can equal the image only when every slot
        // holds its correct character.
        String str = "";
        for (Button button : answers) {
            str += button.getText().toString();
        }
        if (level.getImage().equals(str)) {
            onLevelCompleted();
        }
    }

    @Override
    protected void onVideoComplete(int amount) {
        // After a rewarded video, the answer button is shown and one correct character is filled
        // for free. The analytics event is sent only when a character was filled.
        showAnswerButton();
        //自动填入答案
        String str = findTipText();
        if (null == str) {
            return;
        }
        for (Button button : optionButtons) {
            if (str.equals(button.getText().toString())) {
                onClick(button);
                break;
            }
        }
        UmengEvent.pushEvent(getApplicationContext(), "video",
                "riddle");
    }

    public void onLevelCompleted() {
        if (null == level) {
            return;
        }
        // Reads the furthest unlocked level for this course type, defaulting to the current level
        // number parsed from the lesson name.
        int maxLevel = settingDao.getIntValue("key_game_level_" + level.getCourseType(), Integer.parseInt
                (level.getName()));
        int gold = 0;
        // Only a first clear advances progress and pays gold. For example, name "3" with stored 3
        // saves 4 and pays LEVEL_PASS, while a replay with stored 5 pays 0.
        if (maxLevel <= Integer.parseInt(level.getName())) {
            settingDao.saveSetting("key_game_level_" + level.getCourseType(), String.valueOf(Integer
                    .parseInt(level.getName()) + 1));
            gold = Constant.GameGold.LEVEL_PASS;
            changeGold(gold);
        }
        QuavotiaDialog.showDialog(RiddleActivity.this, "恭喜过关",
                gold, level.getDescription(), "下一关", "返回",
                "答案：" + level.getImage(), new QuavotiaDialog.DialogListener() {
                    @Override
                    public void submit() {
                        // The next level is the next lesson id. If that lesson doesn't exist the
                        // activity closes; otherwise initView rebuilds this screen for it.
                        level = courseDao.getLessonDetail(level.getId() + 1);
                        if (null == level) {
                            finish();
                            return;
                        }
                        initView();
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }

                    @Override
                    public void check(boolean isCheck) {

                    }
                });
    }
}

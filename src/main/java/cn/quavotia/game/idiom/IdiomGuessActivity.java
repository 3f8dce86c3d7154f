/*
 * Runs one level of the idiom picture-guessing game. It loads the level's questions from IdiomDB,
 * shows the current question's image through Glide, and builds one empty answer slot per answer
 * character plus up to 24 shuffled option buttons. Tapping an option copies its character into the
 * first empty slot and hides it; tapping a filled slot clears it and shows again the option whose
 * id is stored in the slot's tag. After each fill, checkAnswer compares the slots with the
 * accepted answers, saves progress in settingDao under keys ending in the game type, awards gold
 * and shows a dialog whose confirm action advances index and rebuilds the screen through initView.
 */
package cn.quavotia.game.idiom;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.IdiomDB;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IdiomGuessActivity extends BaseGameActivity implements View.OnClickListener {

    /**
     * Question on screen, always datas.get(index); replaced by each initData call.
     */
    private IdiomGuess idiom;

    /**
     * All questions of the current level, reloaded from IdiomDB on every initView.
     */
    private List<IdiomGuess> datas;

    /**
     * Distinct characters offered as options, capped at 24; the answer's own characters go in
     * first so they are present before the cap is reached.
     */
    private List<String> options = new ArrayList<>();

    private List<Button> optionButtons = new ArrayList<>(); // 备选谜底按钮

    /**
     * Answer slots in answer order, one per character of getAnswer1; findTipText and checkAnswer
     * depend on this order.
     */
    private List<Button> answers = new ArrayList<>();

    private int level = 1; // 关卡

    /**
     * Zero-based position in datas; the header shows it as index + 1.
     */
    private int index = 0; // 游戏中的第几题

    /**
     * Game type, used as the suffix of every settingDao progress key.
     */
    private int type = 2010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.level = getIntent().getIntExtra("param_1_", 1);
        this.type = getIntent().getIntExtra("param_2_", 2010);
        // Saved progress is resumed only when this level is at or past the stored level; replaying
        // an earlier level starts at question 0.
        int curLevel = settingDao.getIntValue("key_game_level_" + type, 1);
        if (this.level >= curLevel) {
            this.index = settingDao.getIntValue("key_game_sub_level_" + type, 0);
        }
        // Created before initView so option taps can play the click sound.
        this.mySound = new MySoundPool(getApplicationContext());
        initView();
        super.initAd();
    }

    public void initView() {
        showAnswerButton();
        // initView also runs for each following question, so initData first clears the three lists
        // and drops the previous question's buttons.
        this.initData();
        this.setHeaderText((this.index + 1) + " / " + this.datas.size());
        // Square buttons one ninth of the screen wide, so eight options per row leave room for the
        // 2-pixel margins.
        int buttonWidth = QuavotiaUtils.getScreenWidth(getApplicationContext()) / 9;
        ImageView ivContent = findViewById(R.id.iv_riddle_image);
        // Returning false from both callbacks leaves Glide's default handling in place, so the
        // image or error is still shown in ivContent.
        Glide.with(getApplicationContext()).load(idiom.getFullPath()).listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ToastUtils.showSystemLongToast(getApplicationContext(), "图片加载失败，请检查网络连接。");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Once this image is ready, the next question's image is preloaded into Glide's
                // cache; on the last question nothing is preloaded.
                int nextIndex = index + 1;
                if (nextIndex < datas.size()) {
                    IdiomGuess next = datas.get(nextIndex);
                    Glide.with(getApplicationContext()).load(next.getFullPath()).preload();
                }
                return false;
            }
        }).into(ivContent);
        // The same containers are reused for every question, so they are emptied before new
        // buttons are added.
        LinearLayout llAnswer = findViewById(R.id.ll_answer);
        if (llAnswer != null) {
            llAnswer.removeAllViews();
        }
        LinearLayout llOption1 = findViewById(R.id.ll_option1);
        if (llOption1 != null) {
            llOption1.removeAllViews();
        }
        LinearLayout llOption2 = findViewById(R.id.ll_option2);
        if (llOption2 != null) {
            llOption2.removeAllViews();
        }
        LinearLayout llOption3 = findViewById(R.id.ll_option3);
        if (llOption3 != null) {
            llOption3.removeAllViews();
        }
        for (char anchar : idiom.getAnswer1().toCharArray()) {
            // Answer slots get id -1, while options get their index 0..23; onClick tells them
            // apart by the sign of the id.
            Button btn = this.generateButton(-1, buttonWidth, "", this);
            btn.setBackgroundResource(R.drawable.game_btn_answer);
            btn.setTextColor(getResources().getColor(R.color.theme_color_answer_option_text));
            this.answers.add(btn);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            layoutParams.setMargins(2, 2, 2, 2);
            llAnswer.addView(btn, layoutParams);
        }
        // Shuffled because initData puts the answer's characters first, which would otherwise
        // reveal them in order.
        Collections.shuffle(this.options);
        for (int i = 0, length = this.options.size(); i < length; i++) {
            Button btn = this.generateButton(i, buttonWidth, this.options.get(i), this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonWidth, buttonWidth);
            layoutParams.setMargins(2, 2, 2, 2);
            // Options fill rows of eight: indices 0-7 in the first row, 8-15 in the second, 16-23
            // in the third.
            if (i < 8) {
                llOption1.addView(btn, layoutParams);
            } else if (i < 16) {
                llOption2.addView(btn, layoutParams);
            } else {
                llOption3.addView(btn, layoutParams);
            }
            this.optionButtons.add(btn);
        }
    }

    private void initData() {
        this.answers.clear();
        this.options.clear();
        this.optionButtons.clear();
        // The whole level is fetched again on each call; index must be below its size.
        this.datas = IdiomDB.findIdiomGuessByLevel(getApplicationContext(), this.level);
        this.idiom = this.datas.get(index);
        // 保证有答案
        for (char anchar : idiom.getAnswer1().toCharArray()) {
            String code = String.valueOf(anchar);
            this.options.add(code);
        }
        // 初始化选项
        for (IdiomGuess idiom : this.datas) {
            for (char anchar : idiom.getAnswer1().toCharArray()) {
                this.generateData(anchar);
            }
        }
        // If the level's answers give fewer than 24 distinct characters, a fixed filler string
        // tops the list up, again skipping duplicates.
        if (this.options.size() < 24) {
            for (char anchar : "有人在上这大我来们国他说个全小中合子到可就下以你".toCharArray()) {
                generateData(anchar);
            }
        }
    }

    /**
     * Adds a character only if it is new and fewer than 24 are held; e.g. with 23 entries one new
     * character is added and every later call does nothing.
     */
    private void generateData(char anchar) {
        String code = String.valueOf(anchar);
        if (!this.options.contains(code) && this.options.size() < 24) { // 24 个备选钮
            this.options.add(code);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quavotia_game_guess;
    }

    /**
     * Renders the game area over the theme share background, adds a QR code through QuavotiaUtils
     * and opens ShareDialog with the combined bitmap.
     */
    @Override
    public void shareApp(View view) {
        LinearLayout llShareContent = findViewById(R.id.ll_game_content);
        int background = getResources().getColor(R.color.theme_color_share_background);
        Bitmap bitmap = QuavotiaUtils.loadBitmapFromView(llShareContent, background);
        Bitmap share = QuavotiaUtils.attachQrCode(getApplicationContext(), bitmap, 1);
        ShareDialog shareDialog = new ShareDialog(this, share);
        shareDialog.show();
    }

    /**
     * Taps the first visible option showing the needed character through onClick, so a hint fills
     * a slot and runs checkAnswer just as a player tap would; returns false when nothing is needed
     * or no visible option matches.
     */
    @Override
    protected boolean doShowTip() {
        String tip = findTipText();
        for (Button button : optionButtons) {
            if (tip == null || button.getVisibility() != View.VISIBLE || !tip.equals(button.getText().toString())) {
                continue;
            }
            this.onClick(button);
            return true;
        }
        return false;
    }

    /**
     * Scans the slots in order and returns the answer character of the first empty or wrong slot;
     * e.g. answer ABCD with slots A, X, empty, empty gives B. Returns null when every slot
     * matches.
     */
    protected String findTipText() {
        String tip = null;
        for (int i = 0; i < this.idiom.getAnswer1().length(); i++) {
            String answer = this.idiom.getAnswer1().substring(i, i + 1);
            Button btn = this.answers.get(i);
            if (StringUtils.isEmpty(btn.getText().toString()) || !answer.equals(btn.getText().toString())) {
                tip = answer;
                break;
            }
        }
        return tip;
    }

    @Override
    @SuppressLint("ResourceType")
    public void onClick(View view) {
        this.mySound.play(R.raw.click);
        Button button = (Button) view;
        int btnId = button.getId();
        // Non-negative ids are options; the character goes to the first empty slot.
        if (btnId >= 0) { // 备选按钮点击后填入答案栏
            String answer = button.getText().toString();
            for (Button btn : this.answers) {
                if (StringUtils.isEmpty(btn.getText().toString())) {
                    btn.setText(answer);
                    // The slot's tag records the option index so clearing the slot can restore
                    // that option.
                    btn.setTag(btnId);
                    button.setVisibility(View.INVISIBLE);
                    // 判断回答处否正确
                    this.checkAnswer();
                    return;
                }
            }
            // All slots full: the tap changes nothing and the option stays visible.
            return;
        }
        // A slot was tapped: it is cleared, and a null tag means no option ever filled it.
        button.setText("");
        Object oldId = button.getTag();
        if (oldId == null) {
            return;
        }
        // The tag holds the option index set when the slot was filled; the matching option is made
        // visible again.
        int fromId = Integer.parseInt(oldId.toString());
        for (Button btn : this.optionButtons) { // 将答案备选恢复可用
            if (btn.getId() == fromId) {
                btn.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Runs after every fill; partial or wrong strings just return so the player keeps editing, and
     * either getAnswer1 or getAnswer2 counts as correct.
     */
    private void checkAnswer() {
        String value = "";
        for (Button answer : this.answers) {
            value += answer.getText().toString();
        }
        if (StringUtils.isEmpty(value)) {
            return;
        }
        if (!value.equals(this.idiom.getAnswer1()) && !value.equals(this.idiom.getAnswer2())) {
            return;
        }
        boolean finish = false;
        String title = getString(R.string.info_answer_correct);
        String actionText = null;
        String cancelText = null;
        String hintText = null;
        int score = 0;
        // Solving the last question in datas completes the level.
        if (this.index >= this.datas.size() - 1) {
            finish = true;
        }
        int curLevel = settingDao.getIntValue("key_game_level_" + type, 1);
        int curSubLevel = settingDao.getIntValue("key_game_sub_level_" + type, 0);
        // Gold and saved progress apply only to the furthest unsolved question; e.g. with stored
        // level 5, sub-level 3, solving level 5 question 3 saves sub-level 4 and pays
        // GOLD_FOR_QUESTION, while solving question 2 again pays 0.
        if (this.level >= curLevel && this.index >= curSubLevel) {
            if (finish) {
                title = getString(R.string.info_passed_level);
                cancelText = getString(R.string.system_back);
                // 过关到下一关
                settingDao.saveSetting("key_game_level_" + type, String.valueOf(this.level + 1));
                settingDao.saveSetting("key_game_sub_level_" + type, String.valueOf(0));
                score = GOLD_FOR_LEVEL;
                hintText = "null";
            } else {
                actionText = getString(R.string.info_next);
                // 保存此题进度
                settingDao.saveSetting("key_game_sub_level_" + type, String.valueOf(this.index + 1));
                score = GOLD_FOR_QUESTION;
            }
        } else {
            actionText = "下一关";
            hintText = "重复回答不再奖励金币";
        }
        this.changeGold(score);
        // Copied into an effectively final local so the anonymous listener can read it.
        boolean finalFinish = finish;
        QuavotiaDialog.showDialog(this, title, score, this.idiom.getDescription(), actionText,
                cancelText, hintText, new QuavotiaDialog.DialogListener() {

                    @Override
                    public void submit() {
                        if (finalFinish) {
                            finish();
                        } else {
                            // Moves to the next question and rebuilds the whole screen for it.
                            index++;
                            initView();
                        }
                    }

                    @Override
                    public void cancel() {
                        finish();
                    }

                    @Override
                    public void check(boolean checked) {
                    }

                });
    }

    @Override
    public void handleMsg(Message msg) {
        // Only a message with what == 201 is handled; it shows the answer button again.
        if (msg.what == 201) {
            this.showAnswerButton();
        }
    }

    @Override
    public boolean hasBackgroundMusic() {
        return true;
    }

}

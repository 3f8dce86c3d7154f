/*
 * Runs a round of counting questions: each shows a randomly chosen picture repeated answer times
 * in a grid, and the user enters the count with digit buttons. The settings dialog starts the
 * round, and initView builds each question. clickOption collects digits until the typed string is
 * as long as the answer, then scores it. Message 201 brings back initView three seconds later, and
 * when index reaches amount the result dialog offers a restart or closes the screen.
 */
package cn.quavotia.game.math;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.math.adapter.MathCountingAdapter;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;

import java.util.Random;

public class MathCountingActivity extends BaseADActivity {

    /**
     * Digits typed so far for the current question; initView and clearAnswer reset it to empty.
     */
    private String options;

    private int max = 10;

    private int amount = 10;

    /**
     * Drawable picked from Constant.MATH_COUNTING, used both for the header icon and by the grid
     * adapter.
     */
    private int iconRes = 0;

    private int index = 0;

    private int answer = 0;

    private int right = 0;

    /**
     * True while a question accepts digits; cleared once a full-length answer is judged.
     */
    private boolean clickable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeVisibility(R.id.btn_voice, View.GONE);
        showSetting();
        super.initAd();
    }

    private void showSetting() {
        new MathSettingCountingDialog(MathCountingActivity.this, which -> startPractice(null)).show();
    }

    private void initData() {
        max = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_counting_max", 10);
        amount = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_counting_amount", 10);
        right = 0;
        index = 0;
    }

    private void initView() {
        if (index >= amount) {
            showResult();
            return;
        }
        clickable = true;
        options = "";
        setHeaderText((index + 1) + " / " + amount);
        Random random = new Random();
        iconRes = Constant.MATH_COUNTING[random.nextInt(Constant.MATH_COUNTING.length)];
        // For max above 1 the count is 1 to max - 1, so max 10 gives 1 to 9; for max of 1 or less
        // the count is max itself.
        if (max <= 1) {
            answer = max;
        } else {
            answer = 1 + random.nextInt(max - 1);
        }
        ImageView ivCountingIcon = (ImageView) findViewById(R.id.iv_counting_icon);
        ivCountingIcon.setImageResource(iconRes);
        // A new adapter per question, given the icon and the count, replaces the previous grid
        // contents.
        MathCountingAdapter adapter = new MathCountingAdapter(getApplicationContext(), iconRes, answer);
        WrapContentGridView gridView = (WrapContentGridView) findViewById(R.id.wcgv_math_counting);
        gridView.setAdapter(adapter);
        TextView tvAnswer = (TextView) findViewById(R.id.tv_math_description_question);
        tvAnswer.setText("");
        tvAnswer.setTextColor(getResources().getColor(R.color.medium_black));
        TextView tvAnswerResult = (TextView) findViewById(R.id.tv_answer_result);
        tvAnswerResult.setText("");

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_content);
        // Scrolls back to the top so each new question starts at its beginning.
        scrollView.scrollTo(0, 0);
    }

    private void showResult() {
        // Integer percentage rounded down; 9 of 10 gives 90.
        int rate = right * 100 / amount;
        new MathResultDialog(MathCountingActivity.this, rate, button -> {
            if (button == 1) {
                startPractice(null);
            } else {
                finish();
            }
        }, false).show();

        if (rate >= 100) {
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomWin());
        }
    }

    public void startPractice(View view) {
        initData();
        initView();
    }

    /**
     * 选择选项
     *
     * @param v 当前选项
     */
    public void clickOption(View v) {
        // The click sound plays even when taps are being ignored.
        mySound.play(R.raw.click);
        if (!clickable) {
            return;
        }
        Button button = (Button) v;
        String option = button.getText().toString();
        if (StringUtils.isEmpty(options)) {
            options = option;
        } else {
            // Each tapped label is appended, so tapping 1 then 2 gives "12".
            options = options + option;
        }
        TextView tvAnswer = (TextView) findViewById(R.id.tv_math_description_question);
        tvAnswer.setText(options);
        int answerLength = String.valueOf(answer).length();
        // Judging waits for as many digits as the answer has: for 12 the first tap only shows "1",
        // while for 7 a single tap is judged at once.
        if (options.length() < answerLength) {
            return;
        }
        clickable = false;
        int result = Integer.parseInt(options);

        TextView tvAnswerResult = (TextView) findViewById(R.id.tv_answer_result);
        if (result == answer) {
            right++;
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomRight());
            tvAnswerResult.setText("回答正确");
            tvAnswerResult.setTextColor(getResources().getColor(R.color.quavotia_dark_green));
        } else {
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomError());
            tvAnswerResult.setText("回答错误");
            tvAnswerResult.setTextColor(getResources().getColor(R.color.quavotia_red));
        }
        // index must advance before the delayed message so that initView can tell whether the
        // round is over.
        index++;
        // handler延迟
        hd.sendEmptyMessageDelayed(201, 3000);
    }

    /**
     * Lets the user retype the answer; clickable is untouched, so after judging the display clears
     * but no new digits are accepted.
     */
    public void clearAnswer(View v) {
        options = "";
        TextView tvAnswer = (TextView) findViewById(R.id.tv_math_description_question);
        tvAnswer.setText(options);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_math_counting;
    }

    @Override
    public void shareApp(View view) {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_counting_content);
        Bitmap result = QuavotiaUtils.loadBitmapFromView(container, null);
        result = QuavotiaUtils.attachQrCode(getApplicationContext(), result, getString(R.string.app_name) + "-口算练习");
        ShareDialog dialog = new ShareDialog(MathCountingActivity.this, result);
        dialog.show();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 201) {
            initView();
        }
    }

}

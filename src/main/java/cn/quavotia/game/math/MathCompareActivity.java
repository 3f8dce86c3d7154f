/*
 * Runs a round of "compare two numbers" questions. The settings dialog starts the round, initData
 * loads the limits and resets the score, and initView shows one question at a time. clickOption
 * scores a tap on one of three operator buttons, records a MathResultDetail and posts message 201,
 * which brings handleMsg back to initView three seconds later. Once index reaches amount, initView
 * shows the result dialog instead, which can restart the round, open the recorded details or close
 * the screen. The clickable flag blocks further taps between an answer and the next question.
 */
package cn.quavotia.game.math;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.math.model.MathResultDetail;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MathCompareActivity extends BaseADActivity {

    private int number1, number2;

    /**
     * The correct comparison symbol for the current pair, one of Operator.GREAT, EQUAL or LESS;
     * clickOption compares the tapped button's text against it.
     */
    private String answer;

    /**
     * Upper bound for both numbers, which are drawn from 1 to max; initData replaces it with the
     * stored setting.
     */
    private int max = 10;

    private int amount = 10;

    TextView tvNumber1, tvNumber2;

    /**
     * Zero-based position of the current question; clickOption advances it and initView ends the
     * round when it reaches amount.
     */
    private int index = 0;

    private int right = 0;

    /**
     * When true, each side may be shown as a sum or difference with the same value instead of the
     * bare number.
     */
    private boolean equation = false;

    /**
     * One entry per answered question, cleared at the start of each round and passed to the detail
     * screen from showResult.
     */
    private List<MathResultDetail> results = new ArrayList<>();

    /**
     * Set when a question is shown and cleared on the first tap, so only one answer counts during
     * the three-second pause.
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
        // The dialog callback ignores its argument and always starts a fresh round.
        new MathSettingCompareDialog(MathCompareActivity.this, which -> startPractice(null)).show();
    }

    private void initData() {
        results.clear();
        max = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_compare_max", 10);
        amount = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_compare_amount", 10);
        equation = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_compare_equation", false);
        right = 0;
        index = 0;
    }

    private void initView() {
        if (index >= amount) {
            showResult();
            return;
        }
        clickable = true;
        setHeaderText((index + 1) + " / " + amount);
        Random random = new Random();
        number1 = 1 + random.nextInt(max);
        number2 = 1 + random.nextInt(max);
        // The answer is taken from the plain numbers before any equation text replaces them, so an
        // equation side is judged by its value.
        answer = getResult(number1, number2);
        String text1 = String.valueOf(number1);
        String text2 = String.valueOf(number2);
        // Each side becomes an equation independently with even odds, so a question may show zero,
        // one or two equations.
        if (equation) {
            if (random.nextBoolean()) {
                text1 = generateEquation(number1);
            }
            if (random.nextBoolean()) {
                text2 = generateEquation(number2);
            }
        }
        // The views are kept in fields because clickOption reads the displayed text, equation or
        // not, when recording the result.
        tvNumber1 = (TextView) findViewById(R.id.btn_math_compare1);
        tvNumber1.setText(text1);
        tvNumber2 = (TextView) findViewById(R.id.btn_math_compare2);
        tvNumber2.setText(text2);
        Button btnOption1 = (Button) findViewById(R.id.btn_math_option1);
        btnOption1.setText(Operator.GREAT);
        Button btnOption2 = (Button) findViewById(R.id.btn_math_option2);
        btnOption2.setText(Operator.EQUAL);
        Button btnOption3 = (Button) findViewById(R.id.btn_math_option3);
        btnOption3.setText(Operator.LESS);
        TextView tvAnswerResult = (TextView) findViewById(R.id.tv_answer_result);
        tvAnswerResult.setText("");
        TextView tvOperator = (TextView) findViewById(R.id.btn_math_compare_operator);
        tvOperator.setText("");
    }

    private String generateEquation(int number) {
        // Falls back to the plain number when no split is possible: a sum needs number to be at
        // least 2 so both parts are at least 1, and a difference needs a minuend from number to
        // max - 1, so number must be below max.
        if (number < 2 || (max - number) <= 0) {
            return String.valueOf(number);
        }
        Random random = new Random();
        String operator;
        if (random.nextBoolean()) {
            operator = Operator.PLUS;
        } else {
            operator = Operator.SUB;
        }
        int plus1 = 0, plus2 = 0, sub1 = 0, sub2 = 0;
        if (Operator.PLUS.equals(operator)) {
            // Sum case: plus1 is 1 to number - 1 and plus2 is the rest; for 5, plus1 = 3 gives
            // "3＋2".
            plus1 = random.nextInt(number - 1) + 1;
            plus2 = number - plus1;
        } else if (Operator.SUB.equals(operator)) {
            // Difference case: sub1 runs from number to max - 1 and sub2 is what is taken away;
            // with max 10 and number 4, sub1 = 7 gives "7－3".
            sub1 = random.nextInt(max - number) + number;
            sub2 = sub1 - number;
        }
        String equation = plus1 + operator + plus2;
        if (Operator.SUB.equals(operator)) {
            equation = sub1 + operator + sub2;
        }
        return equation;
    }

    private void showResult() {
        // Integer percentage of correct answers, rounded down; 7 of 10 gives 70.
        int rate = right * 100 / amount;
        new MathResultDialog(MathCompareActivity.this, rate, button -> {
            // Button 1 restarts with fresh settings, button 2 opens the detail list, and any other
            // value closes the screen.
            if (button == 1) {
                startPractice(null);
            } else if (button == 2) {
                Intent intent = new Intent(MathCompareActivity.this, MathResultDetailActivity.class);
                intent.putExtra("param_1_", (Serializable) results);
                startActivity(intent);
            } else {
                finish();
            }
        }, true).show();

        // The win sound plays only for a perfect round.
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
        if (!clickable) {
            return;
        }
        clickable = false;
        Button button = (Button) v;
        // initView labels the buttons with the Operator constants, so the label compares directly
        // against answer.
        String option = button.getText().toString();
        TextView tvOperator = (TextView) findViewById(R.id.btn_math_compare_operator);
        tvOperator.setText(option);
        TextView tvAnswerResult = (TextView) findViewById(R.id.tv_answer_result);
        if (option.equals(answer)) {
            right++;
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomRight());
            tvAnswerResult.setText("回答正确");
            tvAnswerResult.setTextColor(getResources().getColor(R.color.quavotia_dark_green));
        } else {
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomError());
            tvAnswerResult.setText("回答错误");
            tvAnswerResult.setTextColor(getResources().getColor(R.color.quavotia_red));
        }
        // Recorded whether right or wrong, with both sides as they were displayed.
        results.add(new MathResultDetail(tvNumber1.getText().toString(), tvNumber2.getText().toString(), answer,
                option, option.equals(answer)));
        index++;
        // Message 201 comes back through handleMsg, which calls initView to show the next question
        // or, after the last one, the result.
        hd.sendEmptyMessageDelayed(201, 3000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_math_compare;
    }

    @Override
    public void shareApp(View view) {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_counting_content);
        Bitmap result = QuavotiaUtils.loadBitmapFromView(container, null);
        result = QuavotiaUtils.attachQrCode(getApplicationContext(), result, getString(R.string.app_name) + "-口算练习");
        ShareDialog dialog = new ShareDialog(MathCompareActivity.this, result);
        dialog.show();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 201) {
            initView();
        }
    }

    /**
     * Returns the symbol that makes "n1 symbol n2" true; for 3 and 7 that is LESS.
     */
    private String getResult(int n1, int n2) {
        if (n1 > n2) {
            return Operator.GREAT;
        } else if (n1 < n2) {
            return Operator.LESS;
        } else {
            return Operator.EQUAL;
        }
    }

    public interface Operator {

        String GREAT = ">";

        String LESS = "<";

        String EQUAL = "=";

        String PLUS = "＋";

        String SUB = "－";

    }

}

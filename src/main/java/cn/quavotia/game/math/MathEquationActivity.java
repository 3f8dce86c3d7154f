/*
 * Runs a round of arithmetic questions: each shows an equation with one of its three numbers
 * replaced by a red question mark, and the user picks the missing value from six buttons. initData
 * loads the limits and builds the list of enabled operators. initView picks an operator, draws
 * operands that keep the result a whole number, hides one term and fills the buttons with a run of
 * nearby values. clickOption scores the tap and posts message 201, which three seconds later
 * brings back initView for the next question or, after amount questions, the result dialog.
 */
package cn.quavotia.game.math;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class MathEquationActivity extends BaseADActivity {

    private int number1, number2;
    /**
     * Value of number1 operator number2 for the current question.
     */
    private int result;
    private String operator;
    private boolean plus = true;
    private boolean sub = true;
    private boolean mul = false;
    private boolean div = false;
    private int max = 10;
    private int amount = 10;
    private int index = 0;
    private int right = 0;
    /**
     * The hidden term, which is number1, number2 or result.
     */
    private int answer;
    /**
     * Operators enabled in the settings, in the order plus, minus, times, divide; initView picks
     * one at random per question.
     */
    private List<String> operators = new ArrayList<>();
    private boolean clickable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeVisibility(R.id.btn_voice, View.GONE);
        showSetting();
        super.initAd();
    }

    private void showSetting() {
        new MathSettingEquationDialog(MathEquationActivity.this, which -> startPractice(null)).show();
    }

    private void initData() {
        max = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_max", 10);
        amount = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_amount", 10);
        plus = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_plus", true);
        sub = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_sub", true);
        mul = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_mul", false);
        div = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_div", false);
        operators.clear();
        if (plus) {
            operators.add(Operators.PLUS);
        }
        if (sub) {
            operators.add(Operators.SUB);
        }
        if (mul) {
            operators.add(Operators.MUL);
        }
        if (div) {
            operators.add(Operators.DIV);
        }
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
        operator = operators.get(random.nextInt(operators.size()));
        if (Operators.DIV.equals(operator)) {
            // Division is built backwards so it is exact: number2 is 1 to max/3 (at least 1) and
            // number1 is a multiple of it; with max 10, number2 = 3 and multiplier 2 give 6 ÷ 3 =
            // 2.
            number2 = random.nextInt(Math.max(max / 3, 1)) + 1;
            number1 = (random.nextInt(Math.max(1, max / number2)) + 1) * number2;
        } else if (Operators.SUB.equals(operator)) {
            // number1 comes from the upper part of the range, max/3 + 1 and up; with max 10 that
            // is 4 to 9.
            number1 = random.nextInt(Math.max(1, max * 2 / 3)) + max / 3 + 1;
            // Once number1 is at least 3, number2 runs from 1 to number1 - 1, so for 7 it is 1 to
            // 6 and the difference stays positive.
            number2 = random.nextInt(Math.max(2, number1 - 1)) + 1;
        } else {
            // Addition and multiplication share this range for both operands; with max 10 each is
            // 4 to 9.
            number1 = random.nextInt(Math.max(1, max * 2 / 3)) + max / 3 + 1;
            number2 = random.nextInt(Math.max(1, max * 2 / 3)) + max / 3 + 1;
        }
        result = getResult(operator, number1, number2);
        // Type 0 hides number1, type 1 hides number2 and type 2 hides the result, with equal odds.
        int type = random.nextInt(3);
        String question = null;
        if (type == 0) {
            answer = number1;
            question = "? " + operator + " " + number2 + " = " + result;
        } else if (type == 1) {
            answer = number2;
            question = number1 + " " + operator + " " + "? = " + result;
        } else {
            answer = result;
            question = number1 + " " + operator + " " + number2 + " = ?";
        }
        TextView tvAnswer = (TextView) findViewById(R.id.tv_math_description);
        SpannableString span = new SpannableString(question);
        // This local index is the position of the question mark and shadows the question counter;
        // the span paints just that character red.
        int index = question.indexOf("?");
        span.setSpan(new ForegroundColorSpan(Color.RED), index, index + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAnswer.setText(span);

        ImageView ivAnswerResult = (ImageView) findViewById(R.id.iv_answer_result);
        // Resource 0 clears the right or wrong icon left from the previous question.
        ivAnswerResult.setImageResource(0);

        List<Integer> answers = new ArrayList<>();
        answers.add(answer);
        // The options are six distinct non-negative values in a run of consecutive numbers that
        // includes the answer; start sets how far below the answer the run begins.
        int start = random.nextInt(6);
        int more = 0;
        while (answers.size() < 6) {
            // Candidates rise from answer - start, skipping negatives and the answer itself.
            // Answer 7 with start 2 gives 5 to 10; answer 1 with start 4 skips the negatives and
            // gives 0 to 5.
            int temp = answer - start + more;
            if (temp >= 0) {
                addAnswer(answers, temp);
            }
            more++;
        }
        // Shuffling places the correct value on a random button.
        Collections.shuffle(answers);
        Button btnOption1 = (Button) findViewById(R.id.btn_math_option1);
        Button btnOption2 = (Button) findViewById(R.id.btn_math_option2);
        Button btnOption3 = (Button) findViewById(R.id.btn_math_option3);
        Button btnOption4 = (Button) findViewById(R.id.btn_math_option4);
        Button btnOption5 = (Button) findViewById(R.id.btn_math_option5);
        Button btnOption6 = (Button) findViewById(R.id.btn_math_option6);

        btnOption1.setText(String.valueOf(answers.get(0)));
        btnOption2.setText(String.valueOf(answers.get(1)));
        btnOption3.setText(String.valueOf(answers.get(2)));
        btnOption4.setText(String.valueOf(answers.get(3)));
        btnOption5.setText(String.valueOf(answers.get(4)));
        btnOption6.setText(String.valueOf(answers.get(5)));
    }

    private void showResult() {
        // Integer percentage rounded down; 8 of 10 gives 80.
        int rate = right * 100 / amount;
        new MathResultDialog(MathEquationActivity.this, rate, button -> {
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

    private void addAnswer(List<Integer> answers, int answer) {
        if (!answers.contains(answer)) {
            answers.add(answer);
        }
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
        Button btnOption = (Button) v;
        String text = btnOption.getText().toString();
        // initView labels the buttons with plain numbers, so the text parses back to the option's
        // value.
        int option = Integer.parseInt(text);
        ImageView ivAnswerResult = (ImageView) findViewById(R.id.iv_answer_result);
        if (option == answer) {
            right++;
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomRight());
            ivAnswerResult.setImageResource(R.drawable.quavotia_icon_right);
        } else {
            MediaUtils.playResource(getApplicationContext(), Constant.getRandomError());
            ivAnswerResult.setImageResource(R.drawable.quavotia_icon_error);
        }
        index++;
        // Message 201 returns through handleMsg to initView after three seconds.
        hd.sendEmptyMessageDelayed(201, 3000);
    }

    private int getResult(String operator, int n1, int n2) {
        switch (operator) {
            case Operators.PLUS:
                return n1 + n2;
            case Operators.SUB:
                return n1 - n2;
            case Operators.MUL:
                return n1 * n2;
            case Operators.DIV:
                // Integer division; the operands chosen in initView divide exactly, so no
                // remainder is lost.
                return (n1 / n2);
            default:
                // Any other operator string yields 0.
                return 0;
        }
    }

    interface Operators {

        /**
         * 加
         */
        String PLUS = "+";

        /**
         * 减
         */
        String SUB = "-";

        /**
         * 乘
         */
        String MUL = "×";

        /**
         * 除
         */
        String DIV = "÷";

    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_math_equation;
    }

    @Override
    public void shareApp(View view) {
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_counting_content);
        Bitmap result = QuavotiaUtils.loadBitmapFromView(container, null);
        result = QuavotiaUtils.attachQrCode(getApplicationContext(), result, getString(R.string.app_name) + "-口算练习");
        ShareDialog dialog = new ShareDialog(MathEquationActivity.this, result);
        dialog.show();
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 201) {
            initView();
        }
    }

}

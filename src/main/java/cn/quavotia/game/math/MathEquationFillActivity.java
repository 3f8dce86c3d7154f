/*
 * Runs a timed arithmetic quiz. initData loads the number limit, question count, enabled operators
 * and blank placement from SettingDao, then each initView call builds one random equation, blanks
 * one of its numbers and shows the text on either side of the blank. clickOption collects digit
 * buttons until the answer's digit count is reached, grades the input, records a MathResultDetail
 * and posts message 201, whose delayed handling calls initView again. Once index reaches amount,
 * initView opens the score dialog instead of a new question. Fields such as number1..3, operator2
 * and answer are overwritten for every question.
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
import cn.quavotia.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 游戏-数学-口算填空
 *
 */
public class MathEquationFillActivity extends BaseADActivity {

  /**
   * Display symbols that also serve as the switch labels in getResult, so the operator shown and
   * the operator computed always match.
   */
  interface Operators {
    String PLUS = "＋";
    String SUB = "－";
    String MUL = "×";
    String DIV = "÷";
    String EQU = "＝";
  }

  private boolean plus = true, sub = true, mul = false, div = false;
  private int max = 10;
  private int amount = 10;
  /**
   * Blank placement mode from settings: 0 blanks any slot, 1 only an operand, 2 always the result.
   */
  private int pos = 0;
  private int index = 0;//第几题
  private int right = 0;//答对题数

  /**
   * Set to false once an answer is graded, so presses during the pause before the next question
   * are ignored.
   */
  private boolean clickable = false;//控制是否能够按键

  private String operator;//计算符
  private String operator2;//第二个计算符
  private TextView tvNumber1;
  private TextView tvNumber2;
  private int number1;//数字1
  private int number2;//数字2
  private int number3;//数字3
  /**
   * When true, addition and subtraction questions get a second + or − term from generateContiouns.
   */
  private boolean continous = false;

  private int result = 0;//计算结果
  /**
   * The number hidden by the blank; its digit count decides when clickOption stops collecting
   * input.
   */
  private int answer;//正确答案

  private TextView tvQuestion;

  private String options;

  /**
   * Holds one entry per graded question; it is passed to the detail screen as a Serializable
   * extra.
   */
  private List<MathResultDetail> results = new ArrayList<>();
  /**
   * Holds the enabled operators, and initView picks one uniformly. At least one must be enabled,
   * or Random.nextInt(0) throws.
   */
  private List<String> operators = new ArrayList<>();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    changeVisibility(R.id.btn_voice, View.GONE);
    showSetting();
    super.initAd();
  }

  private void showSetting() {
    // Practice starts only after the dialog reports back, so initData reads the values the dialog
    // has just saved.
    new MathSettingEquationDialog(this, obj -> startPractice(null)).show();
  }

  private void initData() {
    results.clear();
    // Settings are re-read on every start, so edits in the settings dialog take effect. The
    // defaults give 10 questions with numbers up to 10, using addition and subtraction.
    max = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_max", 10);
    amount = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_amount", 10);
    plus = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_plus", true);
    sub = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_sub", true);
    mul = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_mul", false);
    div = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_div", false);
    continous = SettingDao.getInstance(getApplicationContext()).getBooleanValue("key_math_continous", false);

    pos = SettingDao.getInstance(getApplicationContext()).getIntValue("key_math_position", 0);

    right = 0;
    index = 0;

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
  }

  /**
   * 初始化页面
   */
  private void initView() {
    // Reached from handleMsg after the last answer: index already equals amount, so the result
    // dialog replaces a new question.
    if (index >= amount) {
      showResult();
      return;
    }

    options = "";
    number3 = 0;
    operator2 = null;
    clickable = true;
    setHeaderText((index + 1) + " / " + amount);

    Random random = new Random();
    operator = operators.get(random.nextInt(operators.size()));

    if (Operators.DIV.equals(operator)) {
      // The divisor is 1..max/3 and the dividend is a multiple of it no larger than max, so the
      // quotient is exact. For example, max 10 with divisor 3 gives a dividend of 3, 6 or 9.
      number2 = random.nextInt(Math.max(max / 3, 1)) + 1;
      number1 = (random.nextInt(Math.max(1, max / number2)) + 1) * number2;
    } else if (Operators.PLUS.equals(operator)) {
      // The first addend is 0..max-1 and the second is 1..max-number1, so the sum stays at most
      // max. For example, max 10 with 7 allows 1 to 3.
      number1 = random.nextInt(max);

      if (number1 == max) {
        number2 = 0;
      } else {
        number2 = random.nextInt(max - number1) + 1;
      }

      generateContiouns();
    } else if (Operators.SUB.equals(operator)) {
      // For max 10 the minuend is 4..9. For a minuend of 3 or more, the subtrahend is
      // 1..minuend-1, so the difference is at least 1.
      number1 = random.nextInt(Math.max(1, max * 2 / 3)) + max / 3 + 1;
      number2 = random.nextInt(Math.max(2, number1 - 1)) + 1;

      generateContiouns();
    } else {
      // For max 10 each factor is 3..9, so products can go well past max.
      number1 = random.nextInt(Math.max(1, max * 3 / 4)) + max / 4 + 1;
      number2 = random.nextInt(Math.max(1, max * 3 / 4)) + max / 4 + 1;
    }

    result = getResult(operator, number1, number2);
    // The second term is applied to the first result, working left to right.
    if (!StringUtils.isEmpty(operator2)) {
      result = getResult(operator2, result, number3);
    }

    String num1 = "";
    String num2 = "";
    if (StringUtils.isEmpty(operator2)) {
      // pos 0 blanks any of the three slots, pos 1 only an operand, and pos 2 always the result.
      int tmpPos = random.nextInt(3);
      if (pos == 1) {
        tmpPos = random.nextInt(2);
      } else if (pos == 2) {
        tmpPos = 2;
      }

      // num1 holds the text before the blank and num2 the text after it. For example, blanking
      // number2 in 7＋3＝10 gives "7＋" and "＝10".
      if (tmpPos == 0) {
        answer = number1;
        num2 = operator + number2 + Operators.EQU + result;
      } else if (tmpPos == 1) {
        answer = number2;
        num1 = number1 + operator;
        num2 = Operators.EQU + result;
      } else {
        answer = result;
        num1 = number1 + operator + number2 + Operators.EQU;
      }
    } else {
      int tmpPos = random.nextInt(4);
      if (pos == 1) {
        tmpPos = random.nextInt(3);
      } else if (pos == 2) {
        tmpPos = 3;
      }

      if (tmpPos == 0) {
        answer = number1;
        num2 = operator + number2 + operator2 + number3 + Operators.EQU + result;
      } else if (tmpPos == 1) {
        answer = number2;
        num1 = number1 + operator;
        num2 = operator2 + number3 + Operators.EQU + result;
      } else if (tmpPos == 2) {
        answer = number3;
        num1 = number1 + operator + number2 + operator2;
        num2 = Operators.EQU + result;
      } else {
        answer = result;
        num1 = number1 + operator + number2 + operator2 + number3 + Operators.EQU;
      }
    }

    tvNumber1 = findViewById(R.id.tv_math_description_left);
    tvNumber1.setText(num1);
    tvNumber2 = findViewById(R.id.tv_math_description_right);
    tvNumber2.setText(num2);

    tvQuestion = findViewById(R.id.tv_math_description_question);
    tvQuestion.setText("");
    tvQuestion.setTextColor(getResources().getColor(R.color.medium_black));

    TextView tvResult = findViewById(R.id.tv_answer_result);
    tvResult.setText("");
  }

  /**
   * Adds a second + or − term bounded by the first result. A plus term keeps the total at most max
   * and a minus term keeps it at least zero. When the continuous setting is off, it clears
   * operator2 and number3 instead.
   */
  private void generateContiouns() {
    if (!continous) {
      operator2 = null;
      number3 = 0;
      return;
    }

    Random random = new Random();
    operator2 = random.nextBoolean() ? Operators.PLUS : Operators.SUB;

    int val = getResult(operator, number1, number2);

    if (Operators.PLUS.equals(operator2)) {
      if (val == max) {
        number3 = 0;
      } else {
        // For example, max 10 with a first result of 7 gives a third number of 1..3.
        number3 = random.nextInt(max - val) + 1;
      }

    } else if (Operators.SUB.equals(operator2)) {
      if (val <= 0) {
        number3 = 0;
      } else {
        // For example, a first result of 5 gives 1..5, so the total lands in 0..4.
        number3 = random.nextInt(val) + 1;
      }

    }
  }


  private void showResult() {
    // Integer percentage: 7 right out of 10 gives 70.
    int rate = right * 100 / amount;
    new MathResultDialog(this, rate, obj -> {
      // Callback values follow MathResultDialog: 1 restarts with the saved settings, 2 opens the
      // detail list, and anything else closes the activity.
      if (obj == 1) {
        startPractice(null);
      } else if (obj == 2) {
        Intent intent = new Intent(MathEquationFillActivity.this, MathResultDetailActivity.class);
        intent.putExtra("param_1_", (Serializable) results);
        startActivity(intent);
      } else {
        finish();
      }
    }, true).show();

    if (rate >= 100) {
      MediaUtils.playResource(getApplicationContext(), Constant.getRandomWin());
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.game_activity_math_equation_fill;
  }

  public void startPractice(View view) {
    initData();
    initView();
  }

  public void clearAnswer(View view) {
    options = "";
    TextView tvQuestion = findViewById(R.id.tv_math_description_question);
    tvQuestion.setText(options);
  }

  public void clickOption(View view) {
    mySound.play(R.raw.click);
    if (!clickable) {
      return;
    }

    Button btn = (Button) view;
    String res = btn.getText().toString();
    if (StringUtils.isEmpty(options)) {
      options = res;
    } else {
      options += res;
    }

    TextView tvQuestion = findViewById(R.id.tv_math_description_question);
    tvQuestion.setText(options);

    // Input ends as soon as the typed length reaches the answer's digit count, for example after
    // three presses for 100.
    int answerLen = String.valueOf(answer).length();
    if (options.length() < answerLen) {
      return;
    }

    // Locking before grading stops extra presses from adding a second record for this question.
    clickable = false;
    int selectAnswer = Integer.parseInt(options);

    TextView tvResult = findViewById(R.id.tv_answer_result);
    if (selectAnswer == answer) {
      right++;
      MediaUtils.playResource(getApplicationContext(), Constant.getRandomRight());
      tvResult.setText("回答正确");
      tvResult.setTextColor(getResources().getColor(R.color.quavotia_dark_green));
    } else {
      MediaUtils.playResource(getApplicationContext(), Constant.getRandomError());
      tvResult.setText("回答错误");
      tvResult.setTextColor(getResources().getColor(R.color.quavotia_red));
    }

    // Stores both displayed halves with the expected and entered numbers, so the detail screen can
    // show the question without recomputing it.
    MathResultDetail detail = new MathResultDetail(tvNumber1.getText().toString(),
        tvNumber2.getText().toString(),
        String.valueOf(answer), String.valueOf(selectAnswer), selectAnswer == answer);
    results.add(detail);

    index++;

    // After 3 seconds handleMsg receives 201 and calls initView; until then the verdict stays on
    // screen.
    hd.sendEmptyMessageDelayed(201, 3000);
  }

  /**
   * 获取两数之间的计算结果
   *
   * @param op 计算符
   * @param n1 数字1
   * @param n2 数字2
   * @return 计算结果，计算符未知时为0
   */
  private int getResult(String op, int n1, int n2) {
    // Returns 0 for any symbol not listed. Integer division truncates, but the DIV generator only
    // produces exact multiples.
    int res = 0;
    switch (op) {
      case Operators.PLUS:
        res = n1 + n2;
        break;
      case Operators.SUB:
        res = n1 - n2;
        break;
      case Operators.MUL:
        res = n1 * n2;
        break;
      case Operators.DIV:
        res = n1 / n2;
        break;
      default:
        break;
    }
    return res;
  }

  @Override
  public void shareApp(View view) {
    // Captures the content layout as a bitmap, attaches a QR code with the app name caption and
    // hands the image to ShareDialog.
    LinearLayout ll = findViewById(R.id.ll_counting_content);
    Bitmap bitmap = QuavotiaUtils.loadBitmapFromView(ll, null);
    bitmap = QuavotiaUtils.attachQrCode(getApplicationContext(), bitmap, getString(R.string.app_name) + "-口算练习");
    ShareDialog dialog = new ShareDialog(this, bitmap);
    dialog.show();

  }

  @Override
  public void handleMsg(Message msg) {
    if (msg.what == 201) {
      initView();
    }
  }
}

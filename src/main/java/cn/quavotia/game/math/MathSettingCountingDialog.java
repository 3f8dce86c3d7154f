/*
 * Settings dialog for the counting game, holding a maximum number and a question count. Both
 * values are loaded from SettingDao into TextViews, which keep the pending values while the plus
 * and minus buttons step them. Done parses the two texts, saves them, calls the listener and then
 * dismisses. The dialog cannot be cancelled, so Done is the only way out.
 */
package cn.quavotia.game.math;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.IntegerListener;

/**
 * 游戏-数学-口算练习设置弹框
 *
 */
public class MathSettingCountingDialog extends Dialog implements View.OnClickListener {

  /**
   * These keys are separate from the comparison dialog's keys, so the two games keep independent
   * limits. Both default to 10 when nothing is stored.
   */
  interface DB_KEY {
    String KEY_MAX = "key_math_counting_max";
    String KEY_AMOUNT = "key_math_counting_amount";
  }

  private IntegerListener listener;

  public MathSettingCountingDialog(Activity context, IntegerListener listener) {
    super(context);
    this.setCancelable(false);
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_math_counting_setting);

    initView();
  }

  private void initView() {

    TextView tv = findViewById(R.id.tv_math_max);
    tv.setText(String.valueOf(SettingDao.getInstance(getContext()).getIntValue(DB_KEY.KEY_MAX, 10)));
    tv = findViewById(R.id.tv_math_amount);
    tv.setText(String.valueOf(SettingDao.getInstance(getContext()).getIntValue(DB_KEY.KEY_AMOUNT, 10)));

    ImageButton btn = findViewById(R.id.ib_math_max_add);
    btn.setOnClickListener(this);
    btn = findViewById(R.id.ib_math_max_sub);
    btn.setOnClickListener(this);

    btn = findViewById(R.id.ib_math_amount_add);
    btn.setOnClickListener(this);
    btn = findViewById(R.id.ib_math_amount_sub);
    btn.setOnClickListener(this);

    Button btnDone = findViewById(R.id.btn_math_setting_done);
    btnDone.setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.ib_math_max_add) {
      addMax(null);
    } else if (view.getId() == R.id.ib_math_max_sub) {
      subMax(null);
    } else if (view.getId() == R.id.ib_math_amount_add) {
      addAmount(null);
    } else if (view.getId() == R.id.ib_math_amount_sub) {
      subAmount(null);
    } else if (view.getId() == R.id.btn_math_setting_done) {
      startPractice(null);
    }
  }

  /**
   * Saves before notifying the listener and dismisses last, so a listener reading these keys sees
   * the new values.
   */
  public void startPractice(View view) {
    TextView tvMax = findViewById(R.id.tv_math_max);
    int max = Integer.parseInt(tvMax.getText().toString());

    TextView tvAmount = findViewById(R.id.tv_math_amount);
    int amount = Integer.parseInt(tvAmount.getText().toString());

    SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_MAX, String.valueOf(max));
    SettingDao.getInstance(getContext()).saveSetting(DB_KEY.KEY_AMOUNT, String.valueOf(amount));

    if (listener != null) {
      listener.select(0);
    }

    this.dismiss();
  }

  /**
   * Only a floor of 1 is applied; there is no upper bound.
   */
  public void addMax(View view) {
    TextView tv = findViewById(R.id.tv_math_max);
    int max = Integer.parseInt(tv.getText().toString());
    max++;
    if (max <= 0) {
      max = 1;
    }
    tv.setText(String.valueOf(max));
  }

  /**
   * Stepping down from 1 gives 0, which the floor raises back to 1, so the value never drops below
   * 1.
   */
  public void subMax(View view) {
    TextView tv = findViewById(R.id.tv_math_max);
    int max = Integer.parseInt(tv.getText().toString());
    max--;
    if (max <= 0) {
      max = 1;
    }
    tv.setText(String.valueOf(max));
  }

  public void addAmount(View view) {
    TextView tv = findViewById(R.id.tv_math_amount);
    int amount = Integer.parseInt(tv.getText().toString());
    amount++;
    if (amount <= 0) {
      amount = 1;
    }
    tv.setText(String.valueOf(amount));
  }

  /**
   * Same floor as subMax: a question count of 1 stays at 1.
   */
  public void subAmount(View view) {
    TextView tv = findViewById(R.id.tv_math_amount);
    int amount = Integer.parseInt(tv.getText().toString());
    amount--;
    if (amount <= 0) {
      amount = 1;
    }
    tv.setText(String.valueOf(amount));
  }
}

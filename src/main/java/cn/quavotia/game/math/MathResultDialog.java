/*
 * A dialog that cannot be cancelled shows a score and reports the user's choice through
 * IntegerListener.select. The explain flag decides whether the detail link is shown and clickable.
 * Finish and restart dismiss the dialog before calling back. The detail link leaves it open, so
 * the user comes back to it after the detail screen.
 */
package cn.quavotia.game.math;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.listener.IntegerListener;

/**
 * 游戏-数学-结果弹框
 *
 */
public class MathResultDialog extends Dialog implements View.OnClickListener {

  private int score = 0;

  private IntegerListener listener;
  private boolean explain;

  public MathResultDialog(Activity context, int score, IntegerListener listener, boolean explain) {
    super(context);
    // Back presses and outside taps cannot close the dialog, so the round ends only through one of
    // its buttons.
    this.setCancelable(false);
    this.listener = listener;
    this.score = score;
    this.explain = explain;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.dialog_math_result);

    initView();
  }

  private void initView() {
    TextView tv = findViewById(R.id.tv_math_counting_score);
    tv.setText(String.valueOf(score));

    Button btn = findViewById(R.id.btn_math_finish);
    btn.setOnClickListener(this);
    btn = findViewById(R.id.btn_math_restart);
    btn.setOnClickListener(this);

    TextView tvExplain = findViewById(R.id.tv_math_result_detail);
    // When explain is false the link is hidden and has no listener, so value 2 cannot be sent.
    if (explain) {
      tvExplain.setVisibility(View.VISIBLE);
      tvExplain.setOnClickListener(this);
    } else {
      tvExplain.setVisibility(View.GONE);
    }

  }

  // 回调值：0 结束，1 重新开始，2 查看详情
  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btn_math_finish) {
      this.dismiss();
      if (listener != null) {
        listener.select(0);
      }
    } else if (view.getId() == R.id.btn_math_restart) {
      this.dismiss();
      if (listener != null) {
        listener.select(1);
      }
    } else if (view.getId() == R.id.tv_math_result_detail) {
      if (listener != null) {
        listener.select(2);
      }
    }
  }
}

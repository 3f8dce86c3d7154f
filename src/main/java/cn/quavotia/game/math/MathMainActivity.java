/*
 * Home screen of the math games. Each of the three public handlers ignores the clicked View and
 * starts one practice activity with an explicit Intent: equation filling, counting, or comparing
 * sizes. No extras are passed.
 */
package cn.quavotia.game.math;

import android.content.Intent;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;

/**
 * 数学游戏首页
 *
 */
public class MathMainActivity extends BaseActivity {

  @Override
  public int getLayoutId() {
    return R.layout.game_activity_math_main;
  }

  /**
   * 显示口算填空
   *
   * @param view
   */
  public void showEquation(View view) {
    Intent intent = new Intent(MathMainActivity.this, MathEquationFillActivity.class);
    startActivity(intent);
  }

  /**
   * 点数练习
   *
   * @param view
   */
  public void showCounting(View view) {
    Intent intent = new Intent(MathMainActivity.this, MathCountingActivity.class);
    startActivity(intent);
  }

  /**
   * 显示比较大小
   *
   * @param view
   */
  public void showCompare(View view) {
    Intent intent = new Intent(MathMainActivity.this, MathCompareActivity.class);
    startActivity(intent);
  }
}

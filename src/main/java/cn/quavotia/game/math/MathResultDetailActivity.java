/*
 * Lists the answers of a finished quiz. onCreate reads the MathResultDetail list stored under
 * "param_1_" and hands it to MathResultDetailAdapter for the ListView.
 */
package cn.quavotia.game.math;

import android.os.Bundle;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.game.math.adapter.MathResultDetailAdapter;
import cn.quavotia.game.math.model.MathResultDetail;

import java.util.List;

/**
 * 游戏-数学-答题详情
 *
 */
public class MathResultDetailActivity extends BaseActivity {

  private List<MathResultDetail> results;

  private MathResultDetailAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setHeaderText("答题详情");

    results = (List<MathResultDetail>) getIntent().getSerializableExtra("param_1_");
    // A missing or empty list closes the screen at once, before the ListView or adapter is set up.
    if (results == null || results.size() <= 0) {
      finish();
      return;
    }

    ListView lv = findViewById(R.id.lv_math_results);
    adapter = new MathResultDetailAdapter(this, results);
    lv.setAdapter(adapter);
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_math_result_detail;
  }

}

/*
 * Hosts a Schulte grid game. A size dialog sets rowCount, the start button hands control to
 * SchulteGridView, and the view reports the elapsed time back through onSchulteCompleted. Best
 * times are stored in SettingDao under a key ending with the row count, so each grid size keeps
 * its own record, and refreshBestScore shows the record for the current size.
 */
package cn.quavotia.game.schulte.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.schulte.dialog.SchulteGridSettingDialog;
import cn.quavotia.game.schulte.listener.SchulteListener;
import cn.quavotia.game.schulte.view.SchulteGridView;
import cn.quavotia.listener.CallbackListener;

/**
 * 舒尔特方格游戏页面
 */
public class SchulteGridActivity extends BaseADActivity implements View.OnClickListener, SchulteListener {
    SchulteGridView schulteView;
    LinearLayout llSchulteDesc;
    TextView tvSchulteResult;
    private TextView tvSchulteBestScore;
    int rowCount;
    Button btnRowCount;

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_schulte_grid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("舒尔特方格");
        //初始化视图
        initView();
        super.initAd();
    }

    private void initView() {
        // The dialog callback uses schulteView and btnRowCount, which are assigned further down.
        // It runs only on a later tap, by which time both are set. Choosing a size resets the
        // prompt and shows that size's record.
        findViewById(R.id.btn_schulte_count_setting).setOnClickListener(view -> new SchulteGridSettingDialog(this, new CallbackListener<Integer>() {
            @Override
            public void select(Integer data, int index) {
                rowCount = data;
                schulteView.setRowCount(rowCount);
                btnRowCount.setText(rowCount + "X" + rowCount);
                refreshBestScore();
                tvSchulteResult.setText("用最快的速度从小到大依次点击数字");
                llSchulteDesc.setVisibility(View.VISIBLE);
            }
        }).show());
        schulteView = (SchulteGridView) findViewById(R.id.sgv_schulte_view);
        // The default grid is 5x5. rowCount must match the view so that the score key belongs to
        // the grid actually played.
        rowCount = 5;
        schulteView.setRowCount(5);
        findViewById(R.id.btn_schulte_grid_start).setOnClickListener(this);
        llSchulteDesc = (LinearLayout) findViewById(R.id.ll_schulte_game_description);
        tvSchulteResult = (TextView) findViewById(R.id.tv_schulte_grid_description);
        tvSchulteBestScore = (TextView) findViewById(R.id.tv_schulte_best_score);
        btnRowCount = (Button) findViewById(R.id.btn_schulte_count_setting);
        refreshBestScore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_schulte_grid_start:
                //开始
                schulteView.start(this);
                llSchulteDesc.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onSchulteCompleted(long takeTime) {
        long bestTime;
        // takeTime is in milliseconds, so 12345 is shown as 12.345 seconds.
        tvSchulteResult.setText("本次用时" + (float) (takeTime / 1000.0) + "秒");
        llSchulteDesc.setVisibility(View.VISIBLE);
        bestTime = SettingDao.getInstance(this).getLongValue("key_schulte_grid_score" + rowCount, -1);
        // A stored value of 0 or less means there is no record (the default is -1). Otherwise,
        // only a faster time replaces the record.
        if (bestTime <= 0 || bestTime > takeTime) {
            SettingDao.getInstance(this).saveSetting("key_schulte_grid_score" + rowCount, String.valueOf(takeTime));
            refreshBestScore();
        }
    }

    final void refreshBestScore() {
        long bestTime = SettingDao.getInstance(this).getLongValue("key_schulte_grid_score" + rowCount, -1);
        // Clears the text when no record exists, so switching sizes doesn't leave another size's
        // best on screen.
        if (bestTime > 0) {
            tvSchulteBestScore.setText("最佳成绩：" + (float) (bestTime / 1000.0) + "秒");
        }else{
            tvSchulteBestScore.setText("");
        }
    }
}

/*
 * Shows one day of feed records for the logged-in user, with a summary computed on the device. The
 * date starts at today, and showPrevious and showNext move it one day at a time, never past the
 * current time. Each date change calls initData, which fetches that day's records, loads them into
 * the adapter and rebuilds the summary from the adapter's contents. Tapping a row, or picking a
 * type in FeedRecordTypeDialog, opens FeedRecordCreateActivity with the record under "param_1_".
 * Every return from that screen triggers a reload.
 */
package cn.quavotia.tools.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.data.Constant;
import cn.quavotia.tools.feed.adapter.FeedRecordItemAdapter;
import cn.quavotia.tools.feed.api.FeedInterface;
import cn.quavotia.tools.feed.dialog.FeedRecordTypeDialog;
import cn.quavotia.tools.feed.model.BabyFeedRecord;
import cn.quavotia.tools.feed.model.BabyFeedReport;
import cn.quavotia.tools.feed.model.FeedRecordType;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.ToastUtils;

import java.util.Date;
import java.util.List;

public class FeedRecordMainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    TextView tvReportDate;
    TextView tvReportContent;
    private BabyFeedReport report;
    private FeedRecordItemAdapter adapter;
    /**
     * Null until initData first runs; null is treated as today.
     */
    private Date date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setHeaderText("育儿记录");
        initView();
        initData();
    }

    private void initView() {
        tvReportDate = findViewById(R.id.tv_feed_report_date);
        tvReportContent = findViewById(R.id.tv_feed_report_content);

        adapter = new FeedRecordItemAdapter(this, null);
        ListView lvRecordList = findViewById(R.id.lv_feed_record_list);
        lvRecordList.setAdapter(adapter);
        lvRecordList.setOnItemClickListener(this);
    }

    private void initData() {
        if (date == null) {
            date = new Date();
        }
        // The dialog is closed in onSuccess, after the list and the summary have been refreshed.
        showDialog("loading...");
        RetrofitUtils.buildDataServer().create(FeedInterface.class)
                .fetchFeedRecord(getLoginUserId(), Constant.FORMAT.format(date))
                .enqueue(new QuavotiaCallback<List<BabyFeedRecord>>() {
                    @Override
                    public void onSuccess(List<BabyFeedRecord> recordList) {
                        adapter.update(recordList);
                        refreshReport();
                        closeDialog();
                    }
                });
    }

    public void showPrevious(View view) {
        if (date == null) {
            date = new Date();
        }
        // Moves back exactly 86,400,000 ms. There is no lower bound, so earlier days can always be
        // reached.
        date = new Date(date.getTime() - 24 * 3600 * 1000);
        initData();
    }

    public void showNext(View view) {
        if (date == null) {
            date = new Date();
            initData();
        } else {
            long newTime = date.getTime() + 24 * 3600 * 1000;
            // A step whose result would lie in the future is ignored. When the date is already
            // today, the next day is later than now, so nothing happens.
            if (newTime > new Date().getTime()) {
                return;
            }
            date = new Date(newTime);
            initData();
        }
    }

    private void refreshReport() {
        tvReportDate.setText(Constant.FORMAT.format(date));
        // An empty day clears report and shows the placeholder text instead of a summary.
        if (adapter == null || adapter.getCount() <= 0) {
            report = null;
            tvReportContent.setText("暂无记录");
        } else {
            report = new BabyFeedReport();
            for (BabyFeedRecord record : adapter.getRecords()) {
                // Milk, formula, water, sleep and meal add up record values, while medicine counts
                // records. For example, milk records of 90 and 120 give milk 210. Types not listed
                // here are skipped.
                if (record.getType() == FeedRecordType.MILK.getId()) {
                    report.setMilk(report.getMilk() + record.getValue());
                } else if (record.getType() == FeedRecordType.FORMULA.getId()) {
                    report.setFormula(report.getFormula() + record.getValue());
                } else if (record.getType() == FeedRecordType.WATER.getId()) {
                    report.setWater(report.getWater() + record.getValue());
                } else if (record.getType() == FeedRecordType.SLEEP.getId()) {
                    report.setSleep(report.getSleep() + record.getValue());
                } else if (record.getType() == FeedRecordType.MEAL.getId()) {
                    report.setMeal(report.getMeal() + record.getValue());
                } else if (record.getType() == FeedRecordType.MEDICINE.getId()) {
                    report.setMedicine(report.getMedicine() + 1);
                } else if (record.getType() == FeedRecordType.PEE.getId()) {
                    // Every PEE record adds one pee, and those with a positive value (the ticked
                    // checkbox) also add one poop. For example, values 1, 0 and 1 give pee 3 and
                    // poop 2.
                    report.setPee(report.getPee() + 1);
                    if (record.getValue() > 0) {
                        report.setPoop(report.getPoop() + 1);
                    }
                }
            }
            tvReportContent.setText(report.getReportContent());
        }
    }

    public void createFeedRecord(View view) {
        new FeedRecordTypeDialog(this, (type, pos) -> {
            // Only the type is set, so the create screen starts with an empty form for that type.
            BabyFeedRecord record = new BabyFeedRecord();
            record.setType(type.getId());
            startCreateRecord(record);
        }).show();
    }

    private void startCreateRecord(BabyFeedRecord record) {
        // Blocks a null row or a record with no type, which the create screen would reject anyway.
        if (record != null && record.getType() > 0) {
            Intent intent = new Intent(FeedRecordMainActivity.this, FeedRecordCreateActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("param_1_", record);
            intent.putExtras(bundle);
            startActivityForResult(intent, 1024);
        } else {
            ToastUtils.showSystemLongToast(this, "数据错误");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // refresh list
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_record_main;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Passes the stored record, so the edit screen gets its id and shows the delete button.
        BabyFeedRecord record = adapter.getRecordAt(pos);
        startCreateRecord(record);
    }
}

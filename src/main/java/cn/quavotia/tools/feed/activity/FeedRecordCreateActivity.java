/*
 * Creates or edits one feed record that the caller passes in under the "param_1_" extra. onCreate
 * closes the screen unless the record has a positive type. Otherwise it resolves the
 * FeedRecordType, and initView builds the form from it: a number row for NUMBER types, a checkbox
 * for types with a hint, and a delete button only for records with a positive id. saveFeedRecord
 * writes the form back into the same record object and posts it. On success the screen finishes
 * with result code 1024, and the list screen reloads. The time moves as text in tvDate, formatted
 * and parsed with DateTimePickDialogUtil.FORMAT.
 */
package cn.quavotia.tools.feed.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.model.ResponseData;
import cn.quavotia.tools.feed.api.FeedInterface;
import cn.quavotia.tools.feed.model.BabyFeedRecord;
import cn.quavotia.tools.feed.model.FeedRecordType;
import cn.quavotia.utils.DateTimePickDialogUtil;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import java.text.ParseException;
import java.util.Date;

public class FeedRecordCreateActivity extends BaseActivity {

    /**
     * Both modes share this object: initView reads its fields into the form, and saveFeedRecord
     * writes the edited values back into it before posting.
     */
    protected BabyFeedRecord record;
    protected FeedRecordType type;

    protected Button btnDelete;

    protected TextView tvDate;
    protected LinearLayout llCheckbox;
    protected CheckBox cbHint;

    protected LinearLayout llInput;
    protected EditText etValue;
    protected TextView tvUnit;

    protected EditText etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        record = (BabyFeedRecord) this.getIntent().getSerializableExtra("param_1_");
        // A type of zero or less means no type was chosen, so a toast is shown and the screen
        // closes; the return stops initView from running with no type to build the form from.
        if (record == null || record.getType() <= 0) {
            ToastUtils.showSystemLongToast(this, "请选择类型");
            this.finish();
            return;
        }

        // The resolved type sets the header text and drives every visibility choice in initView
        // and the value rule in saveFeedRecord.
        type = FeedRecordType.findById(record.getType());
        setHeaderText("添加记录 - " + type.getName());
        initView();
    }

    private void initView() {
        btnDelete = findViewById(R.id.btn_record_delete);
        // Only records with a positive id can be deleted, so new records hide the button.
        if (record.getId() > 0) {
            btnDelete.setVisibility(View.VISIBLE);
            final FeedRecordCreateActivity activity = this;
            btnDelete.setOnClickListener(view ->
                    QuavotiaDialog.showDialog(activity, "删除记录", "确定要删除这条记录吗？",
                            "确定", "取消", null,
                            new QuavotiaDialog.DialogListener() {
                                @Override
                                public void submit() {
                                    RetrofitUtils.buildDataServer().create(FeedInterface.class)
                                            .deleteFeedRecord(record.getId())
                                            .enqueue(new QuavotiaCallback<ResponseData<String>>() {
                                                @Override
                                                public void onSuccess(ResponseData<String> responseData) {
                                                    // The screen closes before the optional toast, so it
                                                    // closes even when the server sends no message. No
                                                    // result is set here, but the list still reloads
                                                    // because its onActivityResult ignores the codes.
                                                    activity.finish();
                                                    if (!StringUtils.isEmpty(responseData.getMessage())) {
                                                        ToastUtils.showSystemLongToast(activity, responseData.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onFailed(String message) {
                                                    ToastUtils.showSystemLongToast(activity, message);
                                                }
                                            });
                                }
                            }));
        } else {
            btnDelete.setVisibility(View.GONE);
        }

        tvDate = findViewById(R.id.tv_feed_record_time);
        // A new record with no createTime starts at the current time, shown in the same format
        // that saveFeedRecord parses back.
        tvDate.setText(DateTimePickDialogUtil.FORMAT.format(
                record.getCreateTime() == null ? new Date() : record.getCreateTime()));

        llCheckbox = findViewById(R.id.ll_feed_record_checkbox);
        cbHint = findViewById(R.id.cb_feed_record_hint);

        llInput = findViewById(R.id.ll_feed_record_input);
        etValue = findViewById(R.id.et_feed_record_value);
        etDescription = findViewById(R.id.et_feed_record_desc);
        tvUnit = findViewById(R.id.tv_feed_record_unit);

        // The value is cleared for non-number types, so stale text is not kept in the hidden
        // field.
        if (type.getInput() == FeedRecordType.InputType.NUMBER) {
            llInput.setVisibility(View.VISIBLE);
        } else {
            llInput.setVisibility(View.GONE);
            etValue.setText("");
        }
        // This check runs after the input check and can hide llInput again, so a type with a hint
        // shows only the checkbox. Without a hint, a stored value of 120 is shown as "120", while
        // 0 leaves the field empty.
        if (StringUtils.isEmpty(type.getHint())) {
            llCheckbox.setVisibility(View.GONE);
            cbHint.setChecked(false);
            etValue.setText(record.getValue() > 0 ? String.valueOf(record.getValue()) : null);
        } else {
            llCheckbox.setVisibility(View.VISIBLE);
            cbHint.setText(type.getHint());
            llInput.setVisibility(View.GONE);
            etValue.setText(null);
            // A positive stored value means the box was ticked, which matches the 1 or 0 that
            // saveFeedRecord stores.
            cbHint.setChecked(record.getValue() > 0);
        }

        tvUnit.setText(type.getUnit());
        etDescription.setText(record.getDescription());
    }

    public void saveFeedRecord(View view) {
        int value;
        if (type.getInput() == FeedRecordType.InputType.NUMBER) {
            value = 0;
            try {
                // Empty or non-numeric text throws and leaves value at 0, which the check below
                // rejects. For example, "abc" gives 0 and only a toast, while "90" saves 90.
                value = Integer.parseInt(etValue.getText().toString());
            } catch (Exception e) {
                // empty
            }
            if (value <= 0) {
                ToastUtils.showSystemLongToast(this, "请输入数量");
                return;
            }
        } else {
            // Checkbox types store a flag: 1 when ticked, 0 when not.
            value = cbHint.isChecked() ? 1 : 0;
        }

        record.setType(type.getId());
        record.setUser(getLoginUserId());
        Date date;
        try {
            // The shown time text is parsed back into a Date; if it cannot be parsed, the current
            // time is used instead.
            date = DateTimePickDialogUtil.FORMAT.parse(tvDate.getText().toString());
        } catch (ParseException e) {
            date = new Date();
        }
        record.setCreateTime(date);
        record.setValue(value);
        record.setDescription(etDescription.getText().toString());
        // The same create call is sent whether or not the record already has an id.
        RetrofitUtils.buildDataServer().create(FeedInterface.class)
                .createFeedRecord(record).enqueue(new QuavotiaCallback<BabyFeedRecord>() {
            @Override
            public void onSuccess(BabyFeedRecord record) {
                ToastUtils.showSystemLongToast(FeedRecordCreateActivity.this, "保存成功");
                finishForResult(record);
            }
        });
    }

    public void showDateTime(View view) {
        // The picker starts from the time currently shown and writes the chosen value back into
        // tvDate, where saveFeedRecord reads it.
        new DateTimePickDialogUtil(FeedRecordCreateActivity.this, tvDate.getText().toString())
                .dateTimePicKDialog(tvDate);
    }

    private void finishForResult(BabyFeedRecord record) {
        Intent data = new Intent();
        // The returned Intent carries no extras; the caller reloads its list rather than reading
        // data from the result.
        setResult(1024, data);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feed_record_create;
    }

}

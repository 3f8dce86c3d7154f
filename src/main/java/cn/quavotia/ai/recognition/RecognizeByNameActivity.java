/*
 * History screen limited to records with one recognized name, passed in as the param_1_ string
 * extra, which also becomes the header. Paging goes through queryNameRecognizeResult with the same
 * time cursor as the base screen.
 */
package cn.quavotia.ai.recognition;

import cn.quavotia.R;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.List;

import retrofit2.Call;

public class RecognizeByNameActivity extends RecognitionHistoryActivity {

    private String name;

    @Override
    protected void initData() {
        // An empty or missing name closes the screen; the header is set only for a valid name.
        name = getIntent().getStringExtra("param_1_");
        if(StringUtils.isEmpty(name)){
            finish();
            return;
        }
        //设置标题
        setHeaderText(name);
    }

    @Override
    protected void queryOld(long date, boolean isRefresh) {
        super.queryOld(date, isRefresh);

        Call<List<RecognizeResult>> result = RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).queryNameRecognizeResult(name, date);

        result.enqueue(new QuavotiaCallback<List<RecognizeResult>>(){
            @Override
            public void onSuccess(List<RecognizeResult> rstResult) {
                updateList(rstResult, isRefresh);
            }
        });
    }

    /**
     * Uses its own layout in place of the base history layout.
     */
    public int getLayoutId() {
        return R.layout.activity_recognize_by_name;
    }
}

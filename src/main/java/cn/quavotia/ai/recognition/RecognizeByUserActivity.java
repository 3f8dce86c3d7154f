/*
 * History screen limited to one user's records; the user id arrives as the param_1_ long extra,
 * and each page is requested with queryUserRecognizeResult.
 */
package cn.quavotia.ai.recognition;

import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.utils.RetrofitUtils;

import java.util.List;

import retrofit2.Call;

public class RecognizeByUserActivity extends RecognitionHistoryActivity {

    private long userId;

    @Override
    protected void initData() {
        // Keeps the base header text.
        super.initData();

        userId = getIntent().getLongExtra("param_1_", 0);
        // A missing extra yields 0, so a non-positive id closes the screen.
        if(userId <= 0){
            finish();
            return;
        }
    }

    @Override
    protected void queryOld(long date, boolean isRefresh) {
        super.queryOld(date, isRefresh);

        Call<List<RecognizeResult>> result = RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).queryUserRecognizeResult(userId, date);

        result.enqueue(new QuavotiaCallback<List<RecognizeResult>>(){
            @Override
            public void onSuccess(List<RecognizeResult> rstResult) {
                updateList(rstResult, isRefresh);
            }
        });
    }
}

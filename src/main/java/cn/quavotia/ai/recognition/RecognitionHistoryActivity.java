/*
 * Base screen for a paged, time-ordered list of recognition records loaded from the server.
 * onCreate runs initData and then initView. initView wires the load-more gesture and the adapter,
 * then asks queryOld for records older than now, replacing the list. Subclasses override queryOld
 * (and queryNew) to make the network call and hand the reply to updateList, which merges, sorts
 * and redraws. getMinTime and getMaxTime read the oldest and newest createTime in the shared
 * results list, which serve as cursors for the next older or newer page. The listener field turns
 * row taps into delete, explain, user or tag actions.
 */
package cn.quavotia.ai.recognition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.ai.recognition.model.RecObjectDescription;
import cn.quavotia.ai.recognition.model.RecognizeResult;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public abstract class RecognitionHistoryActivity extends BaseActivity {

    protected RecognitionHistoryAdapter adapter;
    protected ListView listView;
    protected SmartRefreshLayout smartRefreshLayout;
    /**
     * Shared list read by the adapter, the time cursors and the delete handler; it stays null
     * until the first updateList call creates it.
     */
    protected List<RecognizeResult> results;
    protected CardShareDialog explainDialog;

    public int getLayoutId() {
        return R.layout.activity_recognize_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData runs before initView so subclasses can read their intent extras and set the
        // header before the first query goes out.
        initData();
        initView();
    }

    protected void initData(){
        setHeaderText(R.string.quavotia_recognize_history);
    }

    protected void initView(){
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is off; only the load-more gesture at the bottom fetches more, always
        // from the oldest loaded time.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The oldest loaded createTime is the cursor for the next older page, e.g. an
                // oldest row at 1000 ms asks for records before 1000; false appends instead of
                // replacing.
                queryOld(getMinTime(), false);
            }
        });

        // results may still be null here; the adapter counts that as zero rows, and updateList
        // later passes in the filled list.
        adapter = new RecognitionHistoryAdapter(getApplicationContext(), results, listener);
        listView = findViewById(R.id.lv_recognize_list);
        listView.setAdapter(adapter);
        // The first load uses the current time as cursor and isRefresh true, so the reply replaces
        // whatever list exists.
        queryOld(new Date().getTime(), true);
    }

    protected RecognitionListener listener = new RecognitionListener() {
        @Override
        public void onDelete(View view) {
            // The delete button's tag holds the record id, set by the adapter as a long, so the
            // cast unboxes it.
            long id = (long) view.getTag();
            RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).deleteRecognizeResult(id).enqueue(new QuavotiaCallback<RecognizeResult>() {
                @Override
                public void onSuccess(RecognizeResult rstResult) {
                    // A negative state in the server's reply counts as confirmation; only then is
                    // the row with the returned id dropped locally and the list redrawn.
                    if(rstResult != null && rstResult.getState() < 0){
                        results.remove(findRecognizeResultById(rstResult.getId()));
                        adapter.updateList(results);
                    }
                }
            });
        }

        @Override
        public void onImage(RecognizeResult result) {
            // The dialog opens at once with the stored raw image and name; the explanation text is
            // filled in when the second request returns.
            explainDialog = new CardShareDialog(RecognitionHistoryActivity.this, 4,
                    result.getRecognizeRawImage(), result.getName(), null, null, getString(R.string.share_qr_title));
            explainDialog.show();

            RetrofitUtils.buildConfigServer(getApplicationContext()).create(RecognitionInterface.class).queryRecognizeExplain(result.getName()).enqueue(new QuavotiaCallback<RecObjectDescription>() {
                @Override
                public void onSuccess(RecObjectDescription recObjectDescription) {
                    // The reply may arrive after the user closed the dialog, so only a dialog
                    // still on screen is updated.
                    if(explainDialog != null && explainDialog.isShowing()){
                        explainDialog.updateExplain(recObjectDescription.getDescription());
                        explainDialog.updateDesc(recObjectDescription.getSpell());
                    }
                }
            });
        }

        @Override
        public void onUser(long userId) {
            Intent userIntent = new Intent(RecognitionHistoryActivity.this, RecognizeByUserActivity.class);
            // The target screen reads this extra with getLongExtra, so the id must stay a long.
            userIntent.putExtra("param_1_", userId);
            startActivity(userIntent);
        }

        @Override
        public void onTag(String tagText) {
            if(StringUtils.isEmpty(tagText)){
                return;
            }
            Intent intent = new Intent(RecognitionHistoryActivity.this, RecognizeByNameActivity.class);
            intent.putExtra("param_1_", tagText);
            startActivity(intent);
        }
    };

    /**
     * Linear scan over results; returns null when no loaded record has the id.
     */
    protected RecognizeResult findRecognizeResultById(long id){
        for(RecognizeResult result : results){
            if(result.getId() == id){
                return result;
            }
        }
        return null;
    }

    /**
     * The base versions only check the date and, for queryNew, stop the load-more spinner;
     * subclasses call them and then send the actual request.
     */
    protected void queryNew(long date, boolean isRefresh) {
        if(date <= 0){
            return;
        }

        smartRefreshLayout.finishLoadMore();
    }

    protected void queryOld(long date, boolean isRefresh) {
        if(date <= 0){
            return;
        }
    }

    /**
     * Merges a page into results: isRefresh clears the list first, otherwise the page is appended,
     * and the whole list is then re-sorted by RecognizeResult's natural order so rows from every
     * page end up in one order.
     */
    protected void updateList(List<RecognizeResult> rstResults, boolean isRefresh){
        if(results == null){
            results = new ArrayList<>();
        }
        if(isRefresh){
            results.clear();
        }
        results.addAll(rstResults);

        Collections.sort(results);
        adapter.updateList(results);
        smartRefreshLayout.finishLoadMore();
    }

    /**
     * Returns 0 when results is null or empty, otherwise the smallest createTime in ms, e.g. rows
     * at 500, 300 and 900 give 300.
     */
    public long getMinTime() {
        if(results == null){
            return 0;
        }
        long time = 0;
        for(RecognizeResult result : results){
            // A time of 0 marks that no row has been seen yet, so the first row seeds the minimum.
            if(time == 0){
                time = result.getCreateTime().getTime();
            }else if(time > result.getCreateTime().getTime()){
                time = result.getCreateTime().getTime();
            }
        }
        return time;
    }

    /**
     * Mirror of getMinTime for the largest createTime, e.g. 500, 300 and 900 give 900; it is the
     * cursor for fetching newer records.
     */
    public long getMaxTime() {
        if(results == null){
            return 0;
        }
        long time = 0;
        for(RecognizeResult result : results){
            if(time == 0){
                time = result.getCreateTime().getTime();
            }else if(time < result.getCreateTime().getTime()){
                time = result.getCreateTime().getTime();
            }
        }
        return time;
    }

}

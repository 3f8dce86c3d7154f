/*
 * Shows the signed-in user's favorite idioms in a grid and pages them in from the idiom server.
 * onCreate reads the search flag, builds the views, and then checks for a stored login id. If
 * there is none, it opens the login screen and closes itself; otherwise it fetches the first page.
 * Each fetch sends the compareTime cursor from the previous response and appends the rows to the
 * adapter, and pulling up for more repeats the same fetch. Tapping a cell opens the idiom detail
 * screen for that word.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import cn.quavotia.R;
import cn.quavotia.activity.admin.LoginActivity;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.search.adapter.IdiomItemAdapter;
import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.IdiomBasic;
import cn.quavotia.search.model.ResultWithCompareTime;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class FavedIdiomListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private IdiomItemAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Paging cursor from the server. It is null until the first response arrives, and each
     * successful page replaces it so the next request continues after it.
     */
    private String compareTime = null;
    private boolean enableSearch = false;
    /**
     * Login id read by checkLogin and sent with every fetch.
     */
    private String unionId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initView, which uses it to show or hide the search button.
        enableSearch = getIntent().getBooleanExtra("param_1_", false);
        setHeaderText("成语收藏");
        // Views are built before the login check so the adapter and refresh layout already exist
        // when the fetch callback uses them.
        initView();
        if (checkLogin()) initData();
    }

    private boolean checkLogin() {
        // An empty or missing stored value counts as logged out.
        unionId = SettingDao.getInstance(this.getApplicationContext()).getValue("KEY_LOGIN_USER_UNION_ID");
        if (StringUtils.isEmpty(unionId)) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            ToastUtils.showSystemLongToast(this, "请先登录");
            // Returning false makes onCreate skip the first fetch once this screen is closing.
            this.finish();
            return false;
        }
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_faved_gridview;
    }

    private void initView() {
        GridView listView = findViewById(R.id.gv_faved_item_list);
        // Starts with no rows; data arrives only through addData in initData.
        adapter = new IdiomItemAdapter(this, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initData();
            }
        });
        ImageButton ib_item_search = findViewById(R.id.ib_item_search);
        ib_item_search.setVisibility(enableSearch ? View.VISIBLE : View.GONE);
    }

    public void showSearch(View view) {

    }

    private void initData() {
        RetrofitUtils.buildIdiomServer().create(IdiomInterface.class)
                .listFavIdiom(unionId, compareTime)
                .enqueue(new QuavotiaCallback<BaseResponse<ResultWithCompareTime<IdiomBasic>>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultWithCompareTime<IdiomBasic>> baseResponse) {
                        // The cursor is saved before the rows are appended, so the next load-more
                        // request asks for the page after this one.
                        compareTime = baseResponse.getResult().getCompareTime();
                        adapter.addData(baseResponse.getResult().getData());
                        // Stops the load-more indicator; the failure path does the same so it does
                        // not keep spinning.
                        smartRefreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onFailed(String err) {
                        // Keeps the base callback's handling of the error before the indicator is
                        // stopped.
                        super.onFailed(err);
                        smartRefreshLayout.finishLoadMore();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IdiomBasic item = this.adapter.getIdiomBasicAt(position);
        Intent intent = new Intent(this, ShowIdiomDetailActivity.class);
        // The detail screen gets the idiom's word under "param_2_", not an id.
        intent.putExtra("param_2_", item.getWord());
        startActivity(intent);
    }
}

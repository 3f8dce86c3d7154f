/*
 * Shows a paged list of poem search results for a type and keyword passed in the launching Intent,
 * and opens a poem's detail screen when a row is tapped. onCreate reads the extras, binds the
 * shared data list to the adapter, and requests the first page. Each later page comes from the
 * refresh layout's load-more gesture, which calls queryPoems again with the page counter that the
 * previous response advanced.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.search.adapter.SearchPoemResultAdapter;
import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.PoemSearchResponse;
import cn.quavotia.search.model.PoemSearchResult;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchPoemResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {



    /**
     * Backing list owned here and handed to the adapter, so changes to it show after
     * notifyDataSetChanged.
     */
    public List<PoemSearchResult> data = new ArrayList<>();
    private SearchPoemResultAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * This default is replaced in onCreate by the Intent extra, which may be null if absent.
     */
    private String search_type = "all";
    private String search_keyword;
    /**
     * Page to request next; it starts at 1 and is reset only by creating a new activity.
     */
    private int nextPage = 1;


    @Override
    public int getLayoutId() {
        return R.layout.activity_idiom_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        search_type = getIntent().getStringExtra("param_1_");
        search_keyword = getIntent().getStringExtra("param_2_");
        setHeaderText("诗词列表");
        initList();
        queryPoems();
    }


    private void initList() {
        adapter = new SearchPoemResultAdapter(this, data);
        ListView listView = findViewById(R.id.lv_idiom_search_result);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        smartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setOnLoadMoreListener((refreshlayout) ->
                queryPoems()
        );
    }

    private void queryPoems() {
        if (StringUtils.isEmpty(search_keyword)) {
            return;
        }
        IdiomInterface poemService =
                RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);

        poemService.searchPoemAlbum(search_type, search_keyword, nextPage).enqueue(new QuavotiaCallback<BaseResponse<PoemSearchResponse>>() {
            @Override
            public void onSuccess(BaseResponse<PoemSearchResponse> response) {
                if (response.isSuccess() && response.getResult() != null && response.getResult().poemList != null) {
                    // Only the first page replaces old rows; later pages append.
                    if (nextPage == 1) {
                        data.clear();
                    }
                    data.addAll(response.getResult().poemList);
                    adapter.notifyDataSetChanged();
                    // Uses the server's reported page, e.g. currentPage 3 makes the next load ask
                    // for page 4.
                    nextPage = response.getResult().currentPage + 1;
                }
                // Runs even when the response carries no list, so the load-more spinner stops
                // either way.
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailed(String err) {
                super.onFailed(err);
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position maps directly into data because the adapter was built on the same list.
        PoemSearchResult poemSearchResult = data.get(position);
        Intent intent = new Intent(this, ShowPoemDetailActivity.class);
        intent.putExtra("param_1_", poemSearchResult.getId());
        startActivity(intent);

    }
}

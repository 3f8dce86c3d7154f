/*
 * Lists the idioms of one type fetched from the server and opens a detail screen for the tapped
 * one. The type id and header title come from the intent. The list is filled once from onCreate
 * through an async callback that replaces the shared data list in place, and the adapter sees the
 * same list.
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
import cn.quavotia.api.DataInterface;
import cn.quavotia.search.adapter.SearchIdiomResultAdapter;
import cn.quavotia.search.model.IdiomSearchResult;
import cn.quavotia.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchIdiomResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SearchIdiomResultAdapter adapter;
    public List<IdiomSearchResult> data = new ArrayList<>();
    private int search_key;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        // A missing id defaults to 0, which queryIdioms treats as nothing to search.
        search_key = it.getIntExtra("param_1_", 0);
        title = it.getStringExtra("param_2_");
        setHeaderText(title);
        initList();
        queryIdioms();
    }

    private void initList() {
        adapter = new SearchIdiomResultAdapter(this, data);
        ListView lvCourse = findViewById(R.id.lv_idiom_search_result);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);
    }

    private void queryIdioms() {
        // Any id of 0 or below skips the request, leaving the list empty.
        if (search_key <= 0) {
            return;
        }
        DataInterface dataService = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<IdiomSearchResult>> call = dataService.searchIdiomByType(search_key);
        call.enqueue(new QuavotiaCallback<List<IdiomSearchResult>>() {
            @Override
            public void onSuccess(List<IdiomSearchResult> response) {
                SearchIdiomResultActivity.this.data.clear();
                SearchIdiomResultActivity.this.data.addAll(response);
                // The reply replaces the list contents, and the adapter is then told to redraw.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IdiomSearchResult idiom = data.get(position);
        Intent it = new Intent(this, ShowIdiomDetailActivity.class);
        // The whole result object travels as an extra, so IdiomSearchResult must be Serializable
        // or Parcelable for putExtra to accept it.
        it.putExtra("param_1_",idiom);
        startActivity(it);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_idiom_search_result;
    }
}

/*
 * Poem counterpart of the idiom category screen. It builds four sections from the local
 * PoemCategoryDB, each keyed by a PoemCategory filter value, with column counts 4, 3, 4 and 2.
 * Tapping a group opens SearchPoemResultActivity with the listener's title and the group text,
 * instead of a dialog. The public View handlers open the full search on its poem tab or the poem
 * favourites list.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.PoemCategoryDB;
import cn.quavotia.search.adapter.SearchCategoryAdapter;
import cn.quavotia.search.model.PoemCategory;
import cn.quavotia.search.model.SearchCategory;
import cn.quavotia.search.model.SearchGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchPoemActivity extends BaseActivity {

    protected SearchCategoryAdapter adapter;

    /**
     * A field initializer, so it exists before initView passes it to the adapter.
     */
    protected SearchCategoryAdapter.IdiomCategoryListener onItemClick = (group, title) -> processOnItemClick(group, title);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();


    }


    private void initView() {
        // Starts with null data; initData fills it right after through update.
        adapter = new SearchCategoryAdapter(this, null, onItemClick);
        ListView lvContent = findViewById(R.id.lv_poem_category);
        lvContent.setAdapter(adapter);
    }

    protected List<SearchCategory> generatePoemCategory() {
        List<SearchCategory> items = new ArrayList<>();
        SearchCategory sc1 = new SearchCategory();
        sc1.setTitle("朝代");
        // Section types come from PoemCategory values rather than literal codes, and each section
        // loads its groups with its own PoemCategoryDB getter.
        sc1.setType(PoemCategory.CHAODAI.getFliterClassify());
        sc1.setColums(4);
        sc1.setData(PoemCategoryDB.getInstance().getAllCD(this));
        items.add(sc1);
        SearchCategory sc2 = new SearchCategory();
        sc2.setTitle("诗集");
        sc2.setColums(3);
        sc2.setType(PoemCategory.SHIJI.getFliterClassify());
        sc2.setData(PoemCategoryDB.getInstance().getAllSJ(this));
        items.add(sc2);
        SearchCategory sc3 = new SearchCategory();
        sc3.setTitle("类型");
        sc3.setColums(4);
        sc3.setType(PoemCategory.LEIXING.getFliterClassify());
        sc3.setData(PoemCategoryDB.getInstance().getAllFL(this));
        items.add(sc3);

        SearchCategory sc4 = new SearchCategory();
        sc4.setTitle("课本");
        sc4.setColums(2);
        sc4.setType(PoemCategory.JIAOCAI.getFliterClassify());
        sc4.setData(PoemCategoryDB.getInstance().getAllJC(this));
        items.add(sc4);

        return items;
    }

    protected void initData() {
        adapter.update(generatePoemCategory());
    }

    private void processOnItemClick(SearchGroup group, String title) {
        Intent it = new Intent(this, SearchPoemResultActivity.class);
        // Here param_1_ carries the title string from the adapter's listener, and param_2_ carries
        // the group text.
        it.putExtra("param_1_", title);
        it.putExtra("param_2_", group.getText());
        startActivity(it);
    }


    public void showPoemSearch(View v) {
        Intent it = new Intent(this, FullSearchActivity.class);
        // 2 makes FullSearchActivity check the poem radio button and open page 2.
        it.putExtra("param_1_", 2);
        startActivity(it);
    }

    public void showFavedPoem(View v)
    {
        startActivity(new Intent(this, FavedPoemListActivity.class));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_poem;
    }
}

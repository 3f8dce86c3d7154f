/*
 * Shows idiom categories as five titled sections read from the local IdiomCategoryDB, each laid
 * out three columns wide. Tapping a group opens a dialog listing that group's idiom types. The two
 * public View handlers open the full search screen on its idiom tab or the idiom favourites list.
 */
package cn.quavotia.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.IdiomCategoryDB;
import cn.quavotia.search.adapter.SearchCategoryAdapter;
import cn.quavotia.search.dialog.SelectIdiomByTypeDialog;
import cn.quavotia.search.model.SearchCategory;
import cn.quavotia.search.model.SearchGroup;

import java.util.ArrayList;
import java.util.List;

public class SearchIdiomActivity extends BaseActivity {

    protected SearchCategoryAdapter adapter;

    /**
     * A field initializer, so it already exists when initView hands it to the adapter.
     */
    protected SearchCategoryAdapter.IdiomCategoryListener onItemClick = (group, title) -> processOnItemClick(group, title);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        // Starts with null data; initData fills it through update right after.
        adapter = new SearchCategoryAdapter(this, null, onItemClick);
        ListView lvContent = findViewById(R.id.lv_idiom_category);
        lvContent.setAdapter(adapter);
    }

    /**
     * Sections use type codes "1" to "5". Each code is passed to findGroupByCategory to load that
     * section's groups from the local database.
     */
    protected List<SearchCategory> generateIdiomCategory()
    {
        List<SearchCategory> items = new ArrayList<>();
        SearchCategory sc1 = new SearchCategory();
        sc1.setTitle("人物");
        sc1.setType("1");
        sc1.setColums(3);
        sc1.setData(IdiomCategoryDB.getInstance().findGroupByCategory(this,sc1.getType()));
        items.add(sc1);
        SearchCategory sc2 = new SearchCategory();
        sc2.setTitle("动植物");
        sc2.setColums(3);
        sc2.setType("2");
        sc2.setData(IdiomCategoryDB.getInstance().findGroupByCategory(this,sc2.getType()));
        items.add(sc2);
        SearchCategory sc3 = new SearchCategory();
        sc3.setTitle("生活");
        sc3.setColums(3);
        sc3.setType("3");
        sc3.setData(IdiomCategoryDB.getInstance().findGroupByCategory(this,sc3.getType()));
        items.add(sc3);

        SearchCategory sc4 = new SearchCategory();
        sc4.setTitle("历史");
        sc4.setColums(3);
        sc4.setType("4");
        sc4.setData(IdiomCategoryDB.getInstance().findGroupByCategory(this,sc4.getType()));
        items.add(sc4);

        SearchCategory sc5 = new SearchCategory();
        sc5.setTitle("结构");
        sc5.setColums(3);
        sc5.setType("5");
        sc5.setData(IdiomCategoryDB.getInstance().findGroupByCategory(this,sc5.getType()));
        items.add(sc5);
        return items;
    }

    protected void initData() {
        adapter.update(generateIdiomCategory());
    }

    private void processOnItemClick(SearchGroup group, String title) {
        // The dialog gets the types under the tapped group's id, with the group text as its
        // caption. The title argument is not passed on.
        SelectIdiomByTypeDialog dialog = new SelectIdiomByTypeDialog(this, IdiomCategoryDB.getInstance().findTypeByGroup(this,group.getId()), group.getText());
        dialog.show();
    }

    public void showIdiomSearch(View v){
        Intent it = new Intent(this, FullSearchActivity.class);
        // 1 makes FullSearchActivity check the idiom radio button and open page 1.
        it.putExtra("param_1_",1);
        startActivity(it);
    }

    public void showFavedIdiom(View v)
    {
        startActivity(new Intent(this, FavedIdiomListActivity.class));
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_idiom;
    }
}

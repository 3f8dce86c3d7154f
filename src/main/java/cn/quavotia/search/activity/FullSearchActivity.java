/*
 * Hosts one search box over three result pages for course, idiom and poem searches, with a grid of
 * hot keywords shown while the box is empty. onCreate reads the starting tab from the intent,
 * builds the pager and radio group, starts the async keyword fetch and then wires the text box.
 * Every trigger (keyboard search action, keyword tap, radio change, showSearch) ends in execute.
 * execute hands the query to the fragment matching the checked radio button and turns the pager to
 * that fragment's page, so the radio group, not the pager, decides which fragment searches.
 */
package cn.quavotia.search.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.KeywordAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.fragment.ViewPagerFragmentAdapter;
import cn.quavotia.model.data.KeyWord;
import cn.quavotia.search.fragment.SearchCourseFragment;
import cn.quavotia.search.fragment.SearchIdiomFragment;
import cn.quavotia.search.fragment.SearchPoemFragment;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class FullSearchActivity extends BaseActivity {
    /**
     * Pager pages in insertion order: index 0 course, 1 idiom, 2 poem. The setCurrentItem values
     * in execute depend on this order.
     */
    List<BaseFragment> mFragmentList = new ArrayList<>();
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    ViewPager mViewPager;
    RadioGroup rgSearchType;
    SearchCourseFragment courseFragment;
    SearchIdiomFragment idiomFragment;
    SearchPoemFragment poemFragment;



    private EditText etFilter;
    private KeywordAdapter kwAdapter;
    /**
     * Shared with kwAdapter, so queryKeyword refills this same list in place rather than replacing
     * it.
     */
    private List<KeyWord> keywords = new ArrayList<KeyWord>();
    /**
     * Tab to open on: 1 is idiom, 2 is poem, anything else is course. It is also used directly as
     * the first pager page.
     */
    private int searchType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra falls back to 0, the course tab.
        searchType = intent.getIntExtra("param_1_",0);
        initView();
        queryKeyword();
        initSearch();
    }

    public void showSearch(View view)
    {
        // Runs the same path as the keyboard search action and hot-keyword taps.
        execute();
    }
    private void initView() {
        mViewPager = findViewById(R.id.vp_search_result);
        rgSearchType = findViewById(R.id.rg_search_type);
        // The initial check is made before the change listener is attached, so it does not call
        // execute while etFilter is still unassigned.
        if(searchType ==1){
            rgSearchType.check(R.id.rb_search_idiom);
        }else if(searchType ==2){
            rgSearchType.check(R.id.rb_search_poem);
        }else{
            rgSearchType.check(R.id.rb_search_course);
        }
        rgSearchType.setOnCheckedChangeListener((group, checkedId) -> {
            execute();
        });
        courseFragment = new SearchCourseFragment();
        idiomFragment = new SearchIdiomFragment();
        poemFragment = new SearchPoemFragment();
        mFragmentList.add(courseFragment);
        mFragmentList.add(idiomFragment);
        mFragmentList.add(poemFragment);

        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.addOnPageChangeListener(new PageChangeListener());

        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        // Example: searchType 2 checks the poem button above and opens page 2, the poem fragment.
        mViewPager.setCurrentItem(searchType);
        // With three pages, a limit of 3 keeps every fragment alive, so a tab's results remain
        // when switching away and back.
        mViewPager.setOffscreenPageLimit(3);
    }

    AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KeyWord kw = keywords.get(position);
            // setText fires afterTextChanged, which only acts on empty text, so the footer stays
            // as it is until execute hides it.
            etFilter.setText(kw.getName());
           execute();
        }
    };

    private void initSearch() {
        etFilter = findViewById(R.id.et_course_filter);
        etFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String filter = FullSearchActivity.this.etFilter.getText().toString();
                LinearLayout llFooterHot = (LinearLayout) FullSearchActivity.this.findViewById(R.id.ll_search_footer_hot);
                // Only shows the footer on empty text; hiding it is left to execute, so typing
                // alone does not hide the hot keywords.
                if (StringUtils.isEmpty(filter)) {
                    llFooterHot.setVisibility(View.VISIBLE);
                }
            }
        });
        etFilter.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                FullSearchActivity.this.execute();
            }
            // Returns true for every editor action, marking it handled even when it is not a
            // search.
            return true;
        });
        kwAdapter = new KeywordAdapter(FullSearchActivity.this, keywords);
        GridView gvHot = findViewById(R.id.gv_search_hot);
        gvHot.setAdapter(kwAdapter);
        gvHot.setOnItemClickListener(onKeywordClick);
    }

    private void queryKeyword() {
        DataInterface dataService = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<KeyWord>> call = dataService.getTopKeywords(9);
        call.enqueue(new QuavotiaCallback<List<KeyWord>>() {
            @Override
            public void onSuccess(List<KeyWord> response) {
                // A null or empty reply keeps whatever keywords are already shown.
                if (response == null || response.size() <= 0) {
                    return;
                }
                keywords.clear();
                keywords.addAll(response);
                kwAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_search;
    }


    public void execute() {
        // The keyboard is hidden before the empty check, so even an empty search dismisses it.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0); //隐藏键盘
        }
        String filter = etFilter.getText().toString();
        if (StringUtils.isEmpty(filter)) {
            return;
        }
        changeVisibility(R.id.ll_search_footer_hot, View.GONE);
        // Example: with rb_search_idiom checked, a query goes to idiomFragment and the pager moves
        // to page 1. Any other checked id falls through to the course fragment and page 0.
        if(rgSearchType.getCheckedRadioButtonId()==R.id.rb_search_idiom){
            idiomFragment.execute(filter);
            mViewPager.setCurrentItem(1);
        }else if(rgSearchType.getCheckedRadioButtonId()==R.id.rb_search_poem){
            poemFragment.execute(filter);
            mViewPager.setCurrentItem(2);
        }else{
            courseFragment.execute(filter);
            mViewPager.setCurrentItem(0);
        }

    }



    /**
     * 页面监听器，记录已选中过的页面
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Indexed by pager position. A flag stays true once set, because nothing here resets it.
         */
        boolean[] loadedPages = new boolean[]{false,false, false, false};
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            loadedPages[position] = true;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}

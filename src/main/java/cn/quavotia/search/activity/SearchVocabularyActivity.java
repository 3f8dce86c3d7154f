/*
 * Lets the user search for vocabulary words and open a word's detail screen. A search starts from
 * the keyboard's search action or from showSearch; both run execute, which hides the keyboard,
 * reads the filter text and queries the data server. A non-empty reply replaces the shared results
 * list that the grid adapter reads. Tapping a grid cell passes that word's text to
 * ShowCiyuDetailActivity as "param_1_".
 */
package cn.quavotia.search.activity;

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

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.activity.quiz.ShowCiyuDetailActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.model.MasterCiyu;
import cn.quavotia.search.adapter.SearchVocabularyResultAdapter;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchVocabularyActivity extends BaseActivity {

    /**
     * Shared with the grid adapter by reference, so it is only cleared and refilled in place,
     * followed by a notify.
     */
    private List<MasterCiyu> results = new ArrayList<>();
    private SearchVocabularyResultAdapter adapter;
    private EditText etFilter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_vocabulary_search_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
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

            }
        });

        // Returns true for every editor action, so each one is consumed, but only the search
        // action starts a query.
        etFilter.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                execute();
            }
            return true;
        });

        adapter = new SearchVocabularyResultAdapter(this, results);
        GridView gridView = findViewById(R.id.gv_vocabulary_result);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(onKeywordClick);
    }

    private void execute() {
        // The keyboard is hidden before the empty check, so it closes even when the field is empty
        // and no query is sent.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(etFilter.getWindowToken(), 0);
        }

        String keyword = etFilter.getText().toString();

        // An empty keyword sends no request and leaves the current results on screen.
        if(StringUtils.isEmpty(keyword)){
            return;
        }

        DataInterface dataService =
                RetrofitUtils.buildDataServer().create(DataInterface.class);

        dataService.searchVocabulary(keyword).enqueue(new QuavotiaCallback<List<MasterCiyu>>() {
            @Override
            public void onSuccess(List<MasterCiyu> listResponse) {
                // A null or empty reply keeps the previous results instead of clearing the grid,
                // so a search with no matches shows the last list.
                if(listResponse != null && listResponse.size() > 0){
                    results.clear();
                    results.addAll(listResponse);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * Assigned as a field initializer, so it already exists when initView attaches it during
     * onCreate.
     */
    AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes results directly because the adapter shows that same list.
            MasterCiyu masterCiyu = results.get(position);
            Intent intent = new Intent(SearchVocabularyActivity.this, ShowCiyuDetailActivity.class);
            intent.putExtra("param_1_", masterCiyu.getCiyu());
            startActivity(intent);
        }
    };

    /**
     * Runs the same search path as the keyboard search action.
     */
    public void showSearch(View view) {
        execute();
    }
}

/*
 * Course search screen: a text box, a hot-keyword grid and a result list filled from the remote
 * search call. Keyword and search results arrive in async callbacks that refill the shared lists
 * and post code 202 or 201 through hd. handleMsg turns each code into an adapter refresh and
 * closes any dialog. onResume posts 203 so rows redraw on return. Tapping a row routes by the
 * result's category to a course page, a category page or a generic action. Favourites are toggled
 * in the local CourseDao.
 */
package cn.quavotia.search.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.KeywordAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.KeyWord;
import cn.quavotia.model.data.SearchResult;
import cn.quavotia.search.adapter.SearchCourseResultAdapter;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private CourseDao courseDao;
    /**
     * Shared with adapter. The search callback clears and refills it in place, then signals the
     * refresh through the handler.
     */
    public List<SearchResult> data = new ArrayList<SearchResult>();
    private SearchCourseResultAdapter adapter;
    private EditText etFilter;
    private KeywordAdapter kwAdapter;
    private List<KeyWord> keywords = new ArrayList<KeyWord>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any favourite tap, since onFavClick reads and writes through it.
        courseDao = CourseDao.getInstance(getApplicationContext());
        queryKeyword();
        initCourse();
    }

    private void initCourse() {
        // onFavClick is a field initializer, so it is already non-null when passed to the adapter
        // here.
        adapter = new SearchCourseResultAdapter(this, data, onFavClick);
        ListView lvCourse = (ListView) findViewById(R.id.course_list);
        lvCourse.setAdapter(adapter);
        lvCourse.setOnItemClickListener(this);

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
                String filter = SearchActivity.this.etFilter.getText().toString();
                LinearLayout llFooterHot = (LinearLayout) SearchActivity.this.findViewById(R.id.ll_search_footer_hot);
                if (StringUtils.isEmpty(filter)) {
                    llFooterHot.setVisibility(View.VISIBLE);
                    // Clearing the text also empties the result list, so old results never sit
                    // under an empty box.
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        etFilter.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SearchActivity.this.queryCourse();
            }
            // Returns true for every editor action, not only search.
            return true;
        });

        kwAdapter = new KeywordAdapter(this, keywords);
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
                if (response == null || response.size() <= 0) {
                    return;
                }
                keywords.clear();
                keywords.addAll(response);
                // Code 202 is handled in handleMsg as a keyword grid refresh.
                hd.sendEmptyMessage(202);
            }
        });
    }

    AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KeyWord kw = keywords.get(position);
            etFilter.setText(kw.getName());
            // setText triggers afterTextChanged, which does nothing for non-empty text; the search
            // then runs.
            queryCourse();
        }
    };

    private void queryCourse() {
        // The footer and keyboard are hidden before the empty check, so an empty search still
        // hides the hot keywords.
        LinearLayout gvHot = (LinearLayout) this.findViewById(R.id.ll_search_footer_hot);
        gvHot.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0); //隐藏键盘
        }
        String filter = etFilter.getText().toString();
        if (StringUtils.isEmpty(filter)) {
            return;
        }
        DataInterface dataService = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<SearchResult>> call = dataService.search(0, filter);
        call.enqueue(new QuavotiaCallback<List<SearchResult>>() {
            @Override
            public void onSuccess(List<SearchResult> response) {
                SearchActivity.this.data.clear();
                SearchActivity.this.data.addAll(response);
                // Code 201 is handled in handleMsg as a result list refresh.
                hd.sendEmptyMessage(201);
            }
        });
    }

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each favourite button carries its course id as its tag. A non-numeric tag makes
            // parseInt throw.
            String tag = view.getTag().toString();
            int course_id = Integer.parseInt(tag);
            // Toggle: any stored fav above 0, such as 1, becomes 0, and 0 becomes 1.
            if (courseDao.getCourse(course_id).getFav() > 0) {
                courseDao.favCourse(course_id, 0);
            } else {
                courseDao.favCourse(course_id, 1);
            }
            // Redraws the rows so they show the new favourite state.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Code 203 redraws the result rows each time the screen returns to the foreground.
        hd.sendEmptyMessage(203);
    }

    private void showCourse(SearchResult course) {
        CourseUtils.showCourse(this, course.generateCourse(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SearchResult course = data.get(position);
        // Routes on the category string. "GAME" opens a category using the result id narrowed to
        // int. "COURSE" opens the course. Every other value is handed, with its target and params,
        // to AdUtils.processAction.
        switch (course.getCategory()) {
            case "GAME":
                CourseUtils.showCategory(this, (int) course.getId());
                break;
            case "COURSE":
                showCourse(course);
                break;
            default:
                AdUtils.processAction(this, course.getCategory(), course.getTarget(), course.getParams());
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_course;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // closeDialog runs for every message, including codes the switch does not list.
        closeDialog();
        switch (msg.what) {
            case 201:
                adapter.notifyDataSetChanged();
                break;
            case 202:
                kwAdapter.notifyDataSetChanged();
                break;
            case 203:
                // Same refresh as 201, triggered from onResume instead of a search reply.
                adapter.notifyDataSetChanged();
                break;

        }
    }
}

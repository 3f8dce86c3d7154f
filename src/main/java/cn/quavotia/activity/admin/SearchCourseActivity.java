/*
 * Runs a course search screen. On create it requests the top keywords for a hot-keyword grid and
 * wires a result list, an input box and the grid. A search runs only on the keyboard's search
 * action or a tap on a hot keyword. Network callbacks refill the shared lists `keywords` and
 * `data` in place, then post codes to the inherited handler `hd`; `handleMsg` maps each code to an
 * adapter refresh. Clearing the input shows the hot footer again and empties the results, and each
 * result's star flips its favourite flag in the local `CourseDao`.
 */
package cn.quavotia.activity.admin;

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
import cn.quavotia.adapter.SearchResultAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.KeyWord;
import cn.quavotia.model.data.SearchResult;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchCourseActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Shared with `SearchResultAdapter` and filled in place by the search callback, so it must be
     * cleared and refilled, never reassigned, or the list stops showing updates.
     */
    public List<SearchResult> data = new ArrayList<>();
    private SearchResultAdapter adapter;

    private EditText etFilter; // 输入
    private KeywordAdapter kwAdapter;
    /**
     * Backs `kwAdapter`, so a grid position indexes straight into this list in `onKeywordClick`.
     */
    private List<KeyWord> keywords = new ArrayList<>();

    private CourseDao courseDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before any star can be tapped, because `onFavClick` reads and writes
        // favourites through it.
        courseDao = CourseDao.getInstance(getApplicationContext());

        // The request is asynchronous; its result reaches the grid only through message 202 in
        // `handleMsg`.
        queryKeyword();
        initCourse();
    }

    private void initCourse() {
        adapter = new SearchResultAdapter(this, data, onFavClick);
        ListView lvCourseList = findViewById(R.id.course_list);
        lvCourseList.setAdapter(adapter);
        lvCourseList.setOnItemClickListener(this);

        // 输入框
        etFilter = findViewById(R.id.et_course_filter);
        etFilter.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String kw = etFilter.getText().toString();

                LinearLayout llFooter = findViewById(R.id.ll_search_footer_hot);
                // Only empty text is handled here: typing never searches, and clearing the box
                // brings back the hot footer and empties the results list.
                if (StringUtils.isEmpty(kw)) {
                    llFooter.setVisibility(View.VISIBLE);
                    data.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        etFilter.setOnEditorActionListener((v, actionId, event) -> {
            // 仅在点击搜索按钮时查询
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                queryCourse();
            }
            // Returns true for every action id, so the editor action is always consumed, even when
            // no search runs.
            return true;
        });

        // 热门搜索词
        kwAdapter = new KeywordAdapter(this, keywords);
        GridView gvHot = findViewById(R.id.gv_search_hot);
        gvHot.setAdapter(kwAdapter);
        gvHot.setOnItemClickListener(onKeywordClick);
    }

    private void queryKeyword() {
        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<KeyWord>> call = dataInterface.getTopKeywords(9);
        call.enqueue(new QuavotiaCallback<List<KeyWord>>() {

            @Override
            public void onSuccess(List<KeyWord> result) {
                // A null or empty reply keeps whatever keywords are already shown.
                if (result == null || result.size() <= 0) {
                    return;
                }
                keywords.clear();
                keywords.addAll(result);
                // Code 202 tells `handleMsg` to refresh the keyword grid on the handler's thread.
                hd.sendEmptyMessage(202);
            }
        });
    }

    AdapterView.OnItemClickListener onKeywordClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KeyWord kw = keywords.get(position);
            // The new text is non-empty, so the watcher leaves the footer alone, and `queryCourse`
            // then reads this text back from the box.
            etFilter.setText(kw.getName());
            queryCourse();
        }
    };

    private void queryCourse() {
        LinearLayout llFooter = findViewById(R.id.ll_search_footer_hot);
        // The footer and keyboard are hidden before the empty check, so an empty search still
        // hides them without sending a request.
        llFooter.setVisibility(View.GONE);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etFilter.getWindowToken(), 0); // 隐藏键盘
        }
        String kw = etFilter.getText().toString();
        if (StringUtils.isEmpty(kw)) return;

        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<SearchResult>> call = dataInterface.search(0, kw);
        call.enqueue(new QuavotiaCallback<List<SearchResult>>() {

            @Override
            public void onSuccess(List<SearchResult> result) {
                // Results replace the old list as a whole, and code 201 redraws it.
                data.clear();
                data.addAll(result);
                hd.sendEmptyMessage(201);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Code 203 redraws the results on each return to this screen.
        hd.sendEmptyMessage(203);
    }

    @Override
    public void onClick(View v) {
    }

    private void showCourse(SearchResult item) {
        CourseUtils.showCourse(this, item.generateCourse(), 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResult item = data.get(position);
        // Dispatches on category: "COURSE" opens the course built by `generateCourse`, "GAME"
        // opens a category by the id cast to int, and any other value goes to `AdUtils` with its
        // target and params.
        switch (item.getCategory()){
            case "COURSE":
                showCourse(item);
                break;
            case "GAME":
                CourseUtils.showCategory(this, (int) item.getId());
                break;
            default:
                AdUtils.processAction(this, item.getCategory(), item.getTarget(), item.getParams());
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
        // Runs for every message code, before the adapter refresh.
        closeDialog();
        switch (msg.what) {
            case 201:
                adapter.notifyDataSetChanged();
                break;
            case 202:
                kwAdapter.notifyDataSetChanged();
                break;
            case 203:
                adapter.notifyDataSetChanged();
                break;
        }
    }

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The star view's tag holds the course id as text. A tag of "12" becomes id 12.
            int id = Integer.parseInt(v.getTag().toString());

            // Toggles the flag: any value above 0 is cleared to 0, otherwise it is set to 1.
            if (courseDao.getCourse(id).getFav() > 0) {
                courseDao.favCourse(id, 0);
            } else{
                courseDao.favCourse(id, 1);
            }

            // Redraws the list so the star reflects the flag just written.
            adapter.notifyDataSetChanged();
        }
    };
}

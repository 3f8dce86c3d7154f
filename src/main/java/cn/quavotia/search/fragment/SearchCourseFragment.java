/*
 * Searches courses by keyword over the network and lists the results, with a favorite toggle on
 * each row. onActivityCreated fetches the DAO and then builds the list, so both exist before any
 * click or query arrives. execute starts an asynchronous query whose success callback replaces the
 * shared data list and refreshes the adapter. A tapped row opens a course, a game category or a
 * generic action, depending on the result's category string.
 */
package cn.quavotia.search.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.SearchResult;
import cn.quavotia.search.adapter.SearchCourseResultAdapter;
import cn.quavotia.utils.AdUtils;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchCourseFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {
    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place, never
     * reassigned.
     */
    public List<SearchResult> data = new ArrayList<SearchResult>();

    private CourseDao courseDao;
    private SearchCourseResultAdapter adapter;

    /**
     * The row's tag carries the course id as text, and this flips the stored favorite flag: any
     * value above 0 becomes 0, and 0 or below becomes 1. For example, fav 3 goes to 0.
     */
    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = Integer.parseInt(v.getTag().toString());
            Course course = courseDao.getCourse(id);
            if (course.getFav() > 0) {
                courseDao.favCourse(id, 0);
            } else {
                courseDao.favCourse(id, 1);
            }
            // Redraws the rows so the changed favorite state shows.
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_search_course, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be set before initCourse, because the adapter's onFavClick reads courseDao.
        courseDao = CourseDao.getInstance(getActivity());
        initCourse();
    }

    @Override
    public void execute(String keywords) {
        // Stores the keywords in the inherited field before querying.
        this.keywords = keywords;
        queryCourse(this.keywords);
    }

    private void initCourse() {
        adapter = new SearchCourseResultAdapter(getActivity(), data, onFavClick);
        // getView is available here because onCreateView has already returned the inflated layout.
        ListView listView = (ListView) getView().findViewById(R.id.course_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void queryCourse(String keywords) {
        // Empty keywords send no request, so the previous results stay on screen.
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<SearchResult>> call = dataInterface.search(0, keywords);
        call.enqueue(new QuavotiaCallback<List<SearchResult>>() {
            @Override
            public void onSuccess(List<SearchResult> response) {
                // Clearing and then adding replaces the old results with the new ones; an empty
                // response leaves the list empty.
                data.clear();
                data.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResult searchResult = data.get(position);
        // Switching on a String needs a non-null category. COURSE builds a Course from the result
        // and opens it. GAME casts the long id to int to open a category. Any other category goes
        // to AdUtils with its target and params.
        switch (searchResult.getCategory()) {
            case "COURSE":
                showCourse(searchResult);
                break;
            case "GAME":
                CourseUtils.showCategory(getActivity(), (int) searchResult.getId());
                break;
            default:
                AdUtils.processAction(getActivity(), searchResult.getCategory(), searchResult.getTarget(), searchResult.getParams());
                break;
        }
    }

    private void showCourse(SearchResult resultInfo) {
        Course course = resultInfo.generateCourse();
        CourseUtils.showCourse(getActivity(), course, 0);
    }
}

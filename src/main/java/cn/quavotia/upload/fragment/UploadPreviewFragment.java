/*
 * Shows the courses belonging to the logged-in user's stored union id in a pull-to-refresh list.
 * After the activity is created, show binds the list view and adapter, and then query fetches the
 * courses over Retrofit; show must come first because the response callback uses both. The
 * fragment's data list is the same object handed to the adapter, so the callback refills it in
 * place and then calls notifyDataSetChanged. Pull-to-refresh repeats the query, load-more only
 * ends the refresh state, and tapping a row opens that course.
 */
package cn.quavotia.upload.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.quavotia.R;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.component.listview.RefreshListView;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.Course;
import cn.quavotia.upload.adapter.PreviewStudyListAdapter;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadPreviewFragment extends BaseFragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Shared with the adapter; it must be changed in place rather than replaced, or the adapter
     * keeps showing the old list.
     */
    private List<Course> data = new ArrayList<Course>();
    protected RefreshListView dataView;
    private PreviewStudyListAdapter adapter;

    public UploadPreviewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upload_preview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        show();
        query();
    }

    public void show() {
        // getView is available here because onActivityCreated runs after onCreateView has returned
        // the inflated layout.
        dataView = (RefreshListView) (getView().findViewById(R.id.rlv_view_list));
        dataView.setOnItemClickListener(this);
        dataView.setOnRefreshListener(this);
        adapter = new PreviewStudyListAdapter(getActivity(), data, null);
        dataView.setAdapter(adapter);
    }

    public void query() {
        String unionid = SettingDao.getInstance(getActivity()).getValue("KEY_LOGIN_USER_UNION_ID");
        DataInterface apiService = RetrofitUtils.buildDataServer().create(DataInterface.class);
        apiService.getCoursesByUnionid(unionid).enqueue(new QuavotiaCallback<List<Course>>() {

            @Override
            public void onSuccess(List<Course> response) {
                // Replaces the whole list with the response. The refresh indicator is ended on
                // both success and failure, so the list does not stay in its loading state.
                data.clear();
                data.addAll(response);
                adapter.notifyDataSetChanged();
                dataView.completeRefresh();
            }

            @Override
            public void onFailed(String msg) {
                // On failure the courses already shown stay as they were.
                dataView.completeRefresh();
            }
        });
    }

    /**
     * The list's header row takes position 0, so row positions are shifted by one; for example,
     * tapping the first course gives position 1 and opens data.get(0).
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // headerview
        Course course = data.get(position-1);
        CourseUtils.showCourse(getActivity(), course, 0);
    }

    @Override
    public void onPullRefresh() {
        query();
    }

    @Override
    public void onLoadingMore() {
        // No paging is done; load-more only ends the refresh state.
        dataView.completeRefresh();
    }

    View.OnClickListener onFavClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads the course id that the adapter stored as a string tag on the favourite button,
            // sends the favourite request with a callback that ignores the result, and redraws the
            // list at once without waiting for the response.
            int course_id = Integer.parseInt(v.getTag().toString());
            DataInterface apiService = RetrofitUtils.buildDataServer().create(DataInterface.class);
            apiService.getCoursesFav(course_id).enqueue(new EmptyCallback());
            adapter.notifyDataSetChanged();
        }
    };

}

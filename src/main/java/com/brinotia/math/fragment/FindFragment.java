/*
 * Shows course types in a grid. Stored types are loaded from CourseDao at once, then refreshed
 * from the network. query fetches the list, saves it through the DAO and calls load again, so the
 * grid always shows what the DAO returns and never the raw response. The data list is the same
 * object the adapter reads, so load changes it in place. Tapping a cell opens that type's category
 * through CourseUtils.
 */
package com.brinotia.math.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.api.DataInterface;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.model.data.CourseType;
import cn.quavotia.utils.CourseUtils;
import cn.quavotia.utils.RetrofitUtils;

import com.brinotia.math.R;
import com.brinotia.math.adapter.CourseTypeListItemAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private CourseTypeListItemAdapter adapter;
    
    private List<CourseType> data;
    private CourseDao dao;
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_find, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dao = CourseDao.getInstance(getActivity());
        data = new ArrayList<CourseType>();
        
        // show must run first, because it creates the adapter that load notifies; calling load
        // before it would throw a NullPointerException.
        this.show();
        this.load();
        this.query();
    }

    public void show() {

        GridView gv = (GridView)getView().findViewById(R.id.course_list);
        gv.setOnItemClickListener(this);

        adapter = new CourseTypeListItemAdapter(getActivity(), data);
        gv.setAdapter(adapter);
    }

    public void query() {

        DataInterface api = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<CourseType>> call = api.getCourseTypes("catmath1.json");
        call.enqueue(new Callback<List<CourseType>>() {
            @Override
            public void onResponse(Call<List<CourseType>> call, Response<List<CourseType>> response) {
                // The response goes into the DAO, not the grid; load then rereads it through
                // loadAvailableCourseType.
                List<CourseType> list = response.body();
                dao.saveCourseTypes(list);
                load();
            }

            @Override
            public void onFailure(Call<List<CourseType>> call, Throwable t) {

            }
        });
    }
    
    private void load() {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // same reference; a new list would leave the grid showing the old one.
        data.clear();
        data.addAll(dao.loadAvailableCourseType());
        
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Position i indexes data directly, because the adapter draws from this same list in the
        // same order.
        CourseType ct = data.get(i);
        CourseUtils.showCategory(getActivity(), ct.getId());
    }
}

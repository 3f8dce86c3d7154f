/*
 * Searches idioms by keyword and lists them, opening a detail screen for a tapped row.
 * onActivityCreated builds the adapter over the shared data list. execute then sends an
 * asynchronous request whose success callback replaces that list's contents in place and refreshes
 * the adapter. The whole result object travels to the detail screen as an intent extra.
 */
package cn.quavotia.search.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.search.activity.ShowIdiomDetailActivity;
import cn.quavotia.search.adapter.SearchIdiomResultAdapter;
import cn.quavotia.search.model.IdiomSearchResult;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchIdiomFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {
    public List<IdiomSearchResult> data = new ArrayList<>();

    private SearchIdiomResultAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the course search layout, so the list is looked up by the course_list id.
        return inflater.inflate(R.layout.fragment_search_course, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void execute(String keywords) {
        // Unlike the course tab, this does not store the keywords in the inherited field.
        queryIdioms(keywords);
    }

    private void initList() {
        adapter = new SearchIdiomResultAdapter(getActivity(), data);
        ListView listView = (ListView) getView().findViewById(R.id.course_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void queryIdioms(String keywords) {
        // Empty keywords send no request, and the earlier results remain.
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        DataInterface dataInterface = RetrofitUtils.buildDataServer().create(DataInterface.class);
        Call<List<IdiomSearchResult>> call = dataInterface.searchIdiom(keywords);
        call.enqueue(new QuavotiaCallback<List<IdiomSearchResult>>() {
            @Override
            public void onSuccess(List<IdiomSearchResult> response) {
                // Replaces the list contents in place so the adapter, which holds this instance,
                // sees the new rows.
                data.clear();
                data.addAll(response);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IdiomSearchResult searchResult = data.get(position);
        Intent intent = new Intent(getActivity(), ShowIdiomDetailActivity.class);
        // Passing the object itself requires IdiomSearchResult to be Serializable or Parcelable,
        // and the detail activity must read it under param_1_.
        intent.putExtra("param_1_", searchResult);
        getActivity().startActivity(intent);
    }
}

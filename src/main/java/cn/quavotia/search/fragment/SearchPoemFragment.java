/*
 * Searches poems by keyword and lists them; tapping a row opens a poem detail screen by id. The
 * list is set up in onActivityCreated over the shared data list, and execute sends an asynchronous
 * request to the idiom server rather than the data server. The success callback changes the list
 * only when the response reports success and carries a non-null poem list.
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
import cn.quavotia.api.IdiomInterface;
import cn.quavotia.search.activity.ShowPoemDetailActivity;
import cn.quavotia.search.adapter.SearchPoemResultAdapter;
import cn.quavotia.search.model.BaseResponse;
import cn.quavotia.search.model.PoemSearchResponse;
import cn.quavotia.search.model.PoemSearchResult;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class SearchPoemFragment extends BaseSearchFragment implements AdapterView.OnItemClickListener {
    public List<PoemSearchResult> data = new ArrayList<>();

    private SearchPoemResultAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout must contain a list with the course_list id, which initList looks up.
        return inflater.inflate(R.layout.fragment_search_poem, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void execute(String keywords) {
        queryPoems(keywords);
    }

    private void initList() {
        adapter = new SearchPoemResultAdapter(getActivity(), data);
        ListView listView = (ListView) getView().findViewById(R.id.course_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    private void queryPoems(String keywords) {
        // Empty keywords send no request, and the current list is kept.
        if (StringUtils.isEmpty(keywords)) {
            return;
        }
        IdiomInterface idiomInterface = RetrofitUtils.buildIdiomServer().create(IdiomInterface.class);
        // Searches with the type "all" and the keywords, and reads the result wrapped in a
        // BaseResponse.
        Call<BaseResponse<PoemSearchResponse>> call = idiomInterface.searchPoemByType("all", keywords);
        call.enqueue(new QuavotiaCallback<BaseResponse<PoemSearchResponse>>() {
            @Override
            public void onSuccess(BaseResponse<PoemSearchResponse> response) {
                // A failed response, a null result or a null poemList leaves the previous rows
                // untouched instead of clearing them.
                if (response.isSuccess() && response.getResult() != null && response.getResult().poemList != null) {
                    data.clear();
                    data.addAll(response.getResult().poemList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PoemSearchResult searchResult = data.get(position);
        Intent intent = new Intent(getActivity(), ShowPoemDetailActivity.class);
        // Only the id is passed under param_1_, not the whole result object.
        intent.putExtra("param_1_", searchResult.getId());
        getActivity().startActivity(intent);
    }
}

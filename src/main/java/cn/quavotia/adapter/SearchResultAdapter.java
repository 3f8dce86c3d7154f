/*
 * Extends the course search result list so a row shows its favourite button only for results of
 * category COURSE whose id exists in the local course table.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.quavotia.R;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.SearchResult;
import cn.quavotia.search.adapter.SearchCourseResultAdapter;

import java.util.List;

/**
 * 搜索结果列表（管理端），已有课程显示收藏按钮
 */
public class SearchResultAdapter extends SearchCourseResultAdapter {
    private Context context;
    private List<SearchResult> results;

    public SearchResultAdapter(Context context, List<SearchResult> results, View.OnClickListener listener) {
        super(context, results, listener);
        this.context = context;
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        SearchResult result = results.get(position);
        // Queries CourseDao on every getView, so each row redraw hits the database; non-course
        // results skip the lookup because of the short-circuit.
        boolean local = "COURSE".equals(result.getCategory())
                && CourseDao.getInstance(context).getCourse(result.getId()) != null;
        view.findViewById(R.id.ib_fav).setVisibility(local ? View.VISIBLE : View.GONE);
        return view;
    }
}

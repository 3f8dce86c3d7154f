/*
 * Lists poem search results, each row showing the values of getMingcheng, getZuozhe and getZhaiyao
 * in the name, author and content text views. Results can be replaced with update or appended with
 * addData, and both redraw the view. getPoemBasicAt maps a tapped position back to its result,
 * since getItem returns only the position. getCount and getPoemBasicAt treat a null list as empty.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.search.model.PoemSearchResult;

import java.util.ArrayList;
import java.util.List;

public class SearchPoemResultAdapter extends BaseAdapter {
    Context context = null;
    private List<PoemSearchResult> poems;

    public SearchPoemResultAdapter(Context context, List<PoemSearchResult> poems) {
        this.context = context;
        this.poems = poems;
    }

    @Override
    public int getCount() {
        return (poems == null ? 0 : poems.size());
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_poem_result,
                    null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_poem_name);
            holder.tvAuthor = (TextView) convertView.findViewById(R.id.tv_poem_author);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_poem_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoemSearchResult result = poems.get(position);
        holder.tvName.setText(result.getMingcheng());
        holder.tvAuthor.setText(result.getZuozhe());
        holder.tvContent.setText(result.getZhaiyao());
        return convertView;
    }

    public void update(List<PoemSearchResult> poems) {
        this.poems = poems;
        notifyDataSetChanged();
    }

    /**
     * A null argument does nothing. Otherwise the new results are appended to the held list, which
     * is created if none exists, so a list passed earlier is extended in place.
     */
    public void addData(List<PoemSearchResult> dataNew) {
        if (dataNew == null) {
            return;
        }
        if (poems == null) {
            poems = new ArrayList<PoemSearchResult>();
        }
        poems.addAll(dataNew);
        notifyDataSetChanged();
    }

    /**
     * Returns null when there is no list or the position is at or past its end, for example
     * position 10 on 10 results.
     */
    public PoemSearchResult getPoemBasicAt(int position) {
        if (poems == null || poems.size() <= position) {
            return null;
        }
        return poems.get(position);
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvAuthor;
        TextView tvContent;
    }
}

/*
 * Displays idiom search results, one row per IdiomSearchResult with the idiom, its pronunciation
 * and its explanation. getView puts the last two behind fixed bracketed labels. update swaps the
 * whole list and triggers a redraw. The list must be non-null, because getCount and getView use it
 * without checks.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.search.model.IdiomSearchResult;

import java.util.List;

public class SearchIdiomResultAdapter extends BaseAdapter {
    Context context = null;
    private List<IdiomSearchResult> idioms;

    public SearchIdiomResultAdapter(Context context, List<IdiomSearchResult> idioms) {
        this.context = context;
        this.idioms = idioms;
    }

    @Override
    public int getCount() {
        return idioms.size();
    }

    /**
     * Returns the position rather than the result, so callers that need the item take it from the
     * list they supplied.
     */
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_search_idiom_result, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_idiom_name);
            holder.tvPronounce = (TextView) convertView.findViewById(R.id.tv_idiom_pronounce);
            holder.tvExplain = (TextView) convertView.findViewById(R.id.tv_idiom_explain);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All three texts are rewritten on every bind, so a recycled row keeps no text from the
        // result it showed before.
        IdiomSearchResult result = idioms.get(position);
        holder.tvName.setText(result.getIdiom());
        holder.tvPronounce.setText("[拼音] " + result.getPronounce());
        holder.tvExplain.setText("[释义] " + result.getExplain());
        return convertView;
    }

    public void update(List<IdiomSearchResult> idioms) {
        this.idioms = idioms;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView tvName;
        TextView tvPronounce;
        TextView tvExplain;
    }
}

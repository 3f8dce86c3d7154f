/*
 * Shows vocabulary entries from MasterCiyu objects as single-text rows. Each row's TextView gets
 * the entry's getCiyu text and stores the entry's id as its tag, so code handling a click on that
 * view can read the id back. The constructor's list must be non-null, as getCount uses it
 * directly, and no method replaces it.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.model.MasterCiyu;

import java.util.List;

public class SearchVocabularyResultAdapter extends BaseAdapter {
    private Context context;
    private List<MasterCiyu> words;

    public SearchVocabularyResultAdapter(Context context, List<MasterCiyu> words) {
        this.context = context;
        this.words = words;
    }

    @Override
    public int getCount() {
        return words.size();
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
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_ciyu_course_item, null);
            holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MasterCiyu ciyu = words.get(position);
        holder.wordButton.setText(ciyu.getCiyu());
        // The tag is rewritten on every bind, so a recycled view carries the id of the entry it
        // currently shows.
        holder.wordButton.setTag(ciyu.getId());
        return convertView;
    }

    class ViewHolder {
        TextView wordButton;
    }
}

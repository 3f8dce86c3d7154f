/*
 * Supplies the cells of the nested grid inside each SearchCategoryAdapter row, one text cell per
 * SearchGroup showing its text. It uses the same cell layout as IdiomItemAdapter and caches the
 * TextView in a ViewHolder stored as the view's tag. The list can be replaced through update,
 * which redraws, and read back through getChoiceList.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.search.model.SearchGroup;

import java.util.List;

public class SearchGroupAdapter extends BaseAdapter {
    private Context                 mContext;
    private List<SearchGroup>       choiceList;

    public SearchGroupAdapter(Context pContex, List<SearchGroup> pChoiceList) {
        mContext = pContex;
        choiceList = pChoiceList;
    }

    public void update(List<SearchGroup> pChoiceList) {
        choiceList = pChoiceList;
        notifyDataSetChanged();
    }

    public List<SearchGroup> getChoiceList() {
        return choiceList;
    }

    public SearchGroup getItemAt(int index) {
        if (choiceList != null && choiceList.size() > index) {
            return choiceList.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return choiceList == null ? 0 : choiceList.size();
    }

    /**
     * Returns the element itself, or null when no list was given. getItemAt adds a bounds check,
     * so there an index at or past the end also yields null.
     */
    @Override
    public Object getItem(int position) {
        return (choiceList == null ? null : choiceList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The holder is created once per inflated view and read from the tag afterwards, so a reused
     * view only has its text reset.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_word,
                    null);

            holder = new ViewHolder();
            holder.tvItem = (TextView) convertView.findViewById(R.id.tv_gridview_item);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SearchGroup filter = choiceList.get(position);
        holder.tvItem.setText(filter.getText());
        
        return convertView;
    }

    class ViewHolder {
        public TextView tvItem;
    }
}

/*
 * Lays out search categories as rows, each with a title and a nested WrapContentGridView of that
 * category's SearchGroup entries. For each row, getView builds a fresh SearchGroupAdapter for the
 * row's groups and sets the grid's column count from the category. It also wires a click handler
 * that reports the tapped group, together with the category's type, to the IdiomCategoryListener
 * given at construction. The category list can be replaced with update and read back with
 * getChoiceList.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.WrapContentGridView;
import cn.quavotia.search.model.SearchCategory;
import cn.quavotia.search.model.SearchGroup;

import java.util.List;

public class SearchCategoryAdapter extends BaseAdapter {
    private Context                 mContext;
    private List<SearchCategory>    choiceList;
    /**
     * May be null, in which case clicks in the nested grids are ignored.
     */
    private IdiomCategoryListener   onItemClickListener;

    public SearchCategoryAdapter(Context pContex, List<SearchCategory> pChoiceList,
            IdiomCategoryListener pListener) {
        mContext = pContex;
        choiceList = pChoiceList;
        onItemClickListener = pListener;
    }

    public void update(List<SearchCategory> pChoiceList) {
        choiceList = pChoiceList;
        notifyDataSetChanged();
    }

    public List<SearchCategory> getChoiceList() {
        return choiceList;
    }

    /**
     * Returns null when the list is null or the index is at or past its size, instead of throwing.
     */
    public SearchCategory getItemAt(int index) {
        if (choiceList != null && choiceList.size() > index) {
            return choiceList.get(index);
        }
        return null;
    }

    @Override
    public int getCount() {
        return choiceList == null ? 0 : choiceList.size();
    }

    @Override
    public Object getItem(int position) {
        return (choiceList == null ? null : choiceList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_idiom_category,
                    null);

            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_find_category_title);
            holder.gridView =
                    (WrapContentGridView) convertView.findViewById(R.id.wcgv_find_category_data);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the anonymous click handler below can capture this row's category. On
        // a recycled view a new handler replaces the old one, so clicks map to the category the
        // row currently shows.
        final SearchCategory filter = choiceList.get(position);
        holder.tvTitle.setText(filter.getTitle());
        
        // A new adapter is created on every bind, so the nested grid shows the data list of the
        // category now bound to this row.
        SearchGroupAdapter adapter = new SearchGroupAdapter(mContext, filter.getData());
        holder.gridView.setNumColumns(filter.getColums());
        holder.gridView.setAdapter(adapter);
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClicked(filter.getData().get(position), filter.getType());
                }
            }
        });
        
        return convertView;
    }

    class ViewHolder {
        public TextView tvTitle;
        public WrapContentGridView gridView;
    }
    
    /**
     * Receives the tapped SearchGroup and, as the second argument, the type string of the category
     * that holds it.
     */
    public interface IdiomCategoryListener {
        void onItemClicked(SearchGroup filter, String chosenItem);
    }
}

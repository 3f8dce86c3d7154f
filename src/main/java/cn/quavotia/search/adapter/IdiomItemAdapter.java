/*
 * Feeds a grid or list with one text cell per IdiomBasic, showing its word. The list can be
 * swapped whole with update or grown with addData, and both call notifyDataSetChanged so the
 * attached view redraws. getView builds each row and caches its TextView in a ViewHolder stored as
 * the view's tag. Callers fetch the item behind a tapped position through getIdiomBasicAt, because
 * getItem returns only the position.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.search.model.IdiomBasic;

import java.util.ArrayList;
import java.util.List;

public class IdiomItemAdapter extends BaseAdapter {

    private Context context;
    private List<IdiomBasic> data;

    public IdiomItemAdapter(Context context, List<IdiomBasic> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Returns null instead of throwing when the list is null or the index is at or past the end,
     * for example index 3 on a list of 3.
     */
    public IdiomBasic getIdiomBasicAt(int index) {
        if (data != null && data.size() > index) {
            return data.get(index);
        }
        return null;
    }

    public void update(List<IdiomBasic> idiomList) {
        this.data = idiomList;
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored with no redraw. Otherwise the items are appended to the list
     * object already held, so a list passed to the constructor or update grows as well.
     */
    public void addData(List<IdiomBasic> dataNew) {
        if (dataNew == null) {
            return;
        }
        if (data == null) {
            data = new ArrayList<IdiomBasic>();
        }
        data.addAll(dataNew);
        notifyDataSetChanged();
    }

    /**
     * A null list counts as empty, so the view never calls getView and getView never reaches
     * data.get on a null list.
     */
    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_gridview_word,
                    null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_gridview_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IdiomBasic basic = data.get(position);
        holder.tvTitle.setText(basic.getWord());
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
    }
}

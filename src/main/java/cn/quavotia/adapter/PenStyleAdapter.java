/*
 * Binds a table of pen styles to list rows, each row holding an icon and a title, and marks the
 * row whose icon resource equals the current selection. Callers change the mark through update,
 * which stores the new value and asks the list to rebind every visible row.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;

public class PenStyleAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Each row is {icon drawable id, title string id}; getView reads index 0 as the image and
     * index 1 as the text.
     */
    private int[][] data;
    /**
     * Holds an icon drawable id, not a row index, since getView compares it with each row's index
     * 0.
     */
    private int selected;

    public PenStyleAdapter(Context context, int[][] data, int selected) {
        this.context = context;
        this.data = data;
        this.selected = selected;
    }

    public void update(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_pen_style, null);

            vh.tvTitle = (TextView) view.findViewById(R.id.tv_pen_style_title);
            vh.ivIcon = (ImageView) view.findViewById(R.id.iv_pen_style_icon);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        int[] line = data[i];
        vh.tvTitle.setText(line[1]);
        vh.ivIcon.setImageResource(line[0]);
        vh.ivIcon.setSelected(selected == line[0]);
        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        ImageView ivIcon;
    }
}

/*
 * Supplies every FeedRecordType constant, in declaration order, to a grid or list as cells with an
 * icon and a name. The array comes from values() once, at construction, and does not change
 * afterwards. getFeedRecordType maps a clicked position back to its constant.
 */
package cn.quavotia.tools.feed.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.tools.feed.model.FeedRecordType;

public class FeedRecordTypeAdapter extends BaseAdapter {

    private Context context;
    private FeedRecordType[] data;

    public FeedRecordTypeAdapter(Context context) {
        this.context = context;
        this.data = FeedRecordType.values();
    }

    /**
     * Returns the constant at that position in declaration order, or null when the position is at
     * or past the end; with eight constants, position 8 gives null.
     */
    public FeedRecordType getFeedRecordType(int postion) {
        if (data != null && data.length > postion) {
            return data[postion];
        }

        return null;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_feed_record_type, null);
            holder.ivIcon = convertView.findViewById(R.id.iv_feed_type_image);
            holder.tvName = convertView.findViewById(R.id.tv_feed_type_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Position is bounded by getCount, and a reused row keeps its holder through the view tag,
        // so only the icon and name are reset on each bind.
        FeedRecordType record = data[position];
        holder.ivIcon.setImageResource(record.getImage());
        holder.tvName.setText(record.getName());
        return convertView;
    }

    class ViewHolder {
        ImageView ivIcon;
        TextView tvName;
    }
}

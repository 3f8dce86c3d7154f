/*
 * Binds a list of BabyFeedRecord objects to list rows, each showing the type icon, a label built
 * from the record's type and value, an optional note and the formatted creation time. The list is
 * held by reference and replaced as a whole through update, which then asks the attached view to
 * redraw. Rows are recycled through a ViewHolder kept in each row's tag, so the child view lookups
 * run only once per inflated row.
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
import cn.quavotia.data.Constant;
import cn.quavotia.tools.feed.model.BabyFeedRecord;
import cn.quavotia.tools.feed.model.FeedRecordType;
import cn.quavotia.utils.StringUtils;

import java.util.List;

public class FeedRecordItemAdapter extends BaseAdapter {

    Context context = null;
    private List<BabyFeedRecord> records;

    public FeedRecordItemAdapter(Context context, List<BabyFeedRecord> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Stores the given reference without copying it, so later changes to that list appear on the
     * next redraw.
     */
    public void update(List<BabyFeedRecord> records) {
        this.records = records;
        this.notifyDataSetChanged();
    }

    /**
     * Returns null when no list is set or the index is at or beyond its size; for example, index 3
     * of a three-item list gives null.
     */
    public BabyFeedRecord getRecordAt(int postion) {
        if (records != null && records.size() > postion) {
            return records.get(postion);
        }

        return null;
    }

    public List<BabyFeedRecord> getRecords() {
        return records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return records == null ? 0 : records.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_feed_record_item, null);
            holder.ivType = convertView.findViewById(R.id.iv_feed_type);
            holder.tvName = convertView.findViewById(R.id.tv_feed_name);
            holder.tvDesc = convertView.findViewById(R.id.tv_feed_desc);
            holder.tvTime = convertView.findViewById(R.id.tv_feed_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly and relies on getCount to keep position within range.
        BabyFeedRecord record = records.get(position);
        // Unknown type ids resolve to OTHER through findById, so recordType is never null here.
        FeedRecordType recordType = FeedRecordType.findById(record.getType());
        holder.ivType.setImageResource(recordType.getImage());
        holder.tvName.setText(recordType.getDescription(record.getValue()) );
        holder.tvDesc.setText(record.getDescription());
        // Hides the note when there is no description, so an empty line takes no space. The else
        // branch is needed because a recycled row may have been hidden for an earlier record.
        if (StringUtils.isEmpty(record.getDescription())) {
            holder.tvDesc.setVisibility(View.GONE);
        } else {
            holder.tvDesc.setVisibility(View.VISIBLE);
        }
        holder.tvTime.setText(Constant.DB_TIME_FORMAT.format(record.getCreateTime()));
        return convertView;
    }

    private class ViewHolder {
        ImageView ivType;
        TextView tvName;
        TextView tvDesc;
        TextView tvTime;
    }
}

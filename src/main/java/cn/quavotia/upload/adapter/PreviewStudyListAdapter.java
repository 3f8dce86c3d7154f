/*
 * Binds a list of courses to ListView rows, reusing row views through a ViewHolder stored as the
 * row's tag. Each row takes its name and image from the list item. Its state icon, favourite mark,
 * new or update label and status text come from the locally stored copy of the course when
 * CourseDao has one, and from the list item otherwise. The favourite button carries the course id
 * as a string tag for an optional shared click listener. updateCourse swaps in a new list and
 * triggers a redraw.
 */
package cn.quavotia.upload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.GlideWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;

import java.util.List;

public class PreviewStudyListAdapter extends BaseAdapter {
    Context context = null;
    private List<Course> courses;
    private View.OnClickListener listener;

    public PreviewStudyListAdapter(Context context, List<Course> courses, View.OnClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    public Course getCourse(int idx) {
        // Returns null when no list is set; otherwise it indexes straight into the list, so idx
        // must be within 0..getCount()-1.
        return courses == null ? null : courses.get(idx);
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Course; getCourse gives the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are cached in a ViewHolder stored as the tag,
        // so recycled rows reuse that holder and the lookups run once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_list, null);
            holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
            holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
            holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        Course item = courses.get(position);
        holder.tvName.setText(item.getName());
        // Prefers the database copy so that locally changed state, favourite and time fields are
        // shown; a course absent from the database uses the list item's own values.
        Course exist = CourseDao.getInstance(context).getCourse(item.getId());
        if(exist==null) {
            exist = item;
        }
        if(exist.getState()>0) {
            holder.ivState.setVisibility(View.VISIBLE);
        } else {
            holder.ivState.setVisibility(View.GONE);
        }
        new GlideWare(holder.ivFace, context, item.getImageUrl());
        holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The id is stored as a string so that a click listener can read it back from the tag and
        // parse it to an int.
        holder.ibFav.setTag(""+item.getId());
        if(listener!=null) holder.ibFav.setOnClickListener(listener);
        holder.ibFav.setImageResource(R.drawable.quavotia_selector_icon_fav);
        if(exist!=null && exist.getFav()>0) {
            holder.ibFav.setSelected(true);
        } else {
            holder.ibFav.setSelected(false);
        }
        // Cleared first because a recycled row may still carry the previous course's label; it is
        // then set only in the matching cases.
        holder.tvLabel.setText("");
        // With a positive currentTime, the update label appears when currentTime is below
        // lastTime. Otherwise the new label appears when less than 7*27*60*60*1000 ms have passed
        // since lastTime.
        if(exist!=null && exist.getCurrentTime()>0) {
            if(exist.getCurrentTime()<exist.getLastTime()) {
                holder.tvLabel.setText(R.string.system_update);
            }
        } else {
            long t = System.currentTimeMillis()-exist.getLastTime();
            if(t < 7*27*60*60*1000L) {
                holder.tvLabel.setText(R.string.system_new);
            }
        }
        // The four branches cover every status value (below -1, exactly -1, 0 and above 0), so the
        // description of each recycled row is always overwritten.
        if(exist.getStatus()<-1) {
            holder.tvDesc.setText("已下架");
        } else if(exist.getStatus()==-1) {
            holder.tvDesc.setText("未通过");
        } else if(exist.getStatus()==0) {
            holder.tvDesc.setText("已发布");
        } else if(exist.getStatus()>0) {
            holder.tvDesc.setText("审核中");
        }
        return convertView;
    }

    public void updateCourse(List<Course> data) {
        this.courses = data;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView ivState;
        ImageView ivFace;
        TextView tvName;
        ImageButton ibFav;
        TextView tvDesc;
        TextView tvLabel;
    }
}

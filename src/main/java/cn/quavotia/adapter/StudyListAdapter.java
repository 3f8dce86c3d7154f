/*
 * Lists courses as rows with a cover image, name, state icon, favourite button and label. Each
 * bind looks up the course's stored record in CourseDao by id and uses it for state, favourite
 * flag and times, falling back to the list item when no record exists. The favourite button
 * carries the course id as a string tag for the shared click listener. updateCourse swaps in a new
 * list and rebinds every row.
 */
package cn.quavotia.adapter;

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

public class StudyListAdapter extends BaseAdapter {
    Context context = null;
    private List<Course> courses;
    private View.OnClickListener listener;

    public StudyListAdapter(Context context, List<Course> courses, View.OnClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    /**
     * Returns null when no list is set; otherwise the position must be within the list's range.
     */
    public Course getCourse(int position) {
        if (this.courses == null) {
            return null;
        }

        return this.courses.get(position);
    }

    @Override
    public int getCount() {
        if (this.courses == null) {
            return 0;
        }
        return this.courses.size();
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
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_course_list, null);
            vh.ivFace = (ImageView) view.findViewById(R.id.course_image);
            vh.tvName = (TextView) view.findViewById(R.id.course_name);
            vh.ivState = (ImageView) view.findViewById(R.id.iv_course_state);
            vh.ibFav = (ImageButton) view.findViewById(R.id.ib_fav);
            vh.tvLabel = (TextView) view.findViewById(R.id.tv_course_label);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        Course course = courses.get(i);
        vh.tvName.setText(course.getName());
        // The stored record supplies state, favourite and time fields, while the list item still
        // supplies the name, image URL and id.
        Course item = CourseDao.getInstance(context).getCourse(course.getId());

        if (item == null) {
            item = course;
        }
        if (item.getState() > 0) {
            vh.ivState.setVisibility(View.VISIBLE);
        } else {
            vh.ivState.setVisibility(View.GONE);
        }

        new GlideWare(vh.ivFace, context, course.getImageUrl());
        vh.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Stored as text so the shared listener can recover the course id from the view it
        // receives.
        vh.ibFav.setTag("" + course.getId());
        if (listener != null) {
            vh.ibFav.setOnClickListener(listener);
        }
        vh.ibFav.setImageResource(R.drawable.quavotia_selector_icon_fav);
        if (item != null && item.getFav() > 0) {
            vh.ibFav.setSelected(true);
        } else {
            vh.ibFav.setSelected(false);
        }

        // Cleared first because a recycled row would otherwise keep an earlier course's label.
        vh.tvLabel.setText("");
        // A course with no current time (zero or less) gets the new label only inside the fixed
        // millisecond window; a course whose current time is older than its last time, for example
        // 100 against 200, is labelled as updated, and all others stay blank.
        if (item == null || item.getCurrentTime() <= 0) {
            // recently published courses are labelled as new
            if (System.currentTimeMillis() - item.getLastTime() < 680400000L) {
                vh.tvLabel.setText(R.string.system_new);
            }
        } else if (item.getCurrentTime() < item.getLastTime()) {
            vh.tvLabel.setText(R.string.system_update);
        }

        return view;
    }

    public void updateCourse(List<Course> courses) {
        this.courses = courses;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView ivFace;
        TextView tvName;
        ImageView ivState;
        ImageButton ibFav;
        TextView tvLabel;
    }
}

/*
 * Shows search results as rows with an image, a name and a description. For results in the COURSE
 * category it also sets a state icon, a favourite icon and a text label. For those courses getView
 * prefers the Course that CourseDao returns for the result's id, and falls back to one generated
 * from the result itself. The favourite button gets the constructor's click listener and carries
 * the result id as its tag, but every bind hides it. updateCourse swaps the list and triggers a
 * redraw.
 */
package cn.quavotia.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.component.GlideWare;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Course;
import cn.quavotia.model.data.SearchResult;

import java.util.List;

public class SearchCourseResultAdapter extends BaseAdapter {
    Context context = null;
    /**
     * Must not be null, because getCount calls size on it directly.
     */
    private List<SearchResult> courses;
    private View.OnClickListener listener;

    public SearchCourseResultAdapter(Context context, List<SearchResult> courses,
            View.OnClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return courses.size();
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
                    R.layout.adapter_search_course_result, null);
            holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
            holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
            holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
            holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_fav);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
            holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchResult result = courses.get(position);
        holder.tvName.setText(result.getName());
        holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.tvDesc.setText(result.getDescription());
        // The id is stored as a String so the shared click listener can tell which result's button
        // was tapped.
        holder.ibFav.setTag("" + result.getId());
        holder.ibFav.setVisibility(View.GONE);

        // The image address is the SDK's image server base followed by the result's image path.
        new GlideWare(holder.ivFace, context, QuavotiaSDK.getInstance().getImageServer()
                + result.getImage());

        // Cleared before the switch because a recycled row may still carry the label of the result
        // it showed before.
        holder.tvLabel.setText("");
        switch (result.getCategory()) {
            case "COURSE":
                // The stored course is used first so its local state and favourite values show.
                // generateCourse covers results that have no stored course.
                Course course = CourseDao.getInstance(context).getCourse(result.getId());
                if (course == null) {
                    course = result.generateCourse();
                }

                if (course.getState() > 0) {
                    holder.ivState.setVisibility(View.VISIBLE);
                } else {
                    holder.ivState.setVisibility(View.GONE);
                }

                if (listener != null) {
                    holder.ibFav.setOnClickListener(listener);
                }

                if (course != null && course.getFav() > 0) {
                    holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_yes);
                } else {
                    holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_no);
                }

                // Traced: currentTime 5 with lastTime 9 gives the update label, while currentTime
                // 9 with lastTime 5 leaves the label blank. When currentTime is 0 or less, the new
                // label shows only if System.currentTimeMillis minus lastTime is under 680400000
                // ms.
                if (course != null && course.getCurrentTime() > 0) {
                    if (course.getCurrentTime() < course.getLastTime()) {
                        holder.tvLabel.setText(R.string.system_update);
                    }
                } else {
                    if (System.currentTimeMillis() - course.getLastTime() < 680400000L) {
                        holder.tvLabel.setText(R.string.system_new);
                    }
                }
                break;
            case "GAME" : 
                // Game results hide the state icon and get no favourite image or label.
                holder.ivState.setVisibility(View.GONE);
                break;
            default: break;
        }
        return convertView;
    }

    public void updateCourse(List<SearchResult> newCourses) {
        this.courses = newCourses;
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView ivFace;
        TextView tvName;
        ImageView ivState;
        ImageButton ibFav;
        TextView tvDesc;
        TextView tvLabel;
    }
}

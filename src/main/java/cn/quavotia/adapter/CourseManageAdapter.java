/*
 * Binds Course rows for a management list: name, last-studied text, image, a state indicator, a
 * delete button and a label. For each row it looks up the stored copy of the course through
 * CourseDao by id. State and times come from that copy, or from the list item when none is stored.
 * Name, image and last-read date always come from the list item. The delete button carries the
 * course id as a string tag for the shared click listener.
 */
package cn.quavotia.adapter;

import android.annotation.SuppressLint;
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
import cn.quavotia.utils.DateUtils;

import java.util.List;

public class CourseManageAdapter extends BaseAdapter {
	Context context = null;
	private List<Course> courses;
	private View.OnClickListener listener;

	public CourseManageAdapter(Context context, List<Course> courses, View.OnClickListener listener) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_management, null);
			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
			holder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_course_delete);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
			holder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course course = courses.get(position);
		holder.tvName.setText(course.getName());
		// DateUtils.getDateDesc turns lastRead into text, shown after a fixed "last studied"
		// prefix.
		holder.tvDesc.setText("上次学习：" + DateUtils.getDateDesc(course.getLastRead()));

		// This database lookup runs on every bind, including each time a recycled row is rebound
		// while scrolling.
		Course mycourse = CourseDao.getInstance(context).getCourse(course.getId());
		if (mycourse == null) {
			mycourse = course;
		}
		// The indicator shows only for state > 0; zero and negative hide it and free its space.
		if (mycourse.getState() > 0) {
			holder.ivState.setVisibility(View.VISIBLE);
		} else {
			holder.ivState.setVisibility(View.GONE);
		}
		new GlideWare(holder.ivFace, context, course.getImageUrl());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		holder.ibDelete.setTag(course.getId() + "");
		if (listener != null) {
			holder.ibDelete.setOnClickListener(listener);
		}
		
		// The label is cleared first so a recycled row never keeps an earlier label. It stays
		// empty unless one of the cases below sets it.
		holder.tvLabel.setText("");
		// With a positive currentTime, the update label appears only when currentTime is behind
		// lastTime, e.g. currentTime 100 and lastTime 200.
		if (mycourse != null && mycourse.getCurrentTime() > 0) {
			if (mycourse.getCurrentTime() < mycourse.getLastTime()) {
				holder.tvLabel.setText(R.string.system_update);
			}
		} else {
			// With no positive currentTime, the new label appears when lastTime is less than
			// 680400000 ms before now. A lastTime in the future also gives a negative difference,
			// so it counts too.
			if (System.currentTimeMillis()-mycourse.getLastTime() < 680400000L) {
				holder.tvLabel.setText(R.string.system_new);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView ivFace;
		ImageView ivState;
		TextView tvName;
		ImageButton ibDelete;
		TextView tvDesc;
		TextView tvLabel;
	}
}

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
		ViewHolder viewhloder;
		if (convertView == null) {
			viewhloder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_course_management, null);
			viewhloder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			viewhloder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			viewhloder.ivState = (ImageView) convertView.findViewById(R.id.iv_course_state);
			viewhloder.ibDelete = (ImageButton) convertView.findViewById(R.id.ib_course_delete);
			viewhloder.tvDesc = (TextView) convertView.findViewById(R.id.tv_course_desc);
			viewhloder.tvLabel = (TextView) convertView.findViewById(R.id.tv_course_label);
			convertView.setTag(viewhloder);
		} else {
			viewhloder = (ViewHolder) convertView.getTag();
		}
		Course course = courses.get(position);
		viewhloder.tvName.setText(course.getName());
		viewhloder.tvDesc.setText("上次学习：" + DateUtils.getDateDesc(course.getLastRead()));

		Course mycourse = CourseDao.getInstance(context).getCourse(course.getId());
		if (mycourse == null) {
			mycourse = course;
		}
		if (mycourse.getState() > 0) {
			viewhloder.ivState.setVisibility(View.VISIBLE);
		} else {
			viewhloder.ivState.setVisibility(View.GONE);
		}
		new GlideWare(viewhloder.ivFace, context, course.getImageUrl());
		viewhloder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		viewhloder.ibDelete.setTag(course.getId() + "");
		if (listener != null) {
			viewhloder.ibDelete.setOnClickListener(listener);
		}
		
		viewhloder.tvLabel.setText("");
		if (mycourse != null && mycourse.getCurrentTime() > 0) {
			if (mycourse.getCurrentTime() < mycourse.getLastTime()) {
				viewhloder.tvLabel.setText(R.string.system_update);
			}
		} else {
			if (System.currentTimeMillis()-mycourse.getLastTime() < 680400000L) {
				viewhloder.tvLabel.setText(R.string.system_new);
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

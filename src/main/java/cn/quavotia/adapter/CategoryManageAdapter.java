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
import cn.quavotia.model.data.CourseType;

import java.util.List;

public class CategoryManageAdapter extends BaseAdapter {
	Context context = null;
	private List<CourseType> courses;
	private View.OnClickListener listener;

	public CategoryManageAdapter(Context context, List<CourseType> courses, View.OnClickListener listener) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_manage, null);
			viewhloder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			viewhloder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			viewhloder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_course_fav);
			viewhloder.ibSwitch = (ImageButton) convertView.findViewById(R.id.ib_course_switch);
			convertView.setTag(viewhloder);
		} else {
			viewhloder = (ViewHolder) convertView.getTag();
		}
		CourseType course = courses.get(position);
		viewhloder.tvName.setText(course.getName());
		new GlideWare(viewhloder.ivFace, context, course.getImageUrl());
		viewhloder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		viewhloder.ibFav.setTag(course.getId() + "");
		viewhloder.ibSwitch.setTag(course.getId() + "");
		if (listener != null) {
			viewhloder.ibFav.setOnClickListener(listener);
			viewhloder.ibSwitch.setOnClickListener(listener);
		}

		if (course.getFav() > 0) {
			viewhloder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_yes);
		} else {
			viewhloder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_no);
		}

		if (course.getState() >= 0) {
			viewhloder.ibSwitch.setImageResource(R.drawable.quavotia_toggle_on);
		} else {
			viewhloder.ibSwitch.setImageResource(R.drawable.quavotia_toggle_off);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView ivFace;
		TextView tvName;
		ImageButton ibFav;
		ImageButton ibSwitch;
	}
}

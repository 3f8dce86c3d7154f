/*
 * Binds a list of CourseType rows to list item views that show a name, an image, a favourite
 * button and an on/off switch. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag, so the findViewById lookups run only when a row is first inflated. Both buttons
 * carry the course id as a string tag and share the one click listener passed in. That listener
 * has to read the tag to find the row and has to tell the two buttons apart itself.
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
import cn.quavotia.model.data.CourseType;

import java.util.List;

public class CategoryManageAdapter extends BaseAdapter {
	Context context = null;
	/**
	 * The list is held by reference, not copied, so getCount and getView read the caller's list as
	 * it is at each refresh.
	 */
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
		// This returns the position index, not the CourseType, so callers that want the item must
		// index courses themselves.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_category_manage, null);
			holder.ivFace = (ImageView) convertView.findViewById(R.id.course_image);
			holder.tvName = (TextView) convertView.findViewById(R.id.course_name);
			holder.ibFav = (ImageButton) convertView.findViewById(R.id.ib_course_fav);
			holder.ibSwitch = (ImageButton) convertView.findViewById(R.id.ib_course_switch);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseType course = courses.get(position);
		holder.tvName.setText(course.getName());
		new GlideWare(holder.ivFace, context, course.getImageUrl());
		holder.ivFace.setScaleType(ImageView.ScaleType.FIT_CENTER);

		// The id becomes a String by concatenation, e.g. id 12 becomes "12". Both tags are set on
		// every bind because a recycled row would otherwise still carry an earlier row's id.
		holder.ibFav.setTag(course.getId() + "");
		holder.ibSwitch.setTag(course.getId() + "");
		if (listener != null) {
			holder.ibFav.setOnClickListener(listener);
			holder.ibSwitch.setOnClickListener(listener);
		}

		// Any positive fav value counts as favourite; zero or negative shows the empty icon.
		if (course.getFav() > 0) {
			holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_yes);
		} else {
			holder.ibFav.setImageResource(R.drawable.quavotia_icon_favorite_no);
		}

		// The test is >= 0, so state 0 shows the switch as on and only negative states show it
		// off.
		if (course.getState() >= 0) {
			holder.ibSwitch.setImageResource(R.drawable.quavotia_toggle_on);
		} else {
			holder.ibSwitch.setImageResource(R.drawable.quavotia_toggle_off);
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

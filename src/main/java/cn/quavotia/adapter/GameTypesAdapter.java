/*
 * Lists CourseType entries as games, each with an image, a name, a progress or description line, a
 * label and a favourite toggle. Types below 2000 show progress from a per-id setting and a label
 * that depends on the stored lesson count. Other types show their label text as the description.
 * The favourite button's tag holds the row position, not an id, so the shared listener has to
 * index the same list.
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
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.data.CourseType;

import java.util.List;

public class GameTypesAdapter extends BaseAdapter {
	private Context context;
	private List<CourseType> data;
	private View.OnClickListener onAction;
	/**
	 * Both DAOs are fetched once in the constructor and reused for every row.
	 */
	private SettingDao settingDao;
	private CourseDao courseDao;
	public GameTypesAdapter(Context context, List<CourseType> data, View.OnClickListener onAction) {
		this.context = context;
		this.data = data;
		this.onAction = onAction;
		settingDao = SettingDao.getInstance(context);
		courseDao = CourseDao.getInstance(context);
	}

	@Override
	public int getCount() {
		return data.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_game_types, null);
			holder.name = (TextView) convertView.findViewById(R.id.course_name);
			holder.image = (ImageView) convertView.findViewById(R.id.course_image);
			holder.desc = (TextView) convertView.findViewById(R.id.course_desc);
			holder.label = (TextView) convertView.findViewById(R.id.course_label);
			holder.fav = (ImageButton) convertView.findViewById(R.id.ib_game_type_fav);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CourseType course = data.get(position);
		new GlideWare(holder.image, context, course.getImageUrl());
		holder.name.setText(course.getName());
		
		if (course.getType() < 2000) {
			// The passed count shown is level minus one, so the default 1 reads 0 passed. For
			// example, a stored 4 with amount 10 reads 3/10.
			int level=settingDao.getIntValue("key_game_level_"+course.getId(), 1);
			// The label shows only while fewer lessons of this type are stored than the entry's
			// amount. Once the count reaches the amount, the label is cleared.
			if(courseDao.getLessonAmountByType(course.getId())<course.getAmount()) {
				holder.label.setText(course.getLabel());
			}else {
				holder.label.setText("");
			}
			holder.desc.setText("已通过"+(level-1)+"/"+course.getAmount()+"关");
		} else {
			// Both views are set in this branch too, so a recycled row from the other branch keeps
			// no stale text.
			holder.label.setText("");
			holder.desc.setText(course.getLabel());
		}

		// The position is boxed as an Integer tag and reset on every bind to match the row now
		// shown.
		holder.fav.setTag(position);
		holder.fav.setOnClickListener(onAction);
		// Only the value 1 counts as favourite; any other value shows the empty icon.
		if(course.getFav()==1) {
			holder.fav.setImageResource(R.drawable.quavotia_icon_favorite_yes);
		}else {
			holder.fav.setImageResource(R.drawable.quavotia_icon_favorite_no);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView desc;
		ImageView image;
		ImageButton fav;
		TextView label;
	}
}

/*
 * Shows the text of each MasterCiyuBasic in one text view per row. update swaps in a new list and
 * calls notifyDataSetChanged so the view redraws.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.model.MasterCiyuBasic;

import java.util.List;

public class MasterWordZuciAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list may be null, in which case getCount reports zero rows.
	 */
	private List<MasterCiyuBasic> words;

	public MasterWordZuciAdapter(Context context, List<MasterCiyuBasic> words) {
		this.context = context;
		this.words = words;
	}

	/**
	 * This replaces the reference rather than copying, so later changes to the passed list show on
	 * the next refresh.
	 */
	public void update(List<MasterCiyuBasic> words) {
		this.words = words;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.words == null ? 0 : this.words.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_ciyu_course_item, null);

			holder.wordButton = (TextView) convertView.findViewById(R.id.word_list_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is bounded by getCount, so it indexes the list that is current at this
		// bind.
		MasterCiyuBasic ciyu = words.get(position);

		holder.wordButton.setText(ciyu.getCiyu());

		return convertView;
	}

	class ViewHolder {
		TextView wordButton;
	}
}

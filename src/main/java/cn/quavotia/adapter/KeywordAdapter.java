/*
 * Shows a list of KeyWord names, one text view per row, recycling rows through a ViewHolder kept
 * in the view tag.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.model.data.KeyWord;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list is held by reference; getCount reads its size on every call, so it must not be
	 * null.
	 */
	private List<KeyWord> data;

	public KeywordAdapter(Context context, List<KeyWord> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position, so callers look the KeyWord up in the list themselves.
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
			// The row is inflated with no parent, so layout params on the root of the row layout
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_keyword, null);
			holder.tvWord = (TextView) convertView.findViewById(R.id.tv_keywords);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		KeyWord word = data.get(position);
		// The text is set on every bind, so a recycled row always shows the current name.
		holder.tvWord.setText(word.getName());
		return convertView;
	}

	class ViewHolder {
		TextView tvWord;
	}

}

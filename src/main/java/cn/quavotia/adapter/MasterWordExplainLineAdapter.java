/*
 * Renders each explanation string as a title, a spelling and a body. The first line is split on
 * spaces into title and spelling. The remaining lines are trimmed, blank ones are dropped, and the
 * rest are joined with newlines as the body.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.utils.StringUtils;

import java.util.List;

public class MasterWordExplainLineAdapter extends BaseAdapter {
	private Context context;
	private List<String> explains;

	public MasterWordExplainLineAdapter(Context context, List<String> explains) {
		this.context = context;
		this.explains = explains;
	}

	@Override
	public int getCount() {
		return explains.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike the other adapters here, this returns the string itself rather than the position.
		return explains.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_word_explain, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_group_title);
			holder.tvSpell = (TextView) convertView.findViewById(R.id.tv_group_desc);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_group_data);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String explain = explains.get(position);
		String[] lines = explain.split("\n");
		String[] words = lines[0].split(" ");
		// Title and spelling are set only when the first line splits into exactly two parts, e.g.
		// "A B". Any other count leaves both views untouched on this bind.
		if (words.length == 2) {
			holder.tvTitle.setText(words[0]);
			holder.tvSpell.setText(words[1]);
		}
		String data = "";
		// The newline goes before every kept line whose index is above 1, not only before the
		// second kept line. So lines "A b", "" and "x" give the body "\nx", while "A b", "y" and
		// "x" give "y\nx".
		for (int i = 1; i < lines.length; i++) {
			String line = lines[i].trim();
			if (!StringUtils.isEmpty(line)) {
				if (i > 1) {
					data = data + "\n";
				}
				data = data + line;
			}
		}
		holder.tvContent.setText(data);

		return convertView;
	}

	class ViewHolder {
		TextView tvTitle, tvSpell, tvContent;
	}
}

/*
 * Shows colour swatches and marks every entry equal to the selected colour with the icon_right
 * drawable. The array and the selected value can be replaced together with update, or separately
 * with updateColors and setColor. Each of these calls notifyDataSetChanged so the attached view
 * redraws.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.quavotia.R;

public class ColorItemAdapter extends BaseAdapter {
	private Context context;
	private int[] colors;
	/**
	 * The selected colour is compared by exact int value against each entry. If several entries
	 * are equal to it, each of them gets the mark.
	 */
	private int color = 0;

	public ColorItemAdapter(Context context, int[] colors, int color) {
		this.context = context;
		this.colors = colors;
		this.color = color;
	}

	public void update(int[] colors, int color) {
		this.colors = colors;
		this.color = color;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array gives zero rows, so the list asks for no views.
		return colors == null ? 0 : colors.length;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_color, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_item_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With a null array the row is returned bare, without binding a colour.
		if (colors == null) {
			return convertView;
		}
		holder.image.setBackgroundColor(colors[position]);
		if (color == colors[position]) {
			holder.image.setImageResource(R.drawable.quavotia_icon_right);
		} else {
			// Resource 0 clears the image so a recycled row loses the mark it showed for an
			// earlier position.
			holder.image.setImageResource(0);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView image;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
		notifyDataSetChanged();
	}

	public void updateColors(int[] colors) {
		this.colors = colors;
		notifyDataSetChanged();
	}
	
	public int[] getColors() {
		return colors;
	}
}

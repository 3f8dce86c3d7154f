/*
 * Shows count copies of one icon resource; for example, count 5 gives five identical icons.
 */
package cn.quavotia.game.math.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 游戏-数学-点数图标
 */
public class MathCountingAdapter extends BaseAdapter {
    private Context context;
    private int iconRes;
    private int count;

    public MathCountingAdapter(Context context, int iconRes, int count) {
        this.context = context;
        this.iconRes = iconRes;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Every position returns the same resource id.
        return iconRes;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes recycled views were created here. setAdjustViewBounds is applied only
        // to new views, because reused ones already have it set.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
        }
        imageView.setImageResource(iconRes);
        return imageView;
    }
}

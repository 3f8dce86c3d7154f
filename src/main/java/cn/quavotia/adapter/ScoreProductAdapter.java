/*
 * Lists score products as rows with a title, a score with a unit suffix and an icon, reusing row
 * views through a tagged holder.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.component.GlideWare;
import cn.quavotia.model.score.OnlineProduct;

import java.util.List;

public class ScoreProductAdapter extends BaseAdapter {
    private Context context = null;
    private List<OnlineProduct> data;

    public ScoreProductAdapter(Context context, List<OnlineProduct> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The list must be non-null by the time the list view asks for its count.
        return this.data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.adapter_score_product, null);
            vh.tvTitle = (TextView) view.findViewById(R.id.tv_product_title);
            vh.tvScore = (TextView) view.findViewById(R.id.tv_product_score);
            vh.ivImage = (ImageView) view.findViewById(R.id.iv_product_image);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        OnlineProduct item = data.get(i);
        vh.tvTitle.setText(item.getTitle());
        // The score number is concatenated with a fixed unit character, so a score of 50 is shown
        // as 50 followed by that character.
        vh.tvScore.setText(item.getScore() + "分");
        // A new GlideWare is built on each bind from the icon, with 1 as its last argument; the
        // object itself is not stored.
        new GlideWare(vh.ivImage, context, item.getIcon(), 1);

        return view;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvScore;
        ImageView ivImage;
    }
}

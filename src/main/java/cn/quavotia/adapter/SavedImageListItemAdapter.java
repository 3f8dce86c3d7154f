/*
 * Lists saved images as rows of a rounded thumbnail and a title, reusing row views through a
 * tagged holder. getView reads the list by position on each bind, so the list must be non-null and
 * its size must match what getCount reported.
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
import cn.quavotia.model.data.SavedImage;
import cn.quavotia.utils.GlideUtils;

import java.util.List;

public class SavedImageListItemAdapter extends BaseAdapter {
    Context context = null;
    private List<SavedImage> images;

    public SavedImageListItemAdapter(Context context, List<SavedImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return this.images.size();
    }

    /**
     * getItem and getItemId both return the position itself rather than the SavedImage at that
     * position.
     */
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
            view = LayoutInflater.from(this.context).inflate(R.layout.quavotia_view_saved_image_item, null);

            vh.ivImageItem = (ImageView) view.findViewById(R.id.siv_view_image_item);
            vh.tvImageName = (TextView) view.findViewById(R.id.tv_view_image_name);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        SavedImage image = images.get(i);

        GlideUtils.setRoundImage(context, vh.ivImageItem,
                "file://" + image.getImage(),
                R.drawable.image_holder, 10);
        vh.tvImageName.setText(image.getTitle());
        return view;
    }

    private class ViewHolder {
        ImageView ivImageItem;
        TextView tvImageName;
    }
}

/*
 * Pages through saved images in a ViewPager, building a fresh view per page that shows one image
 * file loaded by Glide. The inflated view is itself the page key: instantiateItem adds and returns
 * it, isViewFromObject matches it by identity, and destroyItem removes it from the container. A
 * null list counts as zero pages.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.R;
import cn.quavotia.model.data.SavedImage;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class SavedImagePageAdapter extends PagerAdapter {
    private Context context;
    private List<SavedImage> data;

    public SavedImagePageAdapter(Context context, List<SavedImage> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SavedImage line = data.get(position);

        View view = View.inflate(context, R.layout.quavotia_view_saved_image, null);

        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_view_saved_image);

        // getImage is read as a filesystem path and wrapped in a File for Glide.
        Glide.with(context).load(new File(line.getImage())).into(ivImage);

        if (view.getParent() != container) {
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}

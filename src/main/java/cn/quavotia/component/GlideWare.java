/*
 * Loads an image URL into an ImageView entirely in the constructor. Mode 1 uses a GlideUtils
 * rounded image with an 8dp radius and the image_holder placeholder; any other mode uses a plain
 * load.
 */
package cn.quavotia.component;

import android.content.Context;
import android.widget.ImageView;

import cn.quavotia.R;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.QuavotiaUtils;

/**
 * 用Glide加载网络图片, mode 1 为圆角
 */
public class GlideWare {

    public GlideWare(ImageView imageView, Context context, String url) {
        this(imageView, context, url, 0);
    }

    public GlideWare(ImageView imageView, Context context, String url, int mode) {
        if (mode == 1) {
            GlideUtils.setRoundImage(context, imageView, url, R.drawable.image_holder, QuavotiaUtils.dip2px(context, 8));
        } else {
            GlideUtils.setImage(context, imageView, url);
        }
    }
}

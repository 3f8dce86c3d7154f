/*
 * Sets an ImageView from a file in the app's private files directory. It falls back first to an
 * asset image and then to the image_holder drawable. All of the work happens in the constructor.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.quavotia.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 加载下载到应用文件目录中的课程图片, 找不到时使用备用的asset图片或占位图
 */
public class ImageWare {

    public ImageWare(ImageView imageView, Context context, String holder, String imgName) {
        Bitmap bitmap = null;
        try (InputStream is = context.openFileInput(imgName)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException | IllegalArgumentException e) {
            if (holder != null) {
                try (InputStream is = context.getAssets().open(holder)) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException ex) {
                    bitmap = null;
                }
            }
        }
        // A file that opens but cannot be decoded gives null without trying the asset, so the
        // placeholder drawable is used.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.image_holder);
        }
    }
}

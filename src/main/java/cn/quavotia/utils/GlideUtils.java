/*
 * Puts images into ImageViews with Glide, as content or as background, from URLs, string paths,
 * images loaded by StorageUtils, or files. Every method returns without effect if isDestroyed
 * reports the context gone or the view is null. Most loaders pass the placeholder id to error,
 * placeholder and fallback when a source is present, and load or set the placeholder itself when
 * it is absent. Rounded variants pass the same radius as both arguments of
 * RoundedCornersTransformation.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import cn.quavotia.R;
import cn.quavotia.component.transform.RoundedCornersTransformation;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Glide
 */
public class GlideUtils {


    /**
     * Null counts as gone, and so does an Activity that is finishing or, from API 17, destroyed;
     * any other non-null Context, such as the application, counts as alive. Glide.with refuses to
     * start loads for a destroyed Activity.
     */
    public static boolean isDestroyed(Context context){
        if (context == null) {
            return true;
        }

        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (((Activity) context).isDestroyed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 圆形图片
     * @param imageView
     * @param url
     * @param placeHolder
     */
    public static void setCircleImage(Context context, ImageView imageView, String url, int placeHolder){
        if(isDestroyed(context) || imageView == null){
            return;
        }
        RequestOptions options = RequestOptions.circleCropTransform();
        // With no URL, the placeholder resource itself is loaded with the same circle crop.
        if(!TextUtils.isEmpty(url)){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);
            Glide.with(context).load(url).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * 圆角
     * @param imageView
     * @param url
     * @param placeHolder
     * @param radius
     */
    public static void setRoundImage(Context context, ImageView imageView, String url, int placeHolder, int radius){
        if(isDestroyed(context) || imageView == null){
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(!TextUtils.isEmpty(url)){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);
            Glide.with(context).load(url).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * 普通
     * @param context
     * @param imageView
     * @param url
     */
    public static void setImage(Context context, ImageView imageView, String url){
        if(imageView == null || isDestroyed(context)){
            return;
        }

        // Plain options with no transformation; the fixed image_holder drawable covers the error,
        // loading and empty-URL cases.
        RequestOptions options = new RequestOptions();
        if(!TextUtils.isEmpty(url)){
            options.error(R.drawable.image_holder);
            options.placeholder(R.drawable.image_holder);
            options.fallback(R.drawable.image_holder);
            Glide.with(context).load(url).apply(options).into(imageView);
        }else{
            Glide.with(context).load(R.drawable.image_holder).apply(options).into(imageView);
        }
    }

    /**
     * Asset
     * @param context
     * @param imageView
     * @param path
     * @param placeHolder
     * @param radius
     */
    public static void setAssetImage(Context context, ImageView imageView, String path, int placeHolder, int radius){
        if(isDestroyed(context) || imageView == null){
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(!TextUtils.isEmpty(path)){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);
            // A path with no dot anywhere gets .jpg appended: cover becomes cover.jpg, while
            // img.v2/cover is left unchanged.
            if(!path.contains(".")){
                path += ".jpg";
            }
            Glide.with(context).load(path).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * 设置本地存储图
     * @param imageView
     * @param name
     */
    public static void setStorageImage(Context context, ImageView imageView, String name){
        // The static type Context selects the Context overload of setRoundStorageImage, with
        // radius 0.
        setRoundStorageImage(context, imageView, name, R.drawable.image_holder, 0);
    }

    /**
     * 设置本地存储圆角图片
     * @param imageView
     * @param name
     * @param placeHolder
     * @param radius
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setRoundStorageImage(Activity context, ImageView imageView, String name, int placeHolder, int radius){
        // Same body as the Context overload; which of the two runs is fixed at compile time by the
        // static type of the argument.
        if(isDestroyed(context) || imageView == null){
            return;
        }
        // The image is read from storage on the calling thread before Glide starts, and a null
        // result loads the placeholder instead.
        Bitmap bitmap = StorageUtils.loadStorageImage(context, name);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(bitmap != null){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);

            Glide.with(context).load(bitmap).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * Loads from a filesystem path rather than from app storage; a relative filename resolves
     * against the process's working directory.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void setRoundFileImage(Activity context, ImageView imageView, String filename, int placeHolder, int radius){
        if(isDestroyed(context) || imageView == null){
            return;
        }
        File file = new File(filename);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(file.exists()){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);

            Glide.with(context).load(file).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * 设置本地存储圆角图片
     * @param imageView
     * @param name
     * @param placeHolder
     * @param radius
     */
    public static void setRoundStorageImage(Context context, ImageView imageView, String name, int placeHolder, int radius){
        // Accepts any Context; isDestroyed inspects only Activities, so any other non-null context
        // goes on to the load.
        if(isDestroyed(context) || imageView == null){
            return;
        }
        Bitmap bitmap = StorageUtils.loadStorageImage(context, name);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(bitmap != null){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);

            Glide.with(context).load(bitmap).apply(options).into(imageView);
        }else{
            Glide.with(context).load(placeHolder).apply(options).into(imageView);
        }
    }

    /**
     * 设置本地存储图为背景
     * @param imageView
     * @param name
     */
    public static void setRoundStorageBackground(Context context, ImageView imageView, String name){
        // With placeholder 0, a missing image clears the background.
        setRoundStorageBackground(context, imageView, name, 0, 0);
    }

    /**
     * 设置本地存储图为背景
     * @param imageView
     * @param name
     */
    public static void setRoundStorageBackground(Context context, ImageView imageView, String name, int placeHolder, int radius){
        if(isDestroyed(context) || imageView == null){
            return;
        }
        // The bitmap goes straight into a BitmapDrawable background without Glide.
        Bitmap bitmap = StorageUtils.loadStorageImage(context, name);

        if(bitmap != null) {
            imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }else{
            imageView.setBackgroundResource(placeHolder);
        }
    }

    /**
     * 设置网络图为背景
     * @param imageView
     * @param url
     */
    public static void setRoundBackground(Context context, ImageView imageView, String url){
        setRoundBackground(context, imageView, url, 0, 0);
    }
    /**
     * 设置图片为背景
     * @param imageView
     * @param url
     */
    public static void setRoundBackground(Context context, ImageView imageView, String url, int placeHolder, int radius){
        if(isDestroyed(context) || imageView == null){
            return;
        }

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, radius));//圆角
        if(!TextUtils.isEmpty(url)){
            options.error(placeHolder);
            options.placeholder(placeHolder);
            options.fallback(placeHolder);
            // Same dot rule as setAssetImage: a URL with no dot gets .jpg appended.
            if(!url.contains(".")){
                url += ".jpg";
            }
            // The image is loaded as a Bitmap into a target whose onResourceReady sets the view's
            // background. The result therefore replaces the background rather than the image
            // content.
            Glide.with(context).asBitmap().load(url).apply(options).into(new BitmapImageViewTarget(imageView) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    imageView.setBackground(new BitmapDrawable(context.getResources(), resource));
                }
            });
        }else{
            // An empty URL clears the background, and the placeholder is not used in this branch.
            imageView.setBackgroundResource(0);
        }
    }
}

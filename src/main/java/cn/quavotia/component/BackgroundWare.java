/*
 * Paints a View's background from an image, either from a file in the app's private storage or
 * from a bundled asset. The first constructor reads the stored file, applies an alpha if one is
 * given, and falls back to plain white on a read failure or an undecodable file. The second
 * constructor saves the view and context, then calls setImageFromAsset right away.
 * setImageFromAsset uses those saved fields, so it can be called again later to swap the
 * background, and it shows a placeholder drawable if the asset cannot be opened.
 */
package cn.quavotia.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.quavotia.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundWare {
    
    private Context context;// 上下文
    private String fileName;// 加载的图片文件名
    private View view;// 显示图片的View控件，使用背景的方法加载

    /**
     * 初始化控件对象和参数
     */
    public BackgroundWare(View view, int alpha, Context context, String imgName) {
        this.context = context;
        this.view = view;
        this.fileName = imgName;
        
        // A missing file, a read error, or bytes that createFromStream cannot decode (it returns
        // null) all leave the view plain white.
        try {
            // 加载上次保存的文件
            InputStream isUp = context.openFileInput(imgName);
            Drawable newBg = Drawable.createFromStream(isUp, imgName);
            isUp.close();
            if (newBg == null) {
            	view.setBackgroundColor(Color.WHITE);
            	return;
            }
            // An alpha of 0 or below leaves the drawable's own alpha unchanged, so 0 does not make
            // it fully transparent.
            if (alpha > 0) {
            	newBg.setAlpha(alpha);
			} 
            view.setBackgroundDrawable(newBg);
        } catch (FileNotFoundException e) {
        	view.setBackgroundColor(Color.WHITE);
        } catch (IOException e) {
        	view.setBackgroundColor(Color.WHITE);
        }
    }

    public BackgroundWare(View backgound, Context context, String bgPath, int alpha) {
        this.context = context;
        this.view = backgound;
        this.fileName = bgPath;
        setImageFromAsset(bgPath);
    }
    
    //从asset加载图片，成为背景
    public void setImageFromAsset(String name){
        // 判断路径是否有值，以下操作在有值的情况下才执行
        if (view == null || name == null) {
            return;
        }
        
        // 加载图片
        try {
            // 把图片转换为输入流
            String assetName = name;
        	// A name without a dot gets ".jpg" appended. For example "cover" opens asset
        	// "cover.jpg", while "cover.png" is opened as given.
        	if (!name.contains(".")) {
				assetName = name + ".jpg";
			}
            InputStream in = context.getResources().getAssets().open(assetName);
            Drawable newBg = Drawable.createFromStream(in, name);
            // 设置到背景上
            view.setBackgroundDrawable(newBg);
            in.close();
        } catch (IOException e) {
            view.setBackgroundResource(R.drawable.image_holder);
        }
    }
}

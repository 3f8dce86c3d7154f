/*
 * Scales bitmaps down and writes a shareable JPEG to external picture storage. saveBitmapTemp
 * targets a "quavotia" folder in the public Pictures directory and calls writeBitmap. writeBitmap
 * deletes any previous file, creates an empty one through createFile, then compresses the bitmap
 * into it. deleteBitmapTemp removes a file with the same name from the Pictures directory directly
 * under the external storage root.
 */
package cn.quavotia.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.quavotia.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    public final static String TAG = BitmapUtils.class.getName();
    //图片缩放
    public static Bitmap getScaledBitmap(Bitmap source, int width, int height){
        if (source == null){
            return null;
        }
        if (source.getWidth() <= width && source.getHeight() <= height){
            return source;
        }
        float sWidth = source.getWidth();
        float sHeight = source.getHeight();

        float scalex = sWidth / width;
        float scaley =  sHeight / height;

        if (scalex > scaley){
            sHeight = sHeight / scalex;
            sWidth = sWidth / scalex;
        }   else {
            sHeight = sHeight / scaley;
            sWidth = sWidth / scaley;
        }
        Bitmap bmpNew = Bitmap.createScaledBitmap(source, (int) sWidth, (int)sHeight, true);
        source.recycle();
        return bmpNew;
    }

    /**
     * One fixed name is shared by saving and deleting, so each save replaces the previous file.
     */
    private static final String shareImageName = "tobeshare.jpg";

    public static void deleteBitmapTemp(){
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        dir.isDirectory();
        if (!dir.exists()) {
            return;
        }
        File imgFile = new File(dir.getPath(), shareImageName);
        if (imgFile.exists()){
            imgFile.delete();
        }
    }

    /**
     * A null bitmap is replaced by the launcher icon. Whichever bitmap is written is recycled
     * afterwards, so the caller's bitmap is unusable after this call. The path is returned even
     * when nothing was written.
     */
    public static String saveBitmapTemp(Activity context, Bitmap bitmap) {
        if (bitmap == null){
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "quavotia");
        // Anything at this path that is not a directory, such as a plain file, is deleted before
        // the folders are created.
        if (!dir.isDirectory()){
            dir.delete();
            dir.mkdirs();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }

        Logger.d(TAG, "文件路径为：" + dir.getPath());
        Logger.d(TAG,"文件名称为：" + dir.getName());
        String savePath = writeBitmap(dir.getPath(), shareImageName, bitmap);//保存在相册
        bitmap.recycle();
        return savePath;
    }

    /**
     * 保存bitmap到本地
     * @return 返回文件的路径
     */
    public static String writeBitmap(String path, String fileName, Bitmap bitmap) {
        // 目录不存在则创建目录
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(path + "/" + fileName);
        // The old file is removed first because createFile refuses to create a file that already
        // exists.
        if (file.exists()) {
            file.delete();
        }
        createFile(file.getPath());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 文件名带扩展名时才写入图片
            if (fileName != null && !"".equals(fileName)) {
                int index = fileName.lastIndexOf(".");
                if (index != -1 && index + 1 < fileName.length()) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The path is returned whether or not compression took place.
        return file.getPath();
    }
    /**
     * Returns true only when a new file was created. It returns false if the file already exists,
     * the path ends with a separator, the parent folders cannot be made, or creation fails.
     */
    public static boolean createFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            Logger.d(TAG, "创建单个文件" + path + "失败，目标文件已存在！");
            return false;
        }
        if (path.endsWith(File.separator)) {
            Logger.d(TAG, "创建单个文件" + path + "失败，目标文件不能为目录！");
            return false;
        }
        //判断目标文件所在的目录是否存在
        if (!file.getParentFile().exists()) {
            //如果目标文件所在的目录不存在，则创建父目录
            Logger.d(TAG, "目标文件所在目录不存在，准备创建它！");
            if (!file.getParentFile().mkdirs()) {
                Logger.d(TAG, "创建目标文件所在目录失败！");
                return false;
            }
        }
        //创建目标文件
        try {
            if (file.createNewFile()) {
                Logger.d(TAG, "创建单个文件" + path + "成功！");
                return true;
            } else {
                Logger.d(TAG, "创建单个文件" + path + "失败！");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.d(TAG, "创建单个文件" + path + "失败！" + e.getMessage());
            return false;
        }
    }
}

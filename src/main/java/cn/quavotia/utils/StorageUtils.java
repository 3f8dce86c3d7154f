/*
 * Reads and writes image and text bytes in app-private storage, external storage and the public
 * Pictures folder, and records gallery saves in the image database. loadQuavotiaImage works as a
 * cache: it reads the private file by name and, on failure, downloads from the URL and stores the
 * bytes under that name before decoding. Gallery saves write a JPEG, broadcast a media-scan
 * request, then insert a SavedImage row; gallery deletes remove the row only if the file was
 * deleted. writeFileToSDCard works on a new background thread, so callers get no result or error
 * back.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.model.data.SavedImage;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class StorageUtils {

    /**
     * Synchronized on the class, so two concurrent calls for the same name cannot both miss,
     * download and write the file. Returns null for a null or empty name, or when the download or
     * the save throws, even if bytes were already fetched.
     */
    public static synchronized Bitmap loadQuavotiaImage(Context context, String url, String name) {
        if (name == null || "".equals(name)) {
            return null;
        }
        byte[] data;
        try {
            // A missing private file makes openFileInput throw, which is treated as a cache miss.
            data = readFile(context, name);
        } catch (IOException e) {
            try {
                data = HttpUtils.httpGetAsByte(url);
                saveToStorage(context, name, data);
            } catch (IOException ex) {
                return null;
            }
        }
        return byteArrayToBitmap(data);
    }

    /**
     * Unlike loadQuavotiaImage there is no network fallback: a missing file is logged and gives
     * null.
     */
    public static Bitmap loadStorageImage(Context context, String name) {
        if (name == null || "".equals(name)) {
            return null;
        }
        byte[] data;
        try {
            data = readFile(context, name);
        } catch (IOException e) {
            Logger.e("LOAD_IMAGE", "Load Image Error");
            return null;
        }
        return byteArrayToBitmap(data);
    }

    /**
     * 将图片压缩为JPEG字节数组，大于1M时降低质量
     */
    public static byte[] compressScale(Bitmap bmp, float w) {
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
        // Integer division in KB: a 1.5 MB encode is 1536 KB, which is over 1024, so it is
        // re-encoded at quality 80. Anything up to 1024 KB plus 1023 bytes counts as not over the
        // limit.
        if (baos1.toByteArray().length / 1024 > 1024) {//判断如果图片大于1M,进行压缩
            baos1.reset();//重置baos即清空baos
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos1);//这里按80%质量压缩，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos1.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int sourceWidth = newOpts.outWidth;
        int sourceHeight = newOpts.outHeight;
        float hh = 1.0f;
        if (sourceWidth > sourceHeight && sourceWidth > w) {
            //如果宽度大的话根据宽度固定大小缩放
            hh = (int) (newOpts.outWidth / w);
        } else if (sourceWidth < sourceHeight && sourceHeight > w) {
            //如果高度大的话根据高度固定大小缩放
            hh = (int) (newOpts.outHeight / w);
        }
        if (hh <= 0) {
            hh = 1;
        }
        newOpts.inSampleSize = (int) (hh);
        // The returned bytes are the JPEG from the steps above, at quality 100 or 80.
        return baos1.toByteArray();
    }

    /**
     * Throws FileNotFoundException for a missing path. Otherwise it presizes the output to the
     * file length and copies the file in 1 KB chunks until read returns -1.
     */
    public static byte[] readFileByBytes(String name) throws IOException {
        File file = new File(name);
        if (!file.exists()) {
            throw new FileNotFoundException(name);
        } else {
            ByteArrayOutputStream bos = new ByteArrayOutputStream((int) file.length());
            BufferedInputStream in = null;
            try {
                in = new BufferedInputStream(new FileInputStream(file));
                // 缓冲区
                byte[] buffer = new byte[1024];
                int len = 0;
                while (-1 != (len = in.read(buffer, 0, buffer.length))) {
                    bos.write(buffer, 0, len);
                }
                return bos.toByteArray();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                bos.close();
            }
        }
    }

    public static byte[] readFile(File file) throws IOException {
        FileInputStream inStream = new FileInputStream(file);
        // available() is only an estimate, so it just sizes the buffer, with at least 1024 bytes,
        // and the loop reads until -1. An empty file gives a zero-length array.
        byte[] dataBuf = new byte[Math.max(inStream.available(), 1024)];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int len;
        while ((len = inStream.read(dataBuf)) != -1) {
            outputStream.write(dataBuf, 0, len);
        }
        dataBuf = outputStream.toByteArray();
        outputStream.close();
        inStream.close();
        return dataBuf;
    }

    /**
     * Reads from the app's private files directory. A missing name throws FileNotFoundException,
     * which the loaders above catch as a miss.
     */
    public static byte[] readFile(Context context, String name) throws IOException {
        FileInputStream inStream = context.openFileInput(name);
        byte[] dataBuf = new byte[Math.max(inStream.available(), 1024)];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int len;
        while ((len = inStream.read(dataBuf)) != -1) {
            outputStream.write(dataBuf, 0, len);
        }
        dataBuf = outputStream.toByteArray();
        outputStream.close();
        inStream.close();
        return dataBuf;
    }

    /**
     * data must not be null; BitmapFactory returns null when the bytes do not decode as an image.
     */
    public static Bitmap byteArrayToBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * MODE_PRIVATE replaces any existing file with the same name rather than appending.
     */
    public static void saveToStorage(Context context, String name, byte[] buff) throws IOException {
        FileOutputStream outStream = context.openFileOutput(name, Context.MODE_PRIVATE);
        outStream.write(buff);
        outStream.flush();
        outStream.close();
    }

    /**
     * A null bitmap is silently skipped. Encoding is JPEG at quality 100, which drops any alpha
     * channel.
     */
    public static void saveBitmap(Context context, String name, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            return;
        }
        FileOutputStream outStream = context.openFileOutput(name, Context.MODE_PRIVATE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        outStream.flush();
        outStream.close();
    }


    /**
     * The boolean from deleteFile is ignored, so a missing file is not reported.
     */
    public static void deleteBitmap(Context context, String name) throws IOException {
        context.deleteFile(name);
    }

    /**
     * Targets name + ".jpg" in the Pictures folder at the external storage root, creating the
     * folder if absent.
     */
    public static void deleteBmp2Gallery(Context context, String name) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        boolean result = false;
        try {
            File file = new File(appDir, name + ".jpg");
            result = file.delete();
        } catch (Exception e) {
            e.getStackTrace();
        }
        // The database row is removed only when the file delete returned true, so a missing file
        // leaves its row in place.
        if (result) {
            ImageDao.getInstance(context).deleteImageData(name);
        }
    }


    public static String saveBmp4Share(Context context, Bitmap bmp) {
        // saveBmp2SDCard appends ".jpg", so the file is "tobeshare.jpg.jpg", and each call
        // overwrites the previous share image.
        return saveBmp2SDCard(context, bmp, "tobeshare.jpg");
    }

    /**
     * Writes to the app-specific external Pictures directory at JPEG quality 90. Returns the path
     * on success and null if any exception occurs; the finally block closes the stream on both
     * paths.
     */
    public static String saveBmp2SDCard(Context context, Bitmap bmp, String name) {
        String path = null;
        // 首先保存图片
        File appDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        FileOutputStream fos = null;
        try {
            File file = new File(appDir, name + ".jpg");
            path = file.toString();
            fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            return path;
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes name + ".jpg" to the public Pictures folder at JPEG quality 90. A write failure
     * returns null before the media scan and the database insert.
     */
    public static String saveBmp2Gallery(Context context, Bitmap bmp, String name, String cnName, int type) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        FileOutputStream fos = null;
        File file = null;
        String path = null;
        try {
            file = new File(appDir, name + ".jpg");
            path = file.toString();
            fos = new FileOutputStream(path);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        // The row stores the caller's type, the file name as name, cnName as title and the file
        // path as image.
        SavedImage savedImage = new SavedImage();
        savedImage.setType(type);
        savedImage.setName(name);
        savedImage.setTitle(cnName);
        savedImage.setImage(path);

        ImageDao.getInstance(context).saveImageData(savedImage);
        //存到数据库
        return file.getAbsolutePath();
    }

    /**
     * Decodes the private file with the platform default charset. Returns null for an empty name
     * or a read error; the log tag and message are shared with the image loader.
     */
    public static String readFileAsString(Context mContext, String name) {
        if (name == null || "".equals(name)) {
            return null;
        }
        byte[] data;
        try {
            data = readFile(mContext, name);
            return new String(data);
        } catch (IOException e) {
            Logger.e("LOAD_IMAGE", "Load Image Error");
            return null;
        }

    }

    /**
     * @param append   是否追加
     */
    public static synchronized void writeFileToSDCard(final byte[] message,
                                                      final String subFolder,
                                                      final String fileName,
                                                      final boolean append,
                                                      final boolean needLine) {
        // The synchronized lock covers only starting the thread, so writes from concurrent calls
        // may still interleave. Nothing is written when external storage is not mounted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    String fileDir = null;
                    File destFilePath = null;
                    // 日志文件
                    if (TextUtils.isEmpty(subFolder)) {
                        // An empty subFolder writes directly into the external storage root.
                        fileDir = Environment.getExternalStorageDirectory()
                                + File.separator;
                    } else {
                        fileDir = Environment.getExternalStorageDirectory()
                                + File.separator + subFolder + File.separator;
                    }
                    File file = new File(fileDir);
                    // If the folder is missing and mkdirs fails, the message is dropped without
                    // notice.
                    if (file.exists() || file.mkdirs()) {
                        RandomAccessFile raf = null;
                        FileOutputStream fos = null;
                        try {
                            if (TextUtils.isEmpty(fileName)) {
                                // An empty fileName falls back to "app_log.txt" in the chosen
                                // folder.
                                destFilePath = new File(fileDir + "app_log.txt");
                            } else {
                                destFilePath = new File(fileDir + fileName);
                            }
                            if (append) {
                                raf = new RandomAccessFile(destFilePath, "rw");
                                // Seeking to the current length places the message at the end.
                                // needLine adds "\n" only in append mode.
                                raf.seek(destFilePath.length());
                                raf.write(message);
                                if (needLine) {
                                    raf.write("\n".getBytes());
                                }
                            } else {
                                // Without append, the file is truncated and replaced by the
                                // message.
                                fos = new FileOutputStream(destFilePath);
                                fos.write(message);
                                fos.flush();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (raf != null) {
                                    raf.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }).start();
    }
}

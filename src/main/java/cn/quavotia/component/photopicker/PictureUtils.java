/*
 * Lets the user pick one image through an ACTION_PICK intent, copies the picked content into the
 * app cache directory, and passes the copy's path to the callback. selectAndCrop registers a
 * one-shot result callback on the activity's result registry and launches the picker. The callback
 * unregisters itself when the result arrives, and copyToCache performs the stream copy.
 */
package cn.quavotia.component.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import cn.quavotia.listener.CallbackListener;
import cn.quavotia.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选一张图片：结果经 onActivityResult 回到 activity，图片复制到缓存目录，回调它的路径
 */
public class PictureUtils {
    /**
     * Incremented on every call, so each registration gets its own key.
     */
    private static int sequence = 0;

    public static void selectAndCrop(Activity activity, CallbackListener<List<String>> callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The one-element array lets the lambda reach the launcher, which is only assigned after
        // the lambda is created.
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        // The activity must be a ComponentActivity, or this cast throws.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "picture_select_" + (sequence++), new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    List<String> paths = new ArrayList<>();
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null
                            && result.getData().getData() != null) {
                        String path = copyToCache(activity, result.getData().getData());
                        if (path != null) {
                            paths.add(path);
                        }
                    }
                    // The callback is always called. The list is empty on cancel, on missing data,
                    // or on a failed copy, and the raw result code is passed along with it.
                    callback.select(paths, result.getResultCode());
                });
        launcher[0].launch(intent);
    }

    private static String copyToCache(Activity activity, Uri uri) {
        // The file is named after the current time and always gets a .jpg suffix, whatever the
        // source type is.
        File file = new File(activity.getCacheDir(), "picture_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, including a stream that could not be opened, is logged and turned into
            // a null path.
            Logger.e(PictureUtils.class.getName(), "picture copy failed: " + e.getMessage());
            return null;
        }
    }
}

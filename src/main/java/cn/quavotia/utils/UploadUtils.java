/*
 * Uploads one file as a multipart POST to the config server built by RetrofitUtils. The file goes
 * in a part named "files", alongside text parts for an optional file name and the width as "size".
 * The listener is called only on success, with the response and 0; failure handling is left to
 * QuavotiaCallback, and callbacks run on the main thread.
 */
package cn.quavotia.utils;

import android.content.Context;

import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.ConfigInterface;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.ResponseData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;

public class UploadUtils {
    public static void uploadImage(Context context, File file,
                                   String name, int width, String serverName,
                                   CallbackListener<ResponseData<String>> listener) {

        List<MultipartBody.Part> parts = new ArrayList<>();
        final RequestBody requestFile = RequestBody.create(
                MediaType.parse("application/otcet-stream"), file);
        // MultipartBody.Part 的partName是files
        parts.add(MultipartBody.Part.createFormData("files", file.getName(), requestFile));
        Map<String, RequestBody> params = new HashMap<>();
        // fileName is sent only when name passes StringUtils.isEmpty, so null, "" and "null" are
        // all omitted; size is always sent as decimal text, for example "720".
        if (!StringUtils.isEmpty(name)) {
            params.put("fileName", RequestBody.create(MediaType.parse("text/plain"), name));
        }
        params.put("size", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(width)));

        Retrofit server = RetrofitUtils.buildConfigServer(context);
        ConfigInterface upload = server.create(ConfigInterface.class);

        upload.uploadImage(serverName, params, parts).enqueue(new QuavotiaCallback<ResponseData<String>>() {
            @Override
            public void onSuccess(ResponseData<String> data) {
                // The listener is optional; a null listener means the response is dropped.
                if (listener != null) {
                    listener.select(data, 0);
                }
            }
        });
    }
}

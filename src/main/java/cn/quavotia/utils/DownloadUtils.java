/*
 * Fetches course archives and single files through Retrofit and reports each stage to a
 * DownloaderListener. For a course, the body is copied to a temp file on a new thread. unzipCourse
 * then parses index.json into a Course and copies entries with relative names into storage, and
 * the course and lessons are saved through CourseDao. A fire-and-forget report then goes to the
 * data server. download instead writes one response body to a caller-given path with percentage
 * progress.
 */
package cn.quavotia.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.DownloadInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.model.data.Course;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.ResponseBody;

import org.json.JSONException;

import retrofit2.Response;

public class DownloadUtils {

    private static int sBufferSize = 8192;

    /**
     * The listener may be null; every call to it on this path is guarded.
     */
    public static void downloadCourse(Context context, Course course, DownloaderListener downloadListener){
        retrofit2.Call<ResponseBody> call = RetrofitUtils.buildCustomServer(QuavotiaSDK.getInstance().getDownloadServer()).create(DownloadInterface.class).download(course.getDataUrl());
        call.enqueue(new QuavotiaCallback<ResponseBody>() {
            @Override
            public void onFailed(String err) {
                if(downloadListener != null){
                    downloadListener.onError(err);
                }
            }

            @Override
            public void onSuccess(ResponseBody response) {
                // Copying, unzipping and database writes run on a new thread, so the listener
                // calls from unzipFiles arrive there, not on the thread that delivered the
                // response.
                new Thread(){
                    @Override
                    public void run() {
                        unzipFiles(context, response, course, downloadListener);
                    }
                }.start();
            }
        });
    }

    private static void unzipFiles(Context context, ResponseBody body, Course course, DownloaderListener listener){
        if(listener != null){
            listener.onBegin();
        }

        try {
            File temp = File.createTempFile("data", "zip");
            OutputStream output = new FileOutputStream(temp);
            InputStream is = body.byteStream();
            // OkHttp gives -1 for an unknown length; it is passed to onProgress unchanged as the
            // total.
            long total = body.contentLength();

            byte[] buffer = new byte[1024];
            int len = 0;
            // Cumulative byte count: a 3000-byte body read in full 1024-byte chunks reports 1024,
            // 2048, then 3000.
            int process = 0;
            while ((len=is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
                process += len;
                if(listener != null){
                    listener.onProgress(total, process);
                }
            }
            output.close();
            is.close();

            // The streams are closed first so the archive is complete on disk before ZipFile opens
            // it.
            DownloadUtils.unzipCourse(context, temp, course.getId());
            temp.deleteOnExit();

            // This request's outcome never reaches the listener; onCompleted follows right after
            // enqueueing.
            RetrofitUtils.buildDataServer().create(DataInterface.class).getCoursesDownload(course.getId()).enqueue(new EmptyCallback());

            if(listener != null){
                listener.onCompleted(null);
            }
        } catch (IOException | JSONException e) {
            if(listener != null){
                listener.onError(e.getLocalizedMessage());
            }
        }
    }

    /**
     * A null file raises an IOException without a message. Each entry is read fully into memory
     * before it is classified. The database is written only when index.json yields a course with
     * at least one lesson; otherwise the stored files stay and no course row is saved.
     */
    public static void unzipCourse(Context context, File zipFile, int courseId) throws IOException, JSONException {
        if(zipFile == null){
            throw new IOException();
        }

        Course course = null;

        ZipFile zip = new ZipFile(zipFile);
        Enumeration en = zip.entries();
        while(en.hasMoreElements()) {
            ZipEntry ze = (ZipEntry) en.nextElement();
            InputStream is = zip.getInputStream(ze);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }

            // Only an entry named exactly index.json at the archive root is parsed, so
            // data/index.json is stored as a plain file; if the name repeats, the last parsed copy
            // wins.
            if("index.json".equals(ze.getName())){
                course = JsonUtils.parseFullCourseData(new String(output.toByteArray(),"UTF-8"), courseId);
            }else if(isRelativeEntryName(ze.getName())){
                StorageUtils.saveToStorage(context, ze.getName(), output.toByteArray());
            }
            output.close();
            is.close();
        }
        if(course != null && course.getLessons() != null && course.getLessons().size() > 0){
            CourseDao cd = CourseDao.getInstance(context);
            cd.saveUnempty(course);
            cd.updateLesson(course.getId(), course.getLessons());

            // The saved row is read back so that setting state 1 keeps its existing last time.
            Course c = cd.getCourse(course.getId());
            cd.updateCourseState(course.getId(), 1, c.getLastTime());
        }
    }

    /**
     * Rejects null, a leading / or \, any colon, and any segment that is exactly ..; img/a.png
     * passes, ../a.png, img/../a.png and C:a.png fail, and a..b/c passes because only whole
     * segments are compared.
     */
    private static boolean isRelativeEntryName(String name) {
        if (name == null || name.startsWith("/") || name.startsWith("\\") || name.contains(":")) {
            return false;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 下载文件
     * @param filePath
     * @param downloadListener
     */
    public static void download(String url, final String filePath, DownloaderListener downloadListener){
        // Unlike downloadCourse, the listener here must be non-null. Network failures reach
        // onFailure, and every HTTP response, error statuses included, reaches onResponse.
        retrofit2.Call<ResponseBody> call = RetrofitUtils.buildCustomServer(QuavotiaSDK.getInstance().getDownloadServer()).create(DownloadInterface.class).download(url);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                writeResponseToDisk(filePath, response, downloadListener);
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {
                downloadListener.onError(t.getLocalizedMessage());
            }
        });
    }

    private static void writeResponseToDisk(String filePath, Response<ResponseBody> response, final DownloaderListener downloadListener){
        // A non-2xx status or a missing body reports a message such as HTTP 404 and returns before
        // onBegin is sent.
        if (!response.isSuccessful() || response.body() == null) {
            downloadListener.onError("HTTP " + response.code());
            return;
        }
        File file = new File(filePath);
        writeFileFromIS(file, response.body().byteStream(), response.body().contentLength(), downloadListener);
    }

    /**
     * Sends onBegin, makes sure the file exists, streams into it with percent progress, then sends
     * onCompleted(file) or onError; both streams are closed in finally.
     */
    private static void writeFileFromIS(File file, InputStream is, long totalLen, DownloaderListener downloadListener){
        downloadListener.onBegin();
        // create a file
        if (!file.exists()) {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                downloadListener.onError("createNewFile IOException");
            }
        }

        OutputStream os = null;
        long currentLength = 0;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));

            byte data[] = new byte[sBufferSize];
            int len;
            while ((len = is.read(data, 0, sBufferSize)) != -1) {
                os.write(data, 0, len);
                // Progress uses a total of 100 and an integer percent computed in long arithmetic:
                // 4096 of 10000 bytes gives 100*4096/10000 = 40.
                currentLength += len;

                // calculate the completeness
                downloadListener.onProgress(100, (int)(100 * currentLength / totalLen));

            }
            downloadListener.onCompleted(file);
        } catch (IOException e) {
            e.printStackTrace();
            downloadListener.onError("IOException");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

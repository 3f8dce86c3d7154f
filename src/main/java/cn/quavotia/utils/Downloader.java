/*
 * Runs download jobs for change parts on one shared single-thread executor, so jobs from both
 * methods run one at a time in submission order. The batch method fetches each part's audio, saves
 * it to storage, records the part through ChangePartDao and fetches any thumbnail, reporting
 * progress per part. The single method fetches one file and signals the end through
 * IntegerListener.
 */
package cn.quavotia.utils;

import android.content.Context;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.game.change.db.ChangePartDao;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.listener.IntegerListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {

    private static ExecutorService executer = Executors.newSingleThreadExecutor();

    public static void downloadChangeParts(Context context, List<ChangePart> parts, DownloaderListener listener){
        // A null or empty list queues nothing, so the listener gets no callbacks at all, not even
        // onCompleted.
        if(parts != null && parts.size() > 0){
            executer.execute(() -> {
                if(listener != null){
                    listener.onBegin();
                }

                // Counts handled parts from 1. A fetch that returns null or no bytes reports no
                // progress and does not advance the count, so the last progress can stay below
                // parts.size().
                int i = 1;
                for(ChangePart cp : parts) {
                    try {
                        byte[] bytes = HttpUtils.httpGetAsByte(cp.getFileFullName());
                        if (bytes != null && bytes.length > 0) {
                            // 音频文件已下载
                            StorageUtils.saveToStorage(context, cp.getFileName(), bytes);

                            // 数据已下载
                            ChangePartDao.getInstance(context).saveChangePart(cp);

                            // 缩略图
                            if(!StringUtils.isEmpty(cp.getThumbnail())){
                                // The thumbnail URL is the download server plus change/ plus the
                                // name. An IOException here still counts the part through the
                                // catch, though its audio and record are already saved.
                                byte[] td = HttpUtils.httpGetAsByte(QuavotiaSDK.getInstance().getDownloadServer() + "change/" + cp.getThumbnail());
                                StorageUtils.saveToStorage(context, cp.getThumbnail(), td);
                            }

                            if(listener != null){
                                listener.onProgress(parts.size(), i++);
                            }
                        }
                    } catch (IOException e){
                        if(listener != null){
                            listener.onProgress(parts.size(), i++);
                        }
                    }
                }
                if(listener != null){
                    listener.onCompleted(null);
                }
            });
        }
    }

    public static void downloadChangePart(Context context, ChangePart cp, IntegerListener listener){
        executer.execute(() -> {
            try {
                byte[] bytes = HttpUtils.httpGetAsByte(cp.getFileFullName());

                // 音频文件已下载
                StorageUtils.saveToStorage(context, cp.getFileName(), bytes);
                if(listener != null){
                    // select(0) is sent after both success and IOException, so its argument does
                    // not tell them apart.
                    listener.select(0);
                }
            } catch (IOException e){
                if(listener != null){
                    listener.select(0);
                }
            }
        });
    }
}

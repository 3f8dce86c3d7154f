/*
 * Callbacks for a download's start, byte progress, error message and finished file.
 */
package cn.quavotia.listener;

import java.io.File;

public interface DownloaderListener {

    void onBegin();

    void onProgress(long total, int progress);

    void onError(String e);

    void onCompleted(File file);
}

/*
 * Checks whether an asset directory lists a file with a given name.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;

public class FileUtils {

    /**
     * 判断asset下文件是否存在
     * @param context
     * @param path
     * @param name
     * @return
     */
    public static boolean isAssetExisted(Context context, String path, String name){
        AssetManager am = context.getAssets();
        try {
            String[] assets = am.list(path);
            for(int i =0;i<assets.length;i++) {
                // Only the given name is trimmed, not the listed names; an IOException from
                // listing also yields false.
                if (assets[i].equals(name.trim())) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}

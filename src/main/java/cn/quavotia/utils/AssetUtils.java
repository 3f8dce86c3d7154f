/*
 * Loads text files from the app's assets and resolves array resource ids by name.
 * readAssetAsString opens an asset and delegates to getString, which decodes it as UTF-8 line by
 * line.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class AssetUtils {
    private static final String TAG = AssetUtils.class.getSimpleName();
    //自动获取Array类型资源的id
    public static int getArrayIdByName(Context context, String name){
        int resId;
        try {
            // getIdentifier returns 0 when no array resource has that name; an exception is also
            // mapped to 0.
            resId = context.getResources().getIdentifier(name, "array", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            resId = 0;
        }
        return resId;
    }
    //读取asset下的文件内容
    public static String readAssetAsString(Context context, String assetFile){
        // A missing or unreadable asset yields "" instead of an exception.
        String ret = "";
        try {
            ret = getString(context.getAssets().open(assetFile));
        } catch (IOException e) {
        }
        return ret;
    }

    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // Each line is re-terminated with "\n", so CRLF line ends become LF and the result
            // always ends with "\n": "a\r\nb" becomes "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}

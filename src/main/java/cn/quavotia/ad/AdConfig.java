/*
 * Resolves the ad configuration for each of three placements: banner, splash and video. Each
 * getter first looks up the stored row for the placement's numeric id through AdDao. If no row is
 * found, it falls back to the SDK's default, then keeps the result in a static field for every
 * later call.
 */
package cn.quavotia.ad;

import android.content.Context;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.db.dao.AdDao;
import cn.quavotia.model.config.AdInfo;

public class AdConfig {
    private static AdInfo banner;
    private static AdInfo spalsh;
    private static AdInfo video;

    /**
     * Once the field is non-null, the database and the default are not consulted again, so later
     * changes to the stored row are not picked up here.
     */
    public static AdInfo getBanner(Context con) {
        if (banner == null) {
            banner = AdDao.getInstance(con).getAdByPosition(Position.BANNER.getId());
        }
        if (banner == null) {
            banner = QuavotiaSDK.getDefaultBanner(con);
        }
        return banner;
    }

    public static AdInfo getVideo(Context con) {
        if (video == null) {
            video = AdDao.getInstance(con).getAdByPosition(Position.VIDEO.getId());
        }
        if (video == null) {
            video = QuavotiaSDK.getDefaultVideo(con);
        }
        return video;
    }

    public static AdInfo getSplash(Context con) {
        if (spalsh == null) {
            spalsh = AdDao.getInstance(con).getAdByPosition(Position.SPLASH.getId());
        }
        if (spalsh == null) {
            spalsh = QuavotiaSDK.getDefaultSplash(con);
        }
        return spalsh;
    }

    public enum Position {
        /**
         * These ids, 0, 1 and 2, are the keys passed to getAdByPosition.
         */
        BANNER(0), SPLASH(1), VIDEO(2);
        int id;

        Position(int pid) {
            id = pid;
        }

        public int getId() {
            return id;
        }
    }
}

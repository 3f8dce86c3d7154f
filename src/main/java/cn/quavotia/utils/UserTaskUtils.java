/*
 * Decides, for each promotion task type, whether a task is shown, can be started, counts as done
 * today, and how many times it ran today. Every check reads the shared Data.score record and gives
 * false or 0 when either the promotion or that record is null, then branches on the type string.
 * Several types also give false while the SDK hides ads. Daily state comes from score timestamps
 * or from values stored through SettingDao, and some types depend on the target package being
 * installed. contains parses the comma-separated id lists held in the score.
 */
package cn.quavotia.utils;

import android.content.Context;

import java.util.Date;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.data.Data;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.Promote;

public class UserTaskUtils {
    /**
     * 是否任务已完成
     */
    public static boolean checkTaskCompleted(Context context, Promote model) {
        if (model == null || Data.score == null)
            return false;

        // Type strings not matched by any branch fall through to the final false.
        if ("CPD".equals(model.getType())) {//弹窗
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            // CPD counts as done as soon as the target package is installed.
            return MarketUtils.isPackageExist(context, model.getTarget());
        } else if ("VIDEO".equals(model.getType())) {//视频
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            // VIDEO never reports completion here; its daily progress comes from getTaskCount
            // instead.
            return false;
        } else if ("LOGIN".equals(model.getType())) {//登录
            return true;
        } else if ("SHARE".equals(model.getType())) {//分享
            // SHARE reads a stored long timestamp under one fixed key, so it is done only when
            // that moment falls on today.
            Date date = DateUtils.convertLongToDate(SettingDao.getInstance(context).getValue("key_score_task_share"));
            if (DateUtils.isToday(date)) {
                return true;
            }
        } else if ("LIKE".equals(model.getType())) {//点赞
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            // The key appends the id, e.g. id 7 gives "key_score_task7"; any stored value marks
            // the task done, with no date check.
            String value = SettingDao.getInstance(context).getValue("key_score_task" + model.getId());
            return value != null;
        } else if ("READ".equals(model.getType())) {//阅读
            return false;
        } else if ("CPA".equals(model.getType())) {//CPA
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;

            // CPA reads the same per-id key as LIKE, but as a timestamp, so it counts as done only
            // for today.
            Date date = DateUtils.convertLongToDate(SettingDao.getInstance(context).getValue("key_score_task" + model.getId()));
            if (DateUtils.isToday(date)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Returns today's run count for VIDEO and READ only; if the last run was not today, the stored
     * amount is stale and 0 is returned.
     */
    public static int getTaskCount(Promote model) {
        if (model == null || Data.score == null)
            return 0;
        if ("VIDEO".equals(model.getType())) {
            if (DateUtils.isToday(Data.score.getLastVideo())) {
                return Data.score.getVideoAmount();
            }
        } else if ("READ".equals(model.getType())) {
            if (DateUtils.isToday(Data.score.getLastRead())) {
                return Data.score.getReadAmount();
            }
        }
        return 0;
    }


    /**
     * 是否任务可用
     */
    public static boolean checkTaskAvailable(Context context, Promote model) {
        if (model == null || Data.score == null)
            return false;

        if ("CPD".equals(model.getType())) {//弹窗
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            return true;
        } else if ("VIDEO".equals(model.getType())) {//视频
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            // Besides the ad flag, a VIDEO task needs a positive state to be startable.
            return model.getState() > 0;
        } else if ("LOGIN".equals(model.getType())) {//登录
            return true;
        } else if ("SHARE".equals(model.getType())) {//分享
            return true;
        } else if ("LIKE".equals(model.getType())) {//点赞
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            return true;
        } else if ("READ".equals(model.getType())) {//阅读
            return true;
        } else if ("CPA".equals(model.getType())) {//CPA
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;

            // A CPA task can be started only while its target package is installed.
            return MarketUtils.isPackageExist(context, model.getTarget());
        }
        return false;
    }

    /**
     * 是否任务可见
     */
    public static boolean checkTaskVisible(Context context, Promote model) {
        if (model == null || Data.score == null)
            return false;

        // A plain substring test: the promotion is hidden whenever the app channel appears
        // anywhere in the exclude string.
        if (!StringUtils.isEmpty(model.getExclude()) && model.getExclude().contains(QuavotiaUtils.getChannel(context)))
            return false;


        if ("CPD".equals(model.getType())) {//弹窗
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;
            // A CPD task stays visible only until its id is listed in the score's CPD list.
            return !contains(Data.score.getCpd(), String.valueOf(model.getId()));
        } else if ("VIDEO".equals(model.getType())) {//视频
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;

            // With a maximum of 3 and 3 videos already watched today, the task is hidden; on a
            // later day the old amount is ignored and it shows again.
            return !DateUtils.isToday(Data.score.getLastVideo()) || Data.score.getVideoAmount() < model.getMaximum();
        } else if ("LOGIN".equals(model.getType())) {//登录
            return !DateUtils.isToday(Data.score.getLastLogin());
        } else if ("SHARE".equals(model.getType())) {//分享
            return !DateUtils.isToday(Data.score.getLastShare());
        } else if ("LIKE".equals(model.getType())) {//点赞
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;

            if (!MarketUtils.isPackageExist(context, model.getTarget())) {
                return false;
            }

            // Once any like has been recorded, LIKE stays hidden whatever the day.
            return Data.score.getLastLike() == null;
        } else if ("READ".equals(model.getType())) {//阅读
            return !DateUtils.isToday(Data.score.getLastRead()) || Data.score.getReadAmount() < model.getMaximum();
        } else if ("CPA".equals(model.getType())) {//CPA
            if (QuavotiaSDK.getInstance().isHideAd())
                return false;

            if (!MarketUtils.isPackageExist(context, model.getTarget())) {
                return false;
            }

            // Visible when no CPA ran today, or when this id is not in the recorded CPA list.
            return !DateUtils.isToday(Data.score.getLastCpa()) || !contains(Data.score.getCpa(), String.valueOf(model.getId()));
        }
        return false;
    }

    /**
     * Splits str on commas and matches item exactly, with no trimming, so "3, 5" does not contain
     * "5". Null input gives false.
     */
    public static boolean contains(String str, String item) {
        if (str == null || item == null)
            return false;

        String[] strArray = str.split(",");

        for (String str0 : strArray) {
            if (str0 != null && str0.equals(item)) {
                return true;
            }
        }
        return false;
    }
}

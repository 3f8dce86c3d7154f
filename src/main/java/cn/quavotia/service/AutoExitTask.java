/*
 * Holds an auto-exit condition as a type and a target. For types 1 to 4 the target is an absolute
 * epoch-millisecond deadline; for types 5 to 8 it is a remaining count of plays. getDescription
 * builds the label and, for time types, posts COUNT_DOWN_COMPLETED once the deadline has passed,
 * while addProgress lowers the count and posts the same message when it falls below zero.
 */
package cn.quavotia.service;

import android.content.Context;

import cn.quavotia.data.Constant;
import cn.quavotia.listener.WeakHandler;
import cn.quavotia.utils.UmengEvent;

import java.util.Date;

/**
 * 自动退出
 */
public class AutoExitTask {

    // 退出目标
    private long target;
    // 退出类型
    private int type;

    /**
     * Static slot holding one shared task instance at a time.
     */
    public static AutoExitTask task = null;

    /**
     * 构造函数
     * @param type
     * @param target
     */
    public AutoExitTask(int type, long target, WeakHandler weakHandler) {
        this.type = type;
        this.target = target;
    }

    /**
     * 获取描述
     * @return
     */
    public String getDescription(Context context, WeakHandler weakHandler) {
        // Time-based types: the remaining time is measured against the current clock on every
        // call.
        if(type >= 1 && type <= 4) {
            // 触发时间
            long now = new Date().getTime();
            // 时间差
            long diff = target - now;
            // 处理退出
            if(weakHandler != null) {
                // Clearing any pending message before posting keeps repeated calls past the
                // deadline from stacking several completion messages.
                weakHandler.removeMessages(Constant.Message.COUNT_DOWN_COMPLETED);
                if(diff < 0) {
                    UmengEvent.pushEvent(context, "exit", String.valueOf(type));
                    weakHandler.sendEmptyMessage(Constant.Message.COUNT_DOWN_COMPLETED);
                }
            }
            // Example: a diff of 125400 ms gives 125 seconds, minute 2 and seconds 5, rendered as
            // "倒计时：02:05".
            int second = (int)(diff / 1000);

            int minute = second / 60;
            int seconds = second % 60;
            String desc = "倒计时：";
            desc += (minute > 9 ? String.valueOf(minute) : ("0" + minute));
            desc += ":";
            desc += (seconds > 9 ? String.valueOf(seconds) : ("0" + seconds));
            return desc;
        } else if(type >= 5 && type <= 8) {
            String desc = "播放";
            // A target of 0 yields "播放结束后关闭", and a target of 3 yields "播放3首后关闭".
            if(this.target == 0) {
                desc += "结束后";
            } else {
                desc += target;
                desc += "首后";
            }
            desc += "关闭";
            return desc;
        } else {
            return "";
        }
    }

    /**
     * 追加进度
     * @param progress
     */
    public boolean addProgress(Context context, int progress, WeakHandler weakHandler) {
        // The target is lowered even when no handler is given.
        target -= progress;
        if(weakHandler == null) { // nothing will happen
            return false;
        } else {
            // Strictly below zero: starting at 2 and subtracting 1 each call, the third call
            // reaches -1 and triggers the exit.
            if(target < 0) {
                UmengEvent.pushEvent(context, "exit", String.valueOf(type));
                weakHandler.sendEmptyMessage(Constant.Message.COUNT_DOWN_COMPLETED);
                return true;
            }
            return false;
        }
    }
}

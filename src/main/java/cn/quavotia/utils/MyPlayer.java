/*
 * Plays a list of PlayingMusic items in order through MediaUtils's shared player. When an item
 * finishes, mylistener posts a handler message after that item's interval. handleMsg then advances
 * index and calls play again, which reports onCompleted once index passes the end. state is 1
 * while the sequence runs, including the gaps between items, and 0 otherwise; waiting records a
 * pause that fell inside such a gap so that resume can restart the countdown.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.listener.WeakHandler;
import cn.quavotia.model.PlayingMusic;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放类
 */
@SuppressWarnings("unused")
public class MyPlayer implements WeakHandler.IHandler {
    /**
     * Source kinds returned by PlayingMusic.getType; EXTERNAL has no branch in play and is treated
     * as an immediate completion.
     */
    public interface Type {
        int RAW = 1;
        int ASSET = 2;
        int STORAGE = 3;
        int NETWORK = 4;
        int EXTERNAL = 5;
    }

    private PlayingMusic music;
    private Context context;
    private List<PlayingMusic> playlist;
    private int index;
    private WeakHandler hd = new WeakHandler(this);
    private MediaListener listener;
    private int state = 0;
    private boolean waiting = false;

    public MyPlayer(Context context) {
        this.context = context;
    }

    /**
     * 音乐播放
     *
     * @param music    音乐
     * @param listener 结果监听
     */
    public void play(PlayingMusic music, MediaListener listener) {
        // Wraps one item in a new list so the single and list forms share the same sequencing.
        this.playlist = new ArrayList<>();
        this.playlist.add(music);
        this.listener = listener;
        index = 0;
        // stop also calls onStop on the listener just assigned, so a new listener sees onStop
        // before onStart.
        stop();
        play();
    }

    /**
     * 音乐连续播放
     *
     * @param playlist 音乐列表
     * @param listener 结果监听
     */
    public void play(List<PlayingMusic> playlist, MediaListener listener) {
        // The caller's list is kept by reference, not copied, so later changes to it affect the
        // items still to play.
        this.playlist = playlist;
        this.listener = listener;
        index = 0;
        stop();
        play();
    }

    /**
     * 重新播放
     */
    public void replay() {
        // Needs an earlier play call, since play reads the playlist and listener set there.
        index = 0;
        stop();
        play();
    }

    /**
     * 是否正在播放
     *
     * @return 是否正在播放
     */
    public boolean isPlaying() {
        return state == 1;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (MediaUtils.isPlaying()) {
            MediaUtils.pause();
        } else {
            // state 1 while no audio is playing means the sequence is in an interval gap, so the
            // pending advance is cancelled and remembered in waiting.
            waiting = state == 1;
            hd.removeCallbacksAndMessages(null);
        }
        state = 0;
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        MediaUtils.resume();
        if (waiting) {
            waiting = false;
            // The countdown restarts with the current item's full interval, not with the time that
            // was left when paused.
            hd.sendEmptyMessageDelayed(0, music != null ? music.getInterval() : 0);
        }
        // state becomes 1 even when nothing was paused.
        state = 1;
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        MediaUtils.stop();
        state = 0;
        waiting = false;
        music = null;
        hd.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onStop();
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Same reset as stop, but without the onStop callback.
        MediaUtils.stop();
        state = 0;
        waiting = false;
        music = null;
        hd.removeCallbacksAndMessages(null);
    }

    /**
     * 目前位置
     *
     * @return 目前位置
     */
    public int getPosition() {
        return MediaUtils.getPosition();
    }

    //音乐播放
    private void play() {
        //判断播放完毕
        if (index >= playlist.size()) {
            // Reached once the last item's interval has passed, or at once for an empty list.
            state = 0;
            //监听播放完毕
            if (listener != null) {
                listener.onCompleted();
            }
            return;
        }
        state = 1;
        music = playlist.get(index);
        //判断是否开启声音
        if (music == null) {
            // A null entry is skipped with no delay.
            hd.sendEmptyMessageDelayed(0, 0);
        } else if (!QuavotiaSDK.getInstance().isVoiceEnable()) {
            // With voice disabled, each item goes through the normal completion path, so its
            // interval is still waited.
            mylistener.onCompletion(null);
        } else {
            if (listener != null) {
                listener.onStart();
            }
            if (StringUtils.isEmpty(music.getAudio())) {
                mylistener.onCompletion(null);
                return;
            }
            //根据音乐类型播放
            try {
                switch (music.getType()) {
                    case Type.RAW:
                        MediaUtils.playResource(context, Integer.parseInt(music.getAudio()), mylistener);
                        break;
                    case Type.ASSET:
                        // The SoundTouch path is taken only when pitch or tempo is positive and
                        // differs from 1. For example, pitch 1.15 with tempo 1 is converted, while
                        // pitch 0 with tempo 0 plays the asset directly.
                        if ((music.getPitch() > 0 && music.getPitch() != 1) || (music.getTempo() > 0 && music.getTempo() != 1)) {
                            MediaUtils.playAsset(context, music.getAudio(), mylistener, music.getPitch(), music.getTempo());
                        } else {
                            MediaUtils.playAsset(context, music.getAudio(), mylistener);
                        }
                        break;
                    case Type.STORAGE:
                        // getStart gives the seek position in milliseconds.
                        MediaUtils.playStorage(context, music.getAudio(), music.getStart(), mylistener);
                        break;
                    case Type.NETWORK:
                        MediaUtils.playNetwork(context, music.getAudio(), mylistener);
                        break;
                    default:
                        mylistener.onCompletion(null);
                        break;
                }
            } catch (Exception e) {
                // A thrown error, such as a non-numeric RAW id, ends the sequence here: onError
                // fires and no next item is scheduled.
                if (listener != null) {
                    listener.onError();
                }
            }
        }
    }

    private MediaPlayer.OnCompletionListener mylistener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (music != null) {
                // Any pending advance is removed first, so one item never schedules two steps.
                hd.removeCallbacksAndMessages(null);
                hd.sendEmptyMessageDelayed(0, music.getInterval());
            }
        }
    };

    @Override
    public void handleMsg(Message msg) {
        index++;
        play();
    }
}

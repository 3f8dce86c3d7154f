/*
 * Plays short sounds through a SoundPool and caches each loaded sound id in a map. The key is the
 * resource id in decimal for raw resources, or the asset name exactly as passed. A sound not yet
 * cached is loaded and then played from the load-complete callback, and later calls play the
 * cached id at once. The pool holds one load-complete listener at a time, so each new load
 * replaces the previous listener.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 音效播放类
 */
public class MySoundPool {
    private SoundPool soundPool;
    private Map<String, Integer> sounds;
    private Context context;

    public MySoundPool(Context context) {
        this(context, 1);
    }

    /**
     * On API 21 and above the pool is built with music-stream audio attributes, and older versions
     * use the constructor with the same stream type. maxStreams limits how many sounds play at
     * once and defaults to 1.
     */
    public MySoundPool(Context context, int maxStreams) {
        this.context = context;
        //maxStreams 同时播入流的最大数量，streamType 为音乐类型
        if (Build.VERSION.SDK_INT >= 21) {
            SoundPool.Builder builder = new SoundPool.Builder();
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            builder.setMaxStreams(maxStreams);
            soundPool = builder.build();
        } else {
            if (soundPool == null) {
                soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 10);
            }
        }
        sounds = new HashMap<>();
    }

    /**
     * 初始化资源文件
     *
     * @param resources 资源文件
     */
    public void init(int[] resources) {
        // Keys match those of play(int), so preloaded resources later play straight from the
        // cache.
        for (int res : resources) {
            final int voiceId = soundPool.load(context, res, 1);
            sounds.put(String.valueOf(res), voiceId);
        }
    }

    /**
     * 播放assets的资源音乐
     *
     * @param music 音乐
     */
    public void play(String music) {
        String file = music;
        // .mp3 is added to the file name only when it has no dot, but the cache key stays the name
        // as passed, so "click" and "click.mp3" are cached separately.
        if (!file.contains(".")) {
            file += ".mp3";
        }
        Integer voiceId = sounds.get(music);
        if (voiceId == null) {
            try {
                AssetFileDescriptor fd = context.getResources().getAssets().openFd(file);
                final int voiceIds = soundPool.load(fd, 1);
                sounds.put(music, voiceIds);
                // The listener removes itself after firing, so it plays this first load only once.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.setOnLoadCompleteListener(null);
                        soundPool.play(voiceIds, 1, 1, 0, 0, 1);
                    }
                });
                fd.close();
            } catch (IOException e1) {
            }
        } else {
            // Play arguments: full left and right volume, priority 0, no loop and normal rate.
            soundPool.play(voiceId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * 播放资源文件
     *
     * @param resid resid
     */
    public void play(int resid) {
        try {
            Integer voiceId = sounds.get(String.valueOf(resid));
            if (voiceId == null) {
                final int voiceIds = soundPool.load(context, resid, 1);
                sounds.put(String.valueOf(resid), voiceIds);
                // Unlike the asset variant, this listener stays installed after it fires.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.play(voiceIds, 1, 1, 0, 0, 1);
                    }
                });
            } else {
                soundPool.play(voiceId, 1, 1, 0, 0, 1);
            }
        } catch (Exception e) {
            // Any exception is passed to sendException with a fixed label instead of being thrown.
            CrasheyeUtils.sendException("Play Sound Error", e);
        }
    }

    /**
     * 销毁音源池
     */
    public void destroy() {
        // After release, the pool can no longer load or play sounds.
        soundPool.release();
    }
}

/*
 * Plays audio through one shared static MediaPlayer and converts raw audio files. Every play
 * method first calls stop, which stops, releases and clears the previous player, so at most one
 * player made here is alive at a time. Position, pause, resume and seek calls all act on that
 * field and do nothing when it is null. For pitch or tempo changes, an asset is decoded to PCM,
 * run through SoundTouch, given a WAV header and then played from the cache directory. The PCM
 * steps assume 16 kHz mono 16-bit samples, the defaults declared below.
 */
package cn.quavotia.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import cn.quavotia.utils.sound.DecodeEngine;

import io.github.junyuecao.soundtouch.SoundTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 音乐工具类
 */
public class MediaUtils {
    /**
     * Format used by every PCM step here: 16000 samples per second, one channel and two bytes per
     * sample, so one second of audio is 32000 bytes.
     */
    public static final int DEFAULT_SAMPLE_RATE = 16000;
    public static final int DEFAULT_CHANNEL_NUMBER = 1;
    public static final int DEFAULT_BYTE_NUMBER = 2;

    /**
     * Shared by all methods and replaced on each play call; null when nothing has been started or
     * after stop.
     */
    public static MediaPlayer player;

    public static void playResource(Context context, int resid) {
        playResource(context, resid, null);
    }

    public static void playResource(Context context, int resid, final MediaPlayer.OnCompletionListener l) {
        // A non-positive resource id returns before stop is called, so whatever is already playing
        // keeps playing.
        if (resid <= 0) {
            return;
        }
        stop();
        // MediaPlayer.create returns an already prepared player, which is why start can follow
        // without a prepare call.
        player = MediaPlayer.create(context, resid);
        if (l != null) {
            player.setOnCompletionListener(l);
        }
        player.start();
    }

    public static void playAsset(Context context, String path) {
        playAsset(context, path, null);
    }

    /**
     * Any failure from decoding, conversion or playback is thrown to the caller. The three cache
     * files have fixed names under cache/record and are overwritten on each call.
     */
    public static void playAsset(Context context, String file, final MediaPlayer.OnCompletionListener l, float pitch, float tempo)  throws Exception {
            String pcmPath = context.getCacheDir().getAbsolutePath() + "/record" + File.separator + "study-course.amr";
            DecodeEngine.getInstance().decodeMusicAsset(context, file, pcmPath);
            String converted = context.getCacheDir().getAbsolutePath() + "/record" + File.separator + "study-convert.amr";
            // Rate stays at 1.0, so only the given pitch and tempo factors change the sound.
            convertVoice(pcmPath, converted, 1.0f, pitch, tempo);
            String wavpath = context.getCacheDir().getAbsolutePath() + "/record" + File.separator + "study-play.wav";
            // Bits per sample is DEFAULT_BYTE_NUMBER * 8 = 16, so the header gets 16000 Hz, mono
            // and a byte rate of 32000.
            convertPcm2Wav(converted, wavpath, DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_NUMBER, DEFAULT_BYTE_NUMBER * 8);
            // The WAV path is passed as a data-source string, so playback is prepared
            // asynchronously and starts once it is ready.
            playNetwork(context, wavpath, l);
    }

    /*
     *  播放assets的资源
     */
    public static void playAsset(Context context, String file, final MediaPlayer.OnCompletionListener l) {
        // The previous player is stopped even when file turns out to be empty.
        stop();
        try {
            if (StringUtils.isEmpty(file)) {
                return;
            }
            // A name without any dot gets .mp3 added, so "click" opens "click.mp3"; a name that
            // already contains a dot anywhere is used unchanged.
            if (!file.contains(".")) {
                file += ".mp3";
            }
            AssetFileDescriptor fd = context.getResources().getAssets().openFd(file);
            if (fd != null) {
                player = new MediaPlayer();
                // Only the asset's own range inside the package file is given to the player, using
                // the descriptor's start offset and length.
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                if (l != null) {
                    player.setOnCompletionListener(l);
                }
                player.prepare();
                player.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a missing asset, is reported as a completion so that a caller
            // chaining items moves on. player may be null here if the failure came before it was
            // created.
            if (l != null) {
                l.onCompletion(player);
            }
        }
    }

    /**
     * 获取目前播放位置
     *
     * @return 播放位置
     */
    public static int getPosition() {
        // Position is in milliseconds; 0 is returned when no player exists.
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /*
     * 播放本地语音文件
     */
    public static boolean playStorage(Context context, String path) {
        // Plays a file from the app's private files directory without a completion callback.
        return playStorage(context, path, null);
    }

    /**
     * 播放位置
     *
     * @param postion 距离目前位置
     */
    public static void seekTo(int postion) {
        // MediaPlayer.seekTo takes a position in milliseconds from the start of the media, not
        // from the current position.
        if (player != null) {
            player.seekTo(postion);
        }
    }

    /*
     * 播放语音文件
     */
    public static boolean playStorage(Context context, String path, final MediaPlayer.OnCompletionListener l) {
        // The new player is assigned before the file is opened, so on failure the field holds an
        // unprepared player that the next stop releases.
        stop();
        player = new MediaPlayer();
        try {
            // openFileInput resolves path as a name inside the app's private files directory.
            FileInputStream fis = context.openFileInput(path);
            player.setDataSource(fis.getFD());
            fis.close();
            if (l != null) {
                player.setOnCompletionListener(l);
            }
            player.prepare();
            player.start();
            return true;
        } catch (Exception e1) {
            e1.printStackTrace();
            // On failure the listener still fires and false is returned; true means playback was
            // started.
            if (l != null) {
                l.onCompletion(player);
            }
            return false;
        }
    }

    /*
     *  播放网络的地址
     */
    public static void playNetwork(Context context, String url, final MediaPlayer.OnCompletionListener l) throws Exception {
        // Unlike the stream and asset variants above, exceptions from setDataSource propagate to
        // the caller.
        stop();
        player = new MediaPlayer();
        player.setDataSource(url);
        if (l != null) {
            player.setOnCompletionListener(l);
        }
        // Preparation runs in the background, so this method returns before any sound starts.
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting is skipped when stop has cleared the field before preparation finished.
                if (player != null) {
                    player.start();
                }
            }
        });
    }

    /*
     * 播放语音文件
     */
    public static void playStorage(Context context, String path, int position, final MediaPlayer.OnCompletionListener l) throws Exception {
        // Exceptions are thrown to the caller instead of being turned into a completion callback.
        stop();
        player = new MediaPlayer();
        FileInputStream fis = context.openFileInput(path);
        player.setDataSource(fis.getFD());
        fis.close();
        if (l != null) {
            player.setOnCompletionListener(l);
        }
        player.prepare();
        // Seeks to position milliseconds after prepare, because seeking needs a prepared player.
        player.seekTo(position);
        player.start();
    }

    /**
     * 停止播放
     */
    public static void stop() {
        // Any exception from stop or release is swallowed; in that case the assignment to null is
        // skipped and the field keeps the old player.
        if (player != null) {
            try {
                player.stop();
                player.release();
                player = null;
            } catch (Exception ex) {

            }
        }
    }

    /**
     * 暂停播放
     */
    public static void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * 恢复播放
     */
    public static void resume() {
        // start also continues a paused player from where it stopped.
        if (player != null) {
            player.start();
        }
    }

    /**
     * False when no player exists.
     */
    public static boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * pcm转wav文件
     *
     * @param inFilename  输入名称
     * @param outFilename 输出名称
     * @param sampleRate  SampleRate
     * @param channels    channels
     * @param bitNum      bitNum
     */
    public static void convertPcm2Wav(String inFilename, String outFilename, int sampleRate, int channels, int bitNum) {
        // Writes a 44-byte WAV header, then copies the PCM file unchanged after it. Failures are
        // printed and swallowed, so a caller can't tell whether the output file is complete.
        FileInputStream in = null;
        FileOutputStream out = null;
        byte[] data = new byte[1024];
        //      引用了格式为PCM的Wave文件的RIFF Header的WAVE块
        long totalDataLen;
        long longSampleRate = sampleRate;
        // Bytes per second: for 16000 Hz, one channel and 16 bits this is 16000 * 1 * 16 / 8 =
        // 32000.
        long byteRate = sampleRate * channels * bitNum / 8;

        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);

            // The RIFF size counts everything after its own 8 bytes, which is the PCM length plus
            // the other 36 header bytes; for example, 64000 bytes of PCM give 64036.
            totalDataLen = in.getChannel().size() + 36;

            writeWaveFileHeader(out, in.getChannel().size(), totalDataLen, longSampleRate, channels, byteRate);

            int read;
            // Copies in 1024-byte chunks until read returns -1 at the end of the file.
            while ((read = in.read(data)) > 0) {
                out.write(data, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each multi-byte field is written little-endian by masking and shifting, low byte first; a
     * sample rate of 16000 (0x3E80) becomes the bytes 0x80, 0x3E, 0, 0. Only 32 bits of each size
     * are written.
     */
    private static void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        //定义WAV的头文件的字节总数=44bytes
        byte[] header = new byte[44];

        // RIFF 文件标示符，4bytes
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        // ChunkSize：文件的字节数减去ChunkID和ChunkSize的长度（即8bytes）
        header[4] = (byte) (totalDataLen & 0xff);//数据大小
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);

        // RIFF 文件格式标示符，4bytes
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';

        // Sub-chunk 1 ID 标示符，4bytes
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';//过渡字节

        // Sub-chunk 1(fmt Chunk)的Size大小，Subchunk1Size的长度大小，一般为16byte
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;

        // AudioFormat 音频格式代号(1是PCM,3是float)
        header[20] = 1;
        header[21] = 0;

        // Channels 声道数，1是单声道(mono),2是双声道(stereo)
        header[22] = (byte) channels;
        header[23] = 0;

        // SampleRate 采样率
        header[24] = (byte) (longSampleRate & 0xff);
        header[25] = (byte) ((longSampleRate >> 8) & 0xff);
        header[26] = (byte) ((longSampleRate >> 16) & 0xff);
        header[27] = (byte) ((longSampleRate >> 24) & 0xff);

        // ByteRate 位率
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        // BlockAlign 每个采样点的字节数(1~8)，BlockAlign=channels*bitNum/8
        header[32] = (byte) (channels * 16 / 8);
        // Block align is set to channels * 2 and bits per sample to 16, both for 16-bit samples;
        // for mono, block align is 2.
        header[33] = 0;

        // BitsPerSample 每个采样点的bit数8,16,32等（采样精度）
        header[34] = 16;
        header[35] = 0;

        // Sub-chunk 2 ID,标示符，4bytes
        header[36] = 'd'; // data
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        // Sub-chunk 2
        //NumSamples，数据部分，即数据采样个数*channels，也就是音频数据大小=NumSamples*channels*bitNum/8。
        header[40] = (byte) (totalAudioLen & 0xff);//音频数据大小
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);
        // The header is written before any audio bytes, so the data chunk starts at offset 44.
        out.write(header, 0, 44);
    }

    /**
     * Streams sourcePath through SoundTouch set to the default mono 16000 Hz format. Rate changes
     * speed and pitch together, pitch changes pitch alone and tempo changes speed alone, and 1.0
     * leaves each unchanged. Errors are printed and swallowed.
     */
    public static void convertVoice(String sourcePath, String outputPath, float rate, float pitch, float tempo) {
        SoundTouch st = new SoundTouch();
        st.setChannels(DEFAULT_CHANNEL_NUMBER);
        st.setSampleRate(DEFAULT_SAMPLE_RATE);
        byte[] buffer = new byte[1024];
        byte[] outBuffer = new byte[1024];
        int received;
        //速度
        st.setRate(rate);
        //音调
        st.setPitch(pitch);
        //节奏
        st.setTempo(tempo);
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(sourcePath);
            out = new FileOutputStream(outputPath);
            while ((received = in.read(buffer)) > 0) {
                st.putSamples(buffer, received);
                int count;
                // After each input chunk, output is drained in pieces of up to 1024 bytes until
                // receiveSamples returns 0, so processed audio is written out before the next
                // read.
                do {
                    count = st.receiveSamples(outBuffer, outBuffer.length);
                    if (count > 0) {
                        out.write(outBuffer, 0, count);
                    }
                } while (count != 0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs after the streams are closed, also when reading or writing threw an exception,
        // because those exceptions are caught above.
        st.release();
    }

    /**
     * Maps a tone type to a pitch factor: 1 lowers the pitch to 0.8, 2 raises it to 1.15, and any
     * other value keeps 1.0.
     */
    public static float convertPitch(int toneType) {
        float pitch;
        //变调
        switch (toneType) {
            //音调调低
            case 1:
                pitch = 0.8f;
                break;
            //音调调高
            case 2:
                pitch = 1.15f;
                break;
            default:
                pitch = 1.0f;
                break;
        }
        return pitch;
    }

    /**
     * Maps a speed type to a tempo factor: 0 slows to 0.9, 2 speeds up to 1.15, and any other
     * value, including 1, keeps 1.0. Here the slow case is 0, while the low case in convertPitch
     * is 1.
     */
    public static float convertTempo(int speedType) {
        float tempo;

        //变速
        switch (speedType) {
            //减缓
            case 0:
                tempo = 0.9f;
                break;
            //加快
            case 2:
                tempo = 1.15f;
                break;
            default:
                tempo = 1.0f;
                break;
        }
        return tempo;
    }
}

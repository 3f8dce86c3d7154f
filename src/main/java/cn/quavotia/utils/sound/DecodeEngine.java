/*
 * Decodes an audio asset into raw 16-bit little-endian mono PCM, written to a file at
 * MediaUtils.DEFAULT_SAMPLE_RATE. decodeMusicAsset feeds the first audio track from MediaExtractor
 * into a MediaCodec decoder. Each decoded buffer goes to a Resampler, which averages the channels
 * and linearly interpolates to the target rate before writing bytes. The Resampler keeps its
 * position and last frame between buffers, so the output stays continuous; one lazily created
 * engine instance is shared.
 */
package cn.quavotia.utils.sound;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import cn.quavotia.utils.Logger;
import cn.quavotia.utils.MediaUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 音频解码：将 assets 中的音乐（mp3）解码为 16k 单声道 16 位 PCM，供变调播放
 */
public class DecodeEngine {

    private static final String TAG = "DecodeEngine";
    private static final long TIMEOUT_US = 10000;

    private static DecodeEngine instance;

    public static synchronized DecodeEngine getInstance() {
        if (instance == null) {
            instance = new DecodeEngine();
        }
        return instance;
    }

    /**
     * 解码 assets 文件为 PCM 文件
     *
     * @param file    assets 中的文件，无扩展名时按 mp3
     * @param outPath 输出 PCM 文件路径
     * @throws IOException 文件不存在或无法解码
     */
    public void decodeMusicAsset(Context context, String file, String outPath) throws IOException {
        // A name without a dot gets ".mp3" added, so "song" opens "song.mp3", while a name like
        // "a.b" is used as it is.
        if (!file.contains(".")) {
            file += ".mp3";
        }
        File out = new File(outPath);
        if (out.getParentFile() != null && !out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try (AssetFileDescriptor fd = context.getAssets().openFd(file);
             OutputStream os = new BufferedOutputStream(new FileOutputStream(out))) {
            extractor.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            int track = -1;
            MediaFormat format = null;
            // Only the first track whose MIME type starts with audio/ is decoded; all other tracks
            // are ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    track = i;
                    format = f;
                    break;
                }
            }
            if (track < 0) {
                throw new IOException("No audio track in " + file);
            }
            extractor.selectTrack(track);
            // The container's rate and channel count set up the first Resampler; a format-change
            // event from the decoder replaces it.
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            Resampler resampler = new Resampler(sampleRate, channels);
            boolean inputDone = false;
            boolean outputDone = false;
            // Each pass queues at most one compressed sample and drains at most one decoded
            // buffer, waiting 10 ms each time (TIMEOUT_US is in microseconds). The loop ends only
            // when an output buffer carries the end-of-stream flag.
            while (!outputDone) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(inIndex);
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat f = codec.getOutputFormat();
                    // The decoder's real output rate or channel count can differ from the
                    // container's, so a new Resampler is built, which also resets the
                    // interpolation state.
                    resampler = new Resampler(f.getInteger(MediaFormat.KEY_SAMPLE_RATE), f.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
                } else if (outIndex >= 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                    // Only bytes offset..offset+size hold PCM; slice gives a zero-based view, and
                    // little-endian order makes getShort read the samples correctly.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    resampler.write(buffer.slice().order(ByteOrder.LITTLE_ENDIAN), os);
                    // The buffer goes back to the codec only after its bytes have been written,
                    // since it belongs to the codec.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        outputDone = true;
                    }
                }
            }
        } catch (IOException e) {
            Logger.e(TAG, "Decode failed: " + e.getMessage());
            throw e;
        } catch (RuntimeException e) {
            Logger.e(TAG, "Decode failed: " + e.getMessage());
            throw new IOException(e);
        } finally {
            if (codec != null) {
                try {
                    // stop can throw if the codec is in an error state; the exception is ignored
                    // so that both release calls still run.
                    codec.stop();
                } catch (RuntimeException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /** 混为单声道并线性插值到 16k */
    private static class Resampler {
        private final int channels;
        /**
         * Input frames per output sample: if DEFAULT_SAMPLE_RATE is 16000, a 44100 Hz source gives
         * about 2.76.
         */
        private final double step;
        /**
         * Fraction of the way from last (at 0) to the current frame (at 1) where the next output
         * sample falls; it carries over between write calls.
         */
        private double pos;
        private float last;
        private boolean hasLast;

        Resampler(int sampleRate, int channels) {
            this.channels = Math.max(1, channels);
            this.step = (double) sampleRate / MediaUtils.DEFAULT_SAMPLE_RATE;
        }

        void write(ByteBuffer pcm, OutputStream os) throws IOException {
            // A frame is one 16-bit sample per channel; a trailing partial frame is skipped.
            int frames = pcm.remaining() / 2 / channels;
            for (int i = 0; i < frames; i++) {
                float v = 0;
                for (int c = 0; c < channels; c++) {
                    v += pcm.getShort();
                }
                v /= channels;
                // emit every output sample that falls between the previous frame and this one
                while (hasLast && pos <= 1) {
                    // Trace with step 0.5: frames 100 then 200 emit 100, 150 and 200 (pos 0, 0.5,
                    // 1), and pos is left at 0.5 for the next frame.
                    int s = Math.round(last + (v - last) * (float) pos);
                    os.write(s & 0xff);
                    os.write((s >> 8) & 0xff);
                    pos += step;
                }
                if (hasLast) {
                    pos -= 1;
                }
                last = v;
                hasLast = true;
            }
        }
    }
}

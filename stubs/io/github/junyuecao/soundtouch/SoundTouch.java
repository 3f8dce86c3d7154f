/*
 * Stand-in for io.github.junyuecao.soundtouch.SoundTouch (JNI wrapper of the SoundTouch C++ library,
 * not served by any registry): a small pure-Java version on 16-bit little-endian PCM with only the
 * members the app calls. Tempo by overlap-add of windowed frames, each started where it best continues
 * the previous one (WSOLA), pitch by resampling, rate by both.
 */
package io.github.junyuecao.soundtouch;

public class SoundTouch {

    private static final int FRAME = 512;
    private static final int HOP = FRAME / 2;

    private int channels = 1;
    private int sampleRate = 16000;
    private float rate = 1f;
    private float pitch = 1f;
    private float tempo = 1f;

    /** input samples (interleaved) not consumed yet */
    private short[] in = new short[0];
    private int inLength;
    /** read position in input frames for the next output frame */
    private double inPos;
    /** input position (frames) where the previous frame would continue, -1 before the first frame */
    private int ref = -1;
    /** overlap-add accumulator, one output frame long (interleaved) */
    private float[] acc = new float[0];
    /** stretched samples waiting to be resampled */
    private float[] mid = new float[0];
    private int midLength;
    private double midPos;
    /** finished output bytes */
    private byte[] out = new byte[0];
    private int outLength;

    public void setChannels(int channels) {
        this.channels = Math.max(1, channels);
        clear();
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /** put len bytes of 16-bit PCM */
    public void putSamples(byte[] samples, int len) {
        int count = len / 2;
        ensureIn(inLength + count);
        for (int i = 0; i < count; i++) {
            in[inLength++] = (short) ((samples[2 * i] & 0xff) | (samples[2 * i + 1] << 8));
        }
        process();
    }

    /** copy up to maxBytes processed bytes into output; returns the bytes copied */
    public int receiveSamples(byte[] output, int maxBytes) {
        int n = Math.min(Math.min(maxBytes, output.length), outLength) & ~1;
        System.arraycopy(out, 0, output, 0, n);
        System.arraycopy(out, n, out, 0, outLength - n);
        outLength -= n;
        return n;
    }

    public void release() {
        clear();
    }

    private void clear() {
        in = new short[0];
        inLength = 0;
        inPos = 0;
        ref = -1;
        acc = new float[FRAME * channels];
        mid = new float[0];
        midLength = 0;
        midPos = 0;
        out = new byte[0];
        outLength = 0;
    }

    private void process() {
        if (acc.length != FRAME * channels) {
            acc = new float[FRAME * channels];
        }
        float shift = Math.max(0.1f, pitch * rate);
        // stretch the duration by pitch / tempo, then resampling by shift gives 1 / (tempo * rate)
        double hopIn = HOP * Math.max(0.1f, tempo) / Math.max(0.1f, pitch);
        int seek = Math.max(1, sampleRate / 160);
        while ((int) inPos + seek + FRAME <= inLength / channels) {
            int start = bestStart((int) inPos, seek);
            for (int i = 0; i < FRAME; i++) {
                float w = i < HOP ? (float) i / HOP : (float) (FRAME - i) / HOP;
                for (int c = 0; c < channels; c++) {
                    acc[i * channels + c] += w * in[(start + i) * channels + c];
                }
            }
            // the first half is complete: hand it on, shift the rest down
            ensureMid(midLength + HOP * channels);
            System.arraycopy(acc, 0, mid, midLength, HOP * channels);
            midLength += HOP * channels;
            System.arraycopy(acc, HOP * channels, acc, 0, HOP * channels);
            java.util.Arrays.fill(acc, HOP * channels, acc.length, 0f);
            ref = start + HOP;
            inPos += hopIn;
        }
        // keep the seek window and the previous frame's continuation
        int drop = Math.min(Math.min((int) inPos - seek, inLength / channels), ref < 0 ? Integer.MAX_VALUE : ref);
        if (drop > 0) {
            System.arraycopy(in, drop * channels, in, 0, inLength - drop * channels);
            inLength -= drop * channels;
            inPos -= drop;
            if (ref >= 0) {
                ref -= drop;
            }
        }
        resample(shift);
    }

    /** the start within seek of nominal whose first half correlates best with the previous frame's continuation */
    private int bestStart(int nominal, int seek) {
        if (ref < 0) {
            return nominal;
        }
        int best = nominal;
        double bestScore = Double.NEGATIVE_INFINITY;
        for (int s = Math.max(0, nominal - seek); s <= nominal + seek; s++) {
            double dot = 0;
            double energy = 1e-9;
            for (int i = 0; i < HOP * channels; i++) {
                float v = in[s * channels + i];
                dot += v * in[ref * channels + i];
                energy += v * v;
            }
            double score = dot / Math.sqrt(energy);
            if (score > bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    private void resample(float shift) {
        int frames = midLength / channels;
        while (midPos + 1 < frames) {
            int i = (int) midPos;
            float f = (float) (midPos - i);
            ensureOut(outLength + 2 * channels);
            for (int c = 0; c < channels; c++) {
                float v = mid[i * channels + c] * (1 - f) + mid[(i + 1) * channels + c] * f;
                int s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
                out[outLength++] = (byte) s;
                out[outLength++] = (byte) (s >> 8);
            }
            midPos += shift;
        }
        int drop = Math.min((int) midPos, frames);
        if (drop > 0) {
            System.arraycopy(mid, drop * channels, mid, 0, midLength - drop * channels);
            midLength -= drop * channels;
            midPos -= drop;
        }
    }

    private void ensureIn(int size) {
        if (in.length < size) {
            in = java.util.Arrays.copyOf(in, Math.max(size, in.length * 2));
        }
    }

    private void ensureMid(int size) {
        if (mid.length < size) {
            mid = java.util.Arrays.copyOf(mid, Math.max(size, mid.length * 2));
        }
    }

    private void ensureOut(int size) {
        if (out.length < size) {
            out = java.util.Arrays.copyOf(out, Math.max(size, out.length * 2));
        }
    }
}

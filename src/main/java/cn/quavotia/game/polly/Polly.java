/*
 * An image button that animates a parrot by cycling through drawable frames. speak, normal and lie
 * each switch to a frame sequence and show its first frame, and each call to update moves one
 * frame on, wrapping around at the end. A frame is pushed to the view only when the resource
 * changes.
 */
package cn.quavotia.game.polly;

import android.content.Context;
import android.util.AttributeSet;

import cn.quavotia.R;
import cn.quavotia.component.voice.VoiceButton;

public class Polly extends VoiceButton {

    /**
     * Twenty-two open-eye frames followed by one closed frame, so stepping through the sequence
     * shows a blink once every 23 updates.
     */
    private int[] pollyNormal = {
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_open,
            R.drawable.game_polly_eye_left_close,
    };

    private int[] pollySpeak = {R.drawable.game_polly_mouth_left_2, R.drawable.game_polly_mouth_left_1};

    private int[] pollyLie = {
            R.drawable.game_polly_lie_down_left_3,
            R.drawable.game_polly_lie_down_left_4,
            R.drawable.game_polly_lie_down_left_5
    };

    /**
     * The sequence that update steps through; index is the current position in it.
     */
    private int[] state = pollyNormal;

    private int index = 0;

    private int currentImage = pollyNormal[index];

    public Polly(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Polly(Context context) {
        super(context);
    }

    public void speak() {
        state = pollySpeak;
        index = 0;
        drawImage(state[index]);
    }

    public void normal() {
        state = pollyNormal;
        index = 0;
        drawImage(state[index]);
    }

    public void lie() {
        state = pollyLie;
        index = 0;
        drawImage(state[index]);
    }

    public void update() {
        // Wraps back to the start: in the two-frame speak sequence, index goes 0, 1, 0, 1.
        index = (index + 1) % state.length;
        drawImage(state[index]);
    }

    private void drawImage(int img) {
        // Repeated frames, such as the run of open eyes, skip setImageResource.
        if (currentImage == img) {
            return;
        }
        currentImage = img;
        setImageResource(currentImage);
    }
}

package cn.quavotia.game.math;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Shared steps of the maths game tests: the screens' own buttons, dialogs and delays. */
final class MathTestSupport {

    private MathTestSupport() {
    }

    /** Lets MediaPlayer.create prepare the bundled answer sounds. */
    static void playableSounds() {
        // Every data source gets a 10 ms clip with no preparation delay, so the sounds can be
        // created and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10, 0));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Steps a number of a settings dialog with its own + and - buttons until it shows target. */
    static void step(Dialog dialog, int textId, int addId, int subId, int target) {
        TextView tv = dialog.findViewById(textId);
        // Each pass clicks once toward target, so target must be reachable with the buttons or the
        // loop never ends.
        while (Integer.parseInt(tv.getText().toString()) != target) {
            int now = Integer.parseInt(tv.getText().toString());
            dialog.findViewById(now < target ? addId : subId).performClick();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The clickable button of the screen that shows the text. */
    static Button button(Activity activity, String label) {
        Button b = find(activity.getWindow().getDecorView(), label);
        if (b == null) {
            throw new AssertionError("no button " + label);
        }
        return b;
    }

    private static Button find(View view, String label) {
        // Only buttons with a click listener count; the search is depth-first and returns the
        // first match in child order.
        if (view instanceof Button && view.hasOnClickListeners()
                && label.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button b = find(group.getChildAt(i), label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** Types a number on the screen's digit pad. */
    static void type(Activity activity, int number) {
        // One tap per digit, most significant first: 12 taps "1" then "2".
        for (char c : String.valueOf(number).toCharArray()) {
            button(activity, String.valueOf(c)).performClick();
        }
    }

    /** Lets the answer delay of the games pass. */
    static void next() {
        // Runs all main-looper work due within the next 3 seconds, including posted delays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}

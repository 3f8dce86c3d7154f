/*
 * Defines event-name string constants in a nested interface, plus a static pushEvent entry point
 * taking a context, an event and a key.
 */
package cn.quavotia.utils;

import android.content.Context;

public class UmengEvent {

    public interface Event {
        String EVENT_SPLASH = "splash";
        String EVENT_BANNER = "banner";
        String EVENT_VIDEO = "video";

        String EVENT_SOUND = "sound";
        String EVENT_VOICE = "voice";
        String EVENT_SPELL_VOICE = "spell";

        String EVENT_GAME = "game";

    }

    public static void pushEvent(Context context, String event, String key) {
    }
}

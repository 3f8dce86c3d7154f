/*
 * Checks the gold that a base game screen shows and spends, and its music switch, using a minimal
 * subclass that only supplies a layout. Settings stored before the activity is built set the
 * starting gold to 5 and turn background music on. Later steps read the stored settings back to
 * see what each action changed.
 */
package cn.quavotia.game.common;

import static cn.quavotia.game.common.GameTestSupport.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageButton;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.utils.MediaUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseGameActivityTest {

    @Before
    public void setUp() {
        GameTestSupport.reset();
    }

    /** A game with background music and the base class's tip (which a plain game cannot give). */
    public static class MusicGame extends BaseGameActivity {
        @Override
        public int getLayoutId() {
            // Borrows the waste game's layout, which has the coin text and the voice button this
            // test looks up.
            return R.layout.game_activity_waste;
        }
    }

    @Test
    public void goldTipsAndTheGameVoiceSwitch() {
        // Settings are stored as strings; the score key holds the gold, which is read back below
        // as an int.
        settings().saveSetting("key_game_score", "5");
        settings().saveSetting("key_game_voice_flag", "true");
        MusicGame game = Robolectric.buildActivity(MusicGame.class).setup().get();
        assertEquals("5", ((TextView) game.findViewById(R.id.tv_game_coin)).getText().toString());
        assertTrue("background music", MediaUtils.player.isPlaying());

        game.showTip(null);
        assertTrue("not enough gold for a tip", ShadowDialog.getLatestDialog().isShowing());
        // Five gold minus six would be negative, so changeGold refuses and returns false, leaving
        // 5. The following +20 then gives 25.
        assertFalse("gold never goes below zero", game.changeGold(-6));
        assertTrue(game.changeGold(20));
        assertEquals("25", ((TextView) game.findViewById(R.id.tv_game_coin)).getText().toString());
        // Even with 25 gold, the stored score stays 25 after showTip.
        game.showTip(null);
        assertEquals("a failed tip costs nothing", 25, settings().getIntValue("key_game_score", 0));
        game.showAnswer(null);
        assertEquals("no video from the ad stand-in: the tip is offered instead", 25, settings().getIntValue("key_game_score", 0));

        ImageButton voice = game.findViewById(R.id.btn_voice);
        // Each voiceSwitch call flips the stored flag and swaps the button icon. Turning music off
        // leaves MediaUtils.player null, and turning it on again creates a playing player.
        game.voiceSwitch(voice);
        assertEquals("false", settings().getValue("key_game_voice_flag"));
        assertNull("music stopped", MediaUtils.player);
        assertEquals(R.drawable.quavotia_icon_music_grey, shadowOf(voice.getDrawable()).getCreatedFromResId());
        game.voiceSwitch(voice);
        assertTrue(MediaUtils.player.isPlaying());
        assertEquals(R.drawable.quavotia_icon_music, shadowOf(voice.getDrawable()).getCreatedFromResId());
    }
}

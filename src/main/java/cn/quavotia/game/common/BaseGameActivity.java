/*
 * Base game screen that links a rewarded video ad, gold spending and looping background music. On
 * create it hides the voice button when a subclass reports no music, then starts or stops music.
 * It then loads a VideoAdManager. When the ad is ready the answer button appears, and when it
 * completes the reward amount goes to onVideoComplete. Tapping answer plays the video if it can,
 * and otherwise falls back to a paid tip.
 */
package cn.quavotia.game.common;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.ad.video.VideoAdListener;
import cn.quavotia.ad.video.VideoAdManager;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.ToastUtils;

public abstract class BaseGameActivity extends BaseADActivity {

    protected static final int GOLD_FOR_QUESTION = 10;   //解决一个问题累计数量
    protected static final int GOLD_FOR_LEVEL = 100;     //解决一关累计数量
    /**
     * Default tip price; subclasses change it by overriding getGoldForTip.
     */
    protected static final int GOLD_FOR_TIP = 10;

    VideoAdListener videoAdListener = new VideoAdListener() {
        @Override
        public void onReady() {
            showAnswerButton();
        }

        @Override
        public void onComplete(int amount) {
            onVideoComplete(amount);
        }
    };
    private VideoAdManager videoAdManager;

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no background music, the voice toggle is hidden and initVoice only stops playback.
        if (!hasBackgroundMusic()) {
            changeVisibility(R.id.btn_voice, View.GONE);
        }
        initVoice();
        // Must be built here, because onResume and onPause call the manager without a null check.
        videoAdManager = new VideoAdManager(this, videoAdListener);
        videoAdManager.load();
    }

    protected boolean hasBackgroundMusic() {
        return true;
    }

    @Override
    public void voiceSwitch(View view) {
        // Inverts the current flag and stores it as "true" or "false", then refreshes both the
        // icon and playback.
        boolean gameVoice = !QuavotiaSDK.getInstance().isGameVoice();
        settingDao.saveSetting("key_game_voice_flag", String.valueOf(gameVoice));
        initVoiceView();
        initVoice();
    }

    @Override
    protected void initVoiceView() {
        ImageButton imageButton = findViewById(R.id.btn_voice);
        if (imageButton == null) {
            return;
        }
        if (QuavotiaSDK.getInstance().isGameVoice()) {
            imageButton.setImageResource(R.drawable.quavotia_icon_music);
        } else {
            imageButton.setImageResource(R.drawable.quavotia_icon_music_grey);
        }
    }

    protected void initVoice() {
        // Playback needs both the voice flag and music support; each start replaces the shared
        // MediaUtils.player with a new looping player.
        if (QuavotiaSDK.getInstance().isGameVoice() && hasBackgroundMusic()) {
            MediaUtils.player = MediaPlayer.create(getApplicationContext(), R.raw.game_bg);
            MediaUtils.player.setLooping(true);
            MediaUtils.player.start();
        } else {
            MediaUtils.stop();
        }
    }

    public void showTip(View view) {
        int gold = settingDao.getIntValue("key_game_score", 0);
        // The balance defaults to 0, so with no saved score and a price of 10 this shows the
        // not-enough-gold dialog.
        if (gold < getGoldForTip()) {
            QuavotiaDialog.showTipDialog(this, "金币不足", "提示需要花费" + getGoldForTip() + "金币，你的金币不足，请先积累金币或答案功能。");
        } else {
            // Gold is deducted only after the subclass reports a shown tip; the base doShowTip
            // returns false, so without an override every tip ends in a failure toast.
            if (doShowTip()) {
                changeGold(-getGoldForTip());
            } else {
                ToastUtils.showSystemLongToast(getApplicationContext(), "提示失败！");
            }
        }
    }

    protected boolean doShowTip() {
        return false;
    }

    protected int getGoldForTip() {
        return GOLD_FOR_TIP;
    }

    protected void showAnswerButton() {
        Button answerButton = findViewById(R.id.btn_answer);
        if (answerButton == null) {
            return;
        }
        answerButton.clearAnimation();
        answerButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        videoAdManager.onResume();
        initGold();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoAdManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.stop();
        }
    }

    public void showAnswer(View view) {
        // If the video cannot be shown, falls back to the paid tip with the same view.
        if (!videoAdManager.show()) {
            showTip(view);
        }
    }

    /**
     * Receives the reward amount from the video listener; the base does nothing.
     */
    protected void onVideoComplete(int amount) {

    }

    public Button generateButton(int id, int size, String text, View.OnClickListener l) {
        Button btn = new Button(this);
        btn.setBackgroundResource(R.drawable.game_btn_option);
        btn.setWidth(size);
        btn.setHeight(size);
        btn.setId(id);
        btn.setText(text);
        btn.setOnClickListener(l);
        btn.setPadding(0, 0, 0, 0);
        // Text height is four sevenths of the side in pixels, truncated: a 70 px button gets 40 px
        // text.
        btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 4 / 7);
        btn.setTextColor(getResources().getColor(R.color.theme_color_answer_text));
        return btn;
    }

}

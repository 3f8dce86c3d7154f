/*
 * Base activity that the app's screens share. onCreate registers the screen with a global activity
 * manager and applies window flags before attaching the layout. It then makes sure the SDK
 * singleton and a process-wide player exist, and fills optional views such as the voice button and
 * coin count if the layout has them. Voice flag, login user and coin score are read and written
 * through SettingDao. A weak handler delivers toast, auto-exit and player-progress messages to
 * handleMsg, and progress messages reschedule themselves every second.
 */
package cn.quavotia.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.WeakHandler;
import cn.quavotia.service.ActivityManager;
import cn.quavotia.service.AutoExitTask;
import cn.quavotia.sns.QQManager;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.MyPlayer;
import cn.quavotia.utils.MySoundPool;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.ToastUtils;

/**
 * 所有activity基类,提取了各种功能
 *
 */
public abstract class BaseActivity extends FragmentActivity implements
        WeakHandler.IHandler {
    /**
     * Passing this activity as the IHandler routes every message sent through hd into handleMsg.
     */
    protected WeakHandler hd = new WeakHandler(this);

    /**
     * Static, so a single player is shared by every activity and outlives any one screen. The
     * first onCreate that finds it null creates it.
     */
    public static MyPlayer player;

    protected MySoundPool mySound = null;

    protected ActivityManager manager = ActivityManager.getActivityManager();
    private ProgressDialog dialog;
    protected SettingDao settingDao;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        manager.putActivity(this);
        // requestWindowFeature must run before setContentView, or the platform throws. The
        // fullscreen flag is likewise set before the layout is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (isFullScreen()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());

        // Initialized here if needed because initVoiceView and the other calls below use
        // QuavotiaSDK.getInstance().
        if (QuavotiaSDK.getInstance() == null) {
            QuavotiaSDK.init(getApplicationContext());
        }

        if (player == null) {
            player = new MyPlayer(getApplicationContext());
        }
        // Each activity gets its own sound pool. onDestroy releases it when destoryPlayer returns
        // true.
        mySound = new MySoundPool(getApplicationContext());
        settingDao = SettingDao.getInstance(getApplicationContext());

        // These run after setContentView because they look up views in the layout. Each one
        // returns quietly if its view is absent.
        initVoiceView();
        initGold();
        initTheme();
    }

    protected void initTheme() {
        QuavotiaUtils.setStatusBarTransparent(this, true);
    }

    public abstract int getLayoutId();

    /**
     * 是否全屏（隐藏状态栏）
     */
    public boolean isFullScreen() {
        return false;
    }

    /**
     * The title is made visible only for a positive id. This method never hides it.
     */
    public void setHeaderText(int id) {
        View view = findViewById(R.id.titleTextView);
        if (view == null) return;

        TextView tv = (TextView) view;
        tv.setText(id);
        if (id > 0) {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is made visible only for non-empty text. An empty string clears the text but
     * leaves the visibility unchanged.
     */
    protected void setHeaderText(String str) {
        View view = findViewById(R.id.titleTextView);
        if (view == null) return;

        TextView tv = (TextView) view;
        tv.setText(str);
        if (!StringUtils.isEmpty(str)) {
            tv.setVisibility(View.VISIBLE);
        }
    }

    public void alert(String title, String msg) {
        QuavotiaDialog.showTipDialog(this, title, msg);
    }

    public void changeVisibility(int viewId, int type) {
        View sv = findViewById(viewId);
        if (sv != null) {
            sv.setVisibility(type);
        }
    }

    /**
     * Stores the opposite of what the SDK currently reports, as "true" or "false" under
     * key_voice_flag. Turning voice off also stops MediaUtils playback. The button icon is then
     * redrawn.
     */
    public void voiceSwitch(View view) {
        boolean isVoiceOpen = !QuavotiaSDK.getInstance().isVoiceEnable();
        settingDao.saveSetting("key_voice_flag", String.valueOf(isVoiceOpen));
        if (!isVoiceOpen) {
            MediaUtils.stop();
        }
        initVoiceView();
    }

    protected void initVoiceView() {
        ImageButton ibVoice = (ImageButton) findViewById(R.id.btn_voice);
        if (ibVoice == null) return;
        if (QuavotiaSDK.getInstance().isVoiceEnable()) {
            ibVoice.setImageResource(R.drawable.quavotia_icon_music);
        } else {
            ibVoice.setImageResource(R.drawable.quavotia_icon_music_grey);
        }
    }

    public void shareApp(View view) {
        ShareDialog dialog = new ShareDialog(this);
        dialog.show();
    }

    public void showBack(View view) {
        finish();
    }

    public void alert(String msg) {
        alert(null, msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream with the system volume UI and consume the event.
        // Raising the volume also turns voice on if it was off. If a NullPointerException is
        // thrown, the key falls through to default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_RAISE,
                            AudioManager.FLAG_SHOW_UI);
                    if (!QuavotiaSDK.getInstance().isVoiceEnable()) {
                        settingDao.saveSetting("key_voice_flag", String.valueOf(true));
                        initVoiceView();
                    }
                    return true;
                } catch (NullPointerException e) {
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                try {
                    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                            AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI);
                    return true;
                } catch (NullPointerException e) {
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches settingDao if it is not yet set. Returns 0 when no login id is stored.
     */
    protected long getLoginUserId() {
        if (settingDao == null) {
            settingDao = SettingDao.getInstance(getApplicationContext());
        }
        return settingDao.getLongValue("KEY_LOGIN_USER_DEVICE_ID", 0);
    }

    protected String getUserName() {
        if (settingDao == null) {
            settingDao = SettingDao.getInstance(getApplicationContext());
        }
        // Falls back to the device model name when no user name is stored.
        return settingDao.getValue("KEY_LOGIN_USER_NAME", Build.MODEL);
    }

    protected void initGold() {
        int score = settingDao.getIntValue("key_game_score", 0);
        TextView tvCoin = (TextView) findViewById(R.id.tv_game_coin);
        if (tvCoin != null) {
            tvCoin.setText(String.valueOf(score));
        }
    }

    /**
     * Adds num coins, where a negative num spends them. Example: score 30 and num -50 would give
     * -20, so it returns false and nothing changes. Score 30 and num -20 saves 10, plays the money
     * sound, refreshes the label and returns true. num 0 returns true with no sound and no save.
     */
    public boolean changeGold(int num) {
        if (num == 0) {
            return true;
        }
        int score = settingDao.getIntValue("key_game_score", 0);
        if (num < 0 && score + num < 0) return false;

        score += num;
        mySound.play(R.raw.money);
        settingDao.saveSetting("key_game_score", String.valueOf(score));
        initGold();
        return true;
    }

    /**
     * Prefers an inline tv_progress view from the layout. Only when that view is absent does it
     * create a cancelable ProgressDialog once and reuse it on later calls. It skips everything
     * while the activity is finishing, since a window cannot be shown then.
     */
    protected void showDialog(CharSequence msg) {
        if (this.isFinishing()) return;
        TextView tvProgress = (TextView) findViewById(R.id.tv_progress);
        if (tvProgress != null) {
            tvProgress.setText(msg);
            tvProgress.setVisibility(View.VISIBLE);
        } else {
            try {
                if (dialog == null) {
                    dialog = new ProgressDialog(this);
                    dialog.getContext().setTheme(R.style.dialogNoBg);
                    dialog.setCancelable(true);
                }
                dialog.setMessage(msg);
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only updates text. The dialog fallback changes its message only while it is showing, so this
     * never opens a dialog.
     */
    protected void setDialog(String msg) {
        TextView tvProgress = (TextView) findViewById(R.id.tv_progress);
        if (tvProgress != null) {
            tvProgress.setText(msg);
        } else {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setMessage(msg);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Hides the inline view and dismisses the dialog whenever each is present. Any exception from
     * dismiss is ignored.
     */
    protected void closeDialog() {
        TextView tvProgress = (TextView) findViewById(R.id.tv_progress);
        if (tvProgress != null) {
            tvProgress.setVisibility(View.GONE);
        }
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case Constant.Message.TOAST_SHOW:
                String message = (String) msg.obj;
                ToastUtils.showSystemLongToast(getApplicationContext(), message);
                break;
            case Constant.Message.COUNT_DOWN_COMPLETED:
                // The auto-exit countdown has ended. It closes all registered activities, stops
                // the shared player, and clears the static task so that refreshPlayer hides the
                // countdown.
                manager.exit();
                player.stop();
                AutoExitTask.task = null;
                ToastUtils.showSystemLongToast(getApplicationContext(), "时间到，已自动关闭。");
                break;
            case Constant.Message.PLAYER_PROGRESS:
                // Removing the pending tick before scheduling the next keeps at most one tick
                // queued. The loop runs until PLAYER_PROGRESS is removed, as the study screen's
                // onStop does, or until onDestroy clears the handler.
                hd.removeMessages(Constant.Message.PLAYER_PROGRESS);
                hd.sendEmptyMessageDelayed(Constant.Message.PLAYER_PROGRESS, 1000);
                refreshPlayer();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        manager.removeActivity(this);
        // Dropping all pending messages stops the progress loop from calling into a destroyed
        // activity.
        hd.removeCallbacksAndMessages(null);
        // Subclasses return false to keep audio running after this screen closes. Because the
        // player is static, stopping it ends playback started from any screen.
        if (destoryPlayer()) {
            if (player != null) {
                player.stop();
            }
            if (this.mySound != null) {
                mySound.destroy();
                mySound = null;
            }
        }
    }

    /**
     * Shows the running auto-exit task's description in tv_count_down, or hides that view when no
     * task exists.
     */
    protected void refreshPlayer() {
        TextView tvProgress = (TextView) findViewById(R.id.tv_count_down);
        if (tvProgress == null) return;

        if (AutoExitTask.task != null) {
            tvProgress.setVisibility(View.VISIBLE);
            tvProgress.setText(AutoExitTask.task
                    .getDescription(getApplicationContext(), hd));
        } else {
            tvProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to QQManager.
        QQManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回销毁此Activity时是否停止播放器并释放音效
     */
    protected boolean destoryPlayer() {
        return true;
    }
}

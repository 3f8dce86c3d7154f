/*
 * Runs an eight-bar xylophone. Each button is paired with a sound resource, and touching a bar
 * plays its note. Sliding a finger across the bars sounds each newly entered bar once, because
 * current remembers the sound id last played and is shared by the touch listener and the
 * activity's own onTouchEvent. The screen also sizes the keyboard container from its width, and it
 * can share a bitmap of the xylophone area.
 */
package cn.quavotia.game.xylophone;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MySoundPool;

public class GameXylophoneActivity extends BaseGameActivity {

    /**
     * Slot i of tid is the sound for btn[i], so the two arrays must stay in the same order.
     */
    private int[] tid = new int[8];
    private Button[] btn = new Button[8];
    private int current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        tid[0] = R.raw.music_1;
        tid[1] = R.raw.music_2;
        tid[2] = R.raw.music_3;
        tid[3] = R.raw.music_4;
        tid[4] = R.raw.music_5;
        tid[5] = R.raw.music_6;
        tid[6] = R.raw.music_7;
        tid[7] = R.raw.music_8;

        // The pool is loaded with all eight sound ids before any bar can play.
        mySound = new MySoundPool(getApplicationContext(), 4);
        mySound.init(tid);

        btn[0] = findViewById(R.id.btn_tune_1);
        btn[1] = findViewById(R.id.btn_tune_2);
        btn[2] = findViewById(R.id.btn_tune_3);
        btn[3] = findViewById(R.id.btn_tune_4);
        btn[4] = findViewById(R.id.btn_tune_5);
        btn[5] = findViewById(R.id.btn_tune_6);
        btn[6] = findViewById(R.id.btn_tune_7);
        btn[7] = findViewById(R.id.btn_tune_8);
        btn[0].setOnTouchListener(onTouch);
        btn[1].setOnTouchListener(onTouch);
        btn[2].setOnTouchListener(onTouch);
        btn[3].setOnTouchListener(onTouch);
        btn[4].setOnTouchListener(onTouch);
        btn[5].setOnTouchListener(onTouch);
        btn[6].setOnTouchListener(onTouch);
        btn[7].setOnTouchListener(onTouch);
        changeVisibility(R.id.btn_share, View.VISIBLE);

        initAd();

        LinearLayout ll = findViewById(R.id.ll_xylophone_q);
        // This is posted so it runs after layout, when the width is known. The minimum height is
        // 41% of the width, for example 410 px for a 1000 px row.
        ll.post(new Runnable() {
            @Override
            public void run() {
                int h = ll.getWidth() * 41/100;
                ll.setMinimumHeight(h);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_xylophone;
    }

    /**
     * Each button's label must be its number from 1 to 8. A label of "3" selects tid[2].
     * Non-numeric text would throw a NumberFormatException.
     */
    public void playTune(View btn) {
        int no = Integer.parseInt(((Button) btn).getText().toString());
        current = tid[no - 1];
        mySound.play(current);
    }


    /**
     * Each playTuneN plays a fixed slot without reading the button label.
     */
    public void playTune1(View btn) {
        current = tid[0];
        mySound.play(current);
    }

    public void playTune2(View btn) {
        current = tid[1];
        mySound.play(current);
    }

    public void playTune3(View btn) {
        current = tid[2];
        mySound.play(current);
    }

    public void playTune4(View btn) {
        current = tid[3];
        mySound.play(current);
    }

    public void playTune5(View btn) {
        current = tid[4];
        mySound.play(current);
    }

    public void playTune6(View btn) {
        current = tid[5];
        mySound.play(current);
    }

    public void playTune7(View btn) {
        current = tid[6];
        mySound.play(current);
    }

    public void playTune8(View btn) {
        current = tid[7];
        mySound.play(current);
    }

    @Override
    public void shareApp(View v) {
        View bview = findViewById(R.id.ll_xylophone);
        // The bitmap is taken from the xylophone area only, with no background bitmap passed.
        ShareDialog dialog = new ShareDialog(this, QuavotiaUtils.loadBitmapFromView(bview, null));
        dialog.show();
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    /**
     * This hit test uses raw screen coordinates, so it works however the touching view is placed.
     * Points on the edges count as inside.
     */
    private boolean isIn(View v, MotionEvent e) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if (e.getRawX() < x)
            return false;
        if (e.getRawX() > x + v.getWidth())
            return false;
        if (e.getRawY() < y)
            return false;
        if (e.getRawY() > y + v.getHeight())
            return false;
        return true;
    }

    /**
     * A press plays every bar that contains the touch point.
     */
    private void buttonDown(MotionEvent event) {
        for (int i = 0; i < btn.length; i++) {
            Button b = btn[i];
            if (isIn(b, event)) {
                playTune(b);
                current = tid[i];
            }
        }
    }

    /**
     * Returning true consumes the touch, so this listener keeps receiving MOVE events for the
     * gesture. The buttons' own press and click handling never runs.
     */
    private View.OnTouchListener onTouch = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                buttonDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                buttonMove(event);
                break;
        }
        return true;
    };

    private void buttonMove(MotionEvent event) {
        for (int i = 0; i < btn.length; i++) {
            Button b = btn[i];
            if (isIn(b, event)) {
                // A bar plays again only when the finger enters a different bar. For example,
                // sliding from bar 1 into bar 2 changes current from tid[0] to tid[1] and plays
                // once, while moving within bar 2 stays silent.
                if (current != tid[i]) {
                    playTune(b);
                }
                current = tid[i];
            }
        }
    }
    /**
     * Repeats the slide logic for moves that reach the activity without being consumed by a view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < btn.length; i++) {
                Button b = btn[i];
                if (isIn(b, event)) {
                    if (current != tid[i]) {
                        playTune(b);
                    }
                    current = tid[i];
                }
            }
        }
        return super.onTouchEvent(event);
    }
}

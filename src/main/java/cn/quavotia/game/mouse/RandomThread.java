/*
 * Drives a timed round on its own thread. Once started, the loop keeps picking a free hole out of
 * nine and posts a spawn message to the main handler, sleeping less between spawns as the round
 * goes on. A countdown timer posts the seconds left on each tick and a finish message at the end.
 * A hole counts as busy while its rat or mushroom animation runs or while it is in the shared keep
 * set, so setAnimList must be called before startGame.
 */
package cn.quavotia.game.mouse;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import cn.quavotia.utils.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

public class RandomThread extends Thread {

    private static final String TAG = RandomThread.class.getSimpleName();

    private static final long GAME_TIME = 60 * 1000; // 总时长

    private Handler mainHandler;

    /**
     * Loop condition for run. Only stopGame clears it, and the thread exits once its current sleep
     * ends.
     */
    private boolean threadControl;

    private boolean startFlag;

    private Random gameRandom;

    /**
     * Counts spawns since startGame and picks the delay after each one.
     */
    private int speedControl;

    /**
     * Hole numbers the caller holds back from spawning. This class only reads it.
     */
    private HashSet<Integer> mKeepSet;

    private CountDownTimer mCountDownTimer;

    /**
     * Set on the last tick so that no new object appears in the final moment of the round.
     */
    private boolean isNearEnd;

    private ArrayList<AnimationDrawable> mRatAnimList;
    private ArrayList<AnimationDrawable> mMushRoomAnimList;

    /**
     * Both lists are indexed by hole number and must hold entries for holes 0 to 8, because every
     * spawn attempt reads them.
     */
    public void setAnimList(ArrayList<AnimationDrawable> ratAnimList,
                            ArrayList<AnimationDrawable> mushRoomAnimList) {
        this.mRatAnimList = ratAnimList;
        this.mMushRoomAnimList = mushRoomAnimList;
    }

    public RandomThread(Context context, Handler handler, HashSet<Integer> keepSet) {
        super();
        this.mainHandler = handler;
        this.threadControl = true;
        this.startFlag = false;
        this.gameRandom = new Random();
        this.mKeepSet = keepSet;
        // CountDownTimer delivers onTick and onFinish through a Handler bound to the Looper of the
        // thread that constructs this object, not to this worker thread.
        this.mCountDownTimer = new CountDownTimer(GAME_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Under 1.3 s left means this is the last tick before onFinish, so run stops
                // spawning from here on.
                if (millisUntilFinished < 1300) {
                    isNearEnd = true;
                }
                // Message 2 carries the whole seconds left in arg1, truncated: 59,400 ms becomes
                // 59.
                Message.obtain(mainHandler, 2, (int) (millisUntilFinished / 1000), 0).sendToTarget();
            }

            @Override
            public void onFinish() {
                mainHandler.sendEmptyMessage(3);
            }
        };
    }

    @Override
    public void run() {
        super.run();

        while (threadControl) {
            // Before startGame, and after the near-end flag is set, the loop keeps turning without
            // spawning.
            if (startFlag && !isNearEnd) {
                handleRandom();
                try {
                    // The delay shrinks as spawns add up: spawns 1 to 8 wait 1000 ms and 9 to 20
                    // wait 900 ms, then each further ten spawns wait 100 ms less, reaching 100 ms
                    // from spawn 91 on.
                    speedControl++;
                    if (speedControl > 90) {
                        sleep(100);
                    } else if (speedControl > 80) {
                        sleep(200);
                    } else if (speedControl > 70) {
                        sleep(300);
                    } else if (speedControl > 60) {
                        sleep(400);
                    } else if (speedControl > 50) {
                        sleep(500);
                    } else if (speedControl > 40) {
                        sleep(600);
                    } else if (speedControl > 30) {
                        sleep(700);
                    } else if (speedControl > 20) {
                        sleep(800);
                    } else if (speedControl > 8) {
                        sleep(900);
                    } else {
                        sleep(1000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e(TAG, e.getMessage());
                }
            }
        }
    }

    private void handleRandom() {
        int randomHole = randomHole();
        // A result of -1 means all nine holes are busy, so nothing is sent this turn.
        if (randomHole >= 0) {
            Message msg = Message.obtain(mainHandler);
            // Message 1 carries the hole in arg1 and the object kind in arg2.
            msg.what = 1;
            msg.arg1 = randomHole;

            // 判断对象
            int obj;
            double random = Math.random();
            // About one spawn in four is a mushroom.
            if (random > 0.75) {
                obj = 1; // 蘑菇
            } else {
                obj = 0; // 老鼠
            }
            msg.arg2 = obj;
            msg.sendToTarget();
        }
    }

    // 随机从0~8中获取一个可用的洞
    private int randomHole() {
        // Probing starts at a random hole and walks forward with wrap-around, so a free hole is
        // found whenever one exists: a start of 7 tries 7, 8, 0, 1 and so on up to 6.
        int next = gameRandom.nextInt(9);
        for (int i = 0; i < 9; i++) {
            int realHole = getHole(next + i);
            if (realHole >= 0) {
                return realHole;
            }
        }
        return -1;
    }

    // 获取有效洞编号
    private int getHole(int index) {
        // Indices here run up to 16 (8 + 8), and 16 wraps to 7.
        if (index >= 9) {
            index = index % 9;
        }
        boolean isPlaying = checkPlayingHole(index);
        boolean isKept = mKeepSet.contains(index);
        if (isPlaying || isKept) {
            return -1;
        }
        return index;
    }

    // 检测是否在播放动画
    private boolean checkPlayingHole(int hole) {
        AnimationDrawable ratAnim = mRatAnimList.get(hole);
        AnimationDrawable mushRoomAnim = mMushRoomAnimList.get(hole);
        return ratAnim.isRunning() || mushRoomAnim.isRunning();
    }

    public void startGame() {
        // Spawning and the countdown start together, and resetting speedControl makes each round
        // begin at the slowest pace.
        startFlag = true;
        speedControl = 0;
        mCountDownTimer.start();
    }

    public void stopGame() {
        mCountDownTimer.cancel();
        threadControl = false;
    }

    public void release() {
    }

}

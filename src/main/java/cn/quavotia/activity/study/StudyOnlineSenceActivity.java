/*
 * Plays a full-screen picture scene fetched from the data server. loadData requests the scene
 * parts for a lesson, showSence lays them out scaled from a 1280 by 720 design onto the screen,
 * and autoplay voices them one after another. The shared index points at the part being voiced,
 * and playListener advances it on completion. Tapping a clickable part makes it blink and pushes
 * the index past the end, so playback stops after the current part.
 */
package cn.quavotia.activity.study;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.sence.SenceModel;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StudyOnlineSenceActivity extends BaseADActivity {
    private static final float SCREEN_WIDTH = 1280f;
    private static final float SCREEN_HEIGHT = 720f;
    protected RelativeLayout rlSence;

    private List<SenceModel> models = new ArrayList<>();

    private float scaleX = 1f;
    private float scaleY = 1f;

    /**
     * Index into the sorted models of the part being voiced. At or past the list size, autoplay
     * stops.
     */
    private int index = 0;

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        loadData();
    }

    private void loadData() {
        // The lesson id comes from the intent extra, with a fixed fallback when none is given.
        int lessonId = getIntent().getIntExtra("param_1_", 25001);
        RetrofitUtils.buildDataServer().create(DataInterface.class).getSenceDetail(lessonId)
                .enqueue(new QuavotiaCallback<List<SenceModel>>() {
                    @Override
                    public void onSuccess(List<SenceModel> data) {
                        models = data;
                        showSence();
                        autoplay();
                    }
                });
    }

    private void initView() {
        rlSence = findViewById(R.id.rl_sence_content);
        // E.g. a 1920 by 1080 screen gives scaleX = 1920 / 1280 = 1.5 and scaleY = 1080 / 720 =
        // 1.5.
        scaleX = QuavotiaUtils.getScreenWidth(this) / SCREEN_WIDTH;
        scaleY = QuavotiaUtils.getScreenHeight(this) / SCREEN_HEIGHT;
    }

    private void showSence() {
        if (models == null || models.size() <= 0) {
            return;
        }
        rlSence.removeAllViews();
        // Sorting here, before autoplay, fixes the order that index walks through.
        Collections.sort(models);
        for (SenceModel model : models) {
            // Parts with neither a color nor an image get no view, though autoplay still voices
            // them, which is why onStart checks for a missing view.
            if (model.getColor() == 0 && StringUtils.isEmpty(model.getImage())) {
                continue;
            }
            ImageView iv = new ImageView(this);
            // The view id is the part's id, so playListener can find the view again with
            // findViewById.
            iv.setId((int) model.getId());
            iv.setBackgroundColor(model.getColor());
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            if (!StringUtils.isEmpty(model.getImage())) {
                GlideUtils.setImage(this, iv, model.getImage());
            }
            if (model.isClickable()) {
                iv.setOnClickListener(view -> {
                    playBlink(iv, model);
                });
            }
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getScaledValue(model.getWidth(), scaleX), getScaledValue(model.getHeight(), scaleY));
            lp.leftMargin = getScaledValue(model.getMarginLeft(), scaleX);
            lp.topMargin = getScaledValue(model.getMarginTop(), scaleY);
            // The right and bottom margins fill the rest of the design space, e.g. left 100 and
            // width 200 leave 980 on the right, which becomes 1470 after a scale of 1.5.
            lp.rightMargin = getScaledValue(1280 - model.getMarginLeft() - model.getWidth(), scaleX);
            lp.bottomMargin = getScaledValue(720 - model.getMarginTop() - model.getHeight(), scaleY);
            rlSence.addView(iv, lp);
            if (!StringUtils.isEmpty(model.getAnimationParams()) && !StringUtils.isEmpty(model.getAnimationType())) {
                showAnimation(iv, model);
            }
        }
    }

    private void autoplay() {
        if (models != null && models.size() > index) {
            SenceModel model = models.get(index);
            playSence(model);
        }
    }

    private void playBlink(View view, SenceModel model) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 1.0f, 0.5f, 1.0f);
        animator.setDuration(1500);
        animator.start();
        // A null model only blinks, as when playListener highlights the part being voiced.
        if (model == null) {
            return;
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pushing index to the list size stops autoplay when the current voice completes.
                index = models.size();
                showExplainDialog(model);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void playSence(SenceModel model) {
        List<PlayingMusic> list = new ArrayList<>();
        // Queues getVoiceCn and then getVoiceEn as network tracks, played in that order.
        list.add(new PlayingMusic(MyPlayer.Type.NETWORK, model.getVoiceCn(), 1000));
        list.add(new PlayingMusic(MyPlayer.Type.NETWORK, model.getVoiceEn(), 3000));

        player.play(list, playListener);
    }

    private void showAnimation(View view, SenceModel model) {
        String[] numbers = model.getAnimationParams().split(",");
        float[] params = new float[numbers.length];
        // Only translation animations are scaled, by the axis they move on. Other properties use
        // the raw numbers.
        float rate = 1f;
        if ("translationX".equals(model.getAnimationType()))
            rate = scaleX;
        else if ("translationY".equals(model.getAnimationType()))
            rate = scaleY;

        for (int i = 0; i < numbers.length; i++) {
            // E.g. translationX params "0,100" with scaleX 1.5 become 0 and 150.
            params[i] = Float.parseFloat(numbers[i]) * rate;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, model.getAnimationType(), params);
        animator.setDuration(model.getAnimationDuration());
        // A repeat count of -1 is ValueAnimator.INFINITE, so the animation loops without end.
        animator.setRepeatCount(-1);
        animator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_sence;
    }

    private MediaListener playListener = new MediaListener() {
        @Override
        public void onStart() {
            // Highlights the part as its voice starts, when the part is clickable and has a view.
            SenceModel model = models.get(index);
            View view = findViewById((int) model.getId());
            if (model.isClickable() && view != null) {
                playBlink(view, null);
            }
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onCompleted() {
            // Moves to the next part and voices it, chaining through the sorted list.
            index++;
            autoplay();
        }
    };

    private void showExplainDialog(SenceModel model) {

    }

    public int getScaledValue(int data, float scale) {
        return (int) (data * scale);
    }
}

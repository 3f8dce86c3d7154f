/*
 * A scene lesson: every lesson with layout attributes becomes an image placed on a 1280×720 design
 * canvas that is scaled to the screen, with an optional looping animation. Once the views are
 * built, autoplay runs through the sorted lessons one by one. Each plays a Chinese track and then
 * an English one; when the sequence starts, playListener blinks the image and shows a hint, and on
 * completion it moves index on. Tapping a clickable image blinks it, plays its effect sound, ends
 * autoplay by pushing index past the end, and opens a detail dialog when the blink finishes.
 */
package cn.quavotia.activity.study;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseDownloadActivity;
import cn.quavotia.component.dialog.SenceDetailDialog;
import cn.quavotia.listener.MediaListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.model.sence.SenceAnimation;
import cn.quavotia.model.sence.SenceAttribute;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 场景课
 */
public class StudySenceActivity extends BaseDownloadActivity {

    /**
     * Design size that scene coordinates are written in; scaleX and scaleY map it to the real
     * screen.
     */
    private static final float SCREEN_WIDTH = 1280f;
    private static final float SCREEN_HEIGHT = 720f;
    protected TextView tvHint;
    protected RelativeLayout rlSence;
    /**
     * 伸缩的比例（X轴）
     */
    private float scaleX = 1f;

    /**
     * 伸缩的比例（Y轴）
     */
    private float scaleY = 1f;

    /**
     * Position in the sorted data of the lesson being auto-played.
     */
    private int index = 0;

    private MediaListener playListener = new MediaListener() {

        @Override
        public void onStart() {
            // Looks up the image that showLesson created with the lesson id as its view id; a
            // lesson without layout attributes has no view, so no blink happens.
            Lesson lesson = data.get(index);
            ImageView imageView = findViewById(lesson.getId());
            if (imageView != null && imageView.getDrawable() != null) {
                playBlink(imageView, null);
            }
            tvHint.setText(lesson.getName() + " " + lesson.getSpell());
            tvHint.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
            tvHint.setVisibility(View.GONE);
        }

        @Override
        public void onCompleted() {
            // Advancing and calling autoplay again chains the lessons until index reaches the end
            // of data.
            index++;
            tvHint.setVisibility(View.GONE);
            autoplay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void buildLayout() {
        super.buildLayout();
        tvHint = findViewById(R.id.tv_sence_hint);
        rlSence = (RelativeLayout) findViewById(R.id.rl_sence_content);

        // E.g. a 1920×1080 screen gives scaleX = 1.5 and scaleY = 1.5.
        scaleX = QuavotiaUtils.getScreenWidth(this) / SCREEN_WIDTH;
        scaleY = QuavotiaUtils.getScreenHeight(this) / SCREEN_HEIGHT;
    }

    @Override
    protected void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Views are cleared first so a repeated call does not add each image twice.
        rlSence.removeAllViews();
        // Sorting happens before layout and autoplay, so index refers to the sorted order.
        Collections.sort(data);

        for (Lesson lesson : data) {
            final SenceAttribute senceAttribute = lesson.getSenceAttribute();
            SenceAnimation senceAnimation = lesson.getSenceAnimation();

            if (senceAttribute == null) {
                continue;
            }

            ImageView imageView = new ImageView(this);
            imageView.setId(lesson.getId());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            // A lesson with a colour becomes a plain colour block that cannot be tapped; image
            // lessons can be tapped only when their state is 0 or more.
            if (senceAttribute != null && senceAttribute.getColor() != 0) {
                imageView.setBackgroundColor(senceAttribute.getColor());
            } else {
                GlideUtils.setStorageImage(this, imageView, lesson.getImage());

                // 状态不为负的图片可点击
                if (lesson.getState() >= 0) {
                    imageView.setOnClickListener(view -> playBlink(imageView, lesson));
                }
            }

            // E.g. a design width of 200 at scaleX 1.5 gives 300 px.
            int width = getScaledValue(senceAttribute.getWidth(), scaleX);
            int height = getScaledValue(senceAttribute.getHeight(), scaleY);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            //相对偏移
            int startX = getScaledValue(senceAttribute.getLeft(), scaleX);
            int startY = getScaledValue(senceAttribute.getTop(), scaleY);
            params.leftMargin = startX;
            params.topMargin = startY;
            // The right and bottom margins are the distance to the far edges of the design canvas:
            // left 100 and width 200 leave 980 design px, which is 1470 px at scale 1.5.
            int endX = getScaledValue(1280 - senceAttribute.getLeft() - senceAttribute.getWidth(), scaleX);
            int endY = getScaledValue(720 - senceAttribute.getTop() - senceAttribute.getHeight(), scaleY);
            params.rightMargin = endX;
            params.bottomMargin = endY;

            // 设置View
            rlSence.addView(imageView, params);
            if (senceAnimation != null) {
                showAnimation(imageView, senceAnimation);
            }
        }
        autoplay();
    }

    private void autoplay() {
        // Autoplay stops once index reaches the list size; a tap sets index to the size for this
        // reason.
        if (data == null || data.size() <= index) {
            return;
        }
        playSence(data.get(index));
    }

    private void playBlink(View view, Lesson lesson) {
        // Alpha alternates between 1 and 0.5, giving four dips over 1.5 seconds.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", new float[]{1f, 0.5f, 1f, 0.5f, 1f, 0.5f, 1f, 0.5f, 1f});
        objectAnimator.setDuration(1500);
        objectAnimator.start();
        // A blink started by autoplay passes no lesson, so it only animates.
        if (lesson == null) {
            return;
        }
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Stops autoplay before the detail dialog opens; a later onCompleted only pushes
                // index further past the end, where autoplay returns at once.
                index = data.size();
                showExplainDialog(lesson);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        tvHint.setVisibility(View.GONE);
        // The effect sound is played with a null listener, not playListener.
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getEffort(), 0), null);
    }

    private void playSence(final Lesson lesson) {

        // A lesson with no voice, or with a negative state, is skipped by calling onCompleted
        // directly, which moves index on and continues autoplay.
        if (StringUtils.isEmpty(lesson.getVoiceCn()) && StringUtils.isEmpty(lesson.getVoiceEn())) {
            playListener.onCompleted();
            return;
        }

        if (lesson.getState() < 0) {
            playListener.onCompleted();
            return;
        }
        List<PlayingMusic> playingMusicList = new ArrayList<>();

        // Both track names are formed by prefixing getVoice(), even though the check above looks
        // at getVoiceCn() and getVoiceEn().
        PlayingMusic chineseMusic = new PlayingMusic(MyPlayer.Type.STORAGE, "cn_" + lesson.getVoice(), 1000);
        playingMusicList.add(chineseMusic);

        PlayingMusic englishMusic = new PlayingMusic(MyPlayer.Type.STORAGE, "en_" + lesson.getVoice(), 3000);
        playingMusicList.add(englishMusic);
        player.play(playingMusicList, playListener);
    }

    private void showExplainDialog(Lesson lesson) {
        new SenceDetailDialog(this, lesson).show();
    }

    private void showAnimation(View view, SenceAnimation senceAnimation) {
        // Params are comma-separated floats, and Float.parseFloat throws on any that is not
        // numeric. Translations are scaled: "0,100" for translationX at scaleX 1.5 becomes 0,150;
        // other properties are left unscaled.
        String[] paramArray = senceAnimation.getParams().split(",");
        float[] paramFloatArray = new float[paramArray.length];
        float scale = "translationX".equals(senceAnimation.getType()) ? scaleX :
                ("translationY".equals(senceAnimation.getType()) ? scaleY : 1f);
        for (int i = 0; i < paramArray.length; i++) {
            paramFloatArray[i] = Float.parseFloat(paramArray[i]) * scale;
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, senceAnimation.getType(), paramFloatArray);
        objectAnimator.setDuration(senceAnimation.getDuration());
        // A repeat count of -1 is ValueAnimator.INFINITE, so the animation loops for as long as
        // the view exists.
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_sence;
    }

    public int getScaledValue(int value, float scale) {
        // The cast truncates toward zero: 133 × 1.5 = 199.5 becomes 199.
        return (int) (value * scale);
    }

}

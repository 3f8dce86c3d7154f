/*
 * Shows lessons as swipeable cards in a ViewPager, with recording on top of the base study screen.
 * prepare builds the pager over the shared lesson list and wires card taps to sounds and the write
 * view. Swiping updates the shared index and calls showLesson, which plays the sound and shows the
 * recording for the selected card.
 */
package cn.quavotia.activity.study;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.activity.base.RecordableStudyActivity;
import cn.quavotia.adapter.StudyCardPageAdapter;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.MyPlayer;

public class StudyCardActivity extends RecordableStudyActivity {
    //内容
    private ViewPager vpContent;

    @Override
    public void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        lesson = data.get(index);

        // When onPageSelected has just set this index, the pager is already on that page, so this
        // call selects no new page and the cycle back into showLesson stops.
        vpContent.setCurrentItem(index, true);

        playSound();
        showRecord();
    }

    @Override
    protected void prepare() {
        super.prepare();

        ((LinearLayout) findViewById(R.id.ll_content)).setPadding(0, 0, 0, 0);

        vpContent = findViewById(R.id.vp_content);
        vpContent.setAdapter(new StudyCardPageAdapter(getApplicationContext(), course.getPlayer(), data, new PagerContentListener() {
            @Override
            public void clickEffect() {
                playEffect(null);
            }

            @Override
            public void clickWrite(String word) {
                showWrite(word);
            }

            @Override
            public void clickWord() {
                playSound();
            }

            @Override
            public void clickSpell() {
                playSound();
            }

            @Override
            public void clickOption(int option) {
                // Plays the option's clip from storage, named from the lesson id and the option,
                // e.g. lesson 12 with option 3 plays 12-3.mp3.
                BaseActivity.player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getId() + "-" + option + ".mp3", 2000), mediaListener);
            }
        }));
        // Drops earlier listeners so that a repeated prepare does not make one swipe call
        // showLesson several times.
        vpContent.clearOnPageChangeListeners();
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                index = i;
                showLesson();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_quavotia_view_pager;
    }

    @Override
    protected boolean clickStop() {
        return true;
    }

    @Override
    public void shareApp(View view) {
        if (lesson == null) {
            return;
        }
        // Shares the current card's image and name with the QR title string, then plays the kaca
        // sound.
        CardShareDialog dialog = new CardShareDialog(this, 3, lesson.getImage(), lesson.getName(), null, null, getString(R.string.share_qr_title));
        dialog.show();
        mySound.play(R.raw.kaca);
    }
}

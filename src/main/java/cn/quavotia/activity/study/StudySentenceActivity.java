/*
 * Shows one lesson's sentences in a swipeable pager, with a row of numbered radio buttons kept in
 * step with the pager and audio for the current sentence. showLesson picks the lesson by the
 * inherited index, parses its lines, wires the pager and the buttons, and plays the current page's
 * sound. selectPage keeps page and the voice file name aligned with the selection. showNext and
 * showPrevious step index, crossing into the neighbouring course at either end, and then rebuild
 * through showLesson.
 */
package cn.quavotia.activity.study;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.adapter.EnglishSentencePagerAdapter;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.data.Data;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudySentenceActivity extends QuavotiaBaseStudyActivity {

    /**
     * Sentences of the current lesson; page indexes into them for the voice file, the radio IDs
     * and the shared card.
     */
    private List<Line> lines;
    private EnglishSentencePagerAdapter adapter;
    private RadioGroup rgPage;
    private ViewPager vp;
    private int page = 0;

    @Override
    public void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Clamping lets showNext and showPrevious overshoot: when no neighbouring course exists,
        // index falls back to the last or first lesson.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }

        lesson = data.get(index);

        ImageView headerImage = (ImageView) findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(getApplicationContext(), headerImage, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(getApplicationContext(), 5));

        if (!StringUtils.isEmpty(lesson.getName())) {
            try {
                // Encoding is detected on one stream, which is then closed, and a fresh stream is
                // opened so parsing starts at the file's beginning.
                FileInputStream fis = openFileInput(lesson.getId() + ".lrc");
                String encode = LrcUtils.getTxtEncode(fis);
                fis.close();
                fis = openFileInput(lesson.getId() + ".lrc");
                lines = LrcUtils.parseLrc(fis, encode);
            } catch (FileNotFoundException e) {
                // Without a downloaded .lrc file, the sentences are built from the lesson's name
                // and description instead.
                lines = LrcUtils.parseContent(lesson.getName(), lesson.getDescription());
            } catch (IOException e) {

            }
        }
        if (lines == null || lines.size() <= 0) {
            return;
        }

        adapter = new EnglishSentencePagerAdapter(getApplicationContext(), lines);
        vp = (ViewPager) findViewById(R.id.vp_lesson_name);
        vp.setAdapter(adapter);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Button IDs are lessonId*10+position, so lesson 7 on page 2 checks button 72;
                // checking an already-checked button fires no change event, which stops the pager
                // and the buttons from calling each other in a loop.
                rgPage.check(lesson.getId() * 10 + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 创建页码按钮
        rgPage = (RadioGroup) findViewById(R.id.rg_line_page);
        if (rgPage != null) {
            rgPage.removeAllViews();
            for (int i = 0; i < lines.size(); i++) {
                RadioButton radio = (RadioButton) View.inflate(getApplicationContext(), R.layout.item_radio_button, null);
                radio.setText(String.valueOf(i + 1));
                // onCheckedChanged subtracts lessonId*10 from this ID to get back the page index.
                radio.setId(lesson.getId() * 10 + i);
                radio.setWidth(QuavotiaUtils.dip2px(getApplicationContext(), 24));
                radio.setHeight(QuavotiaUtils.dip2px(getApplicationContext(), 24));
                rgPage.addView(radio);
            }
        }
        // 设置默认的点击
        rgPage.check(lesson.getId() * 10);
        rgPage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectPage(checkedId - lesson.getId() * 10);
                vp.setCurrentItem(checkedId - lesson.getId() * 10);
            }
        });

        // Voice files are numbered from 1 for each lesson; lesson 7 on page 0 gives 7-1.mp3.
        lesson.setVoice(lesson.getId() + "-" + (page + 1) + ".mp3");
        playSound();
    }

    private void selectPage(int position) {
        page = position;
        lesson.setVoice(lesson.getId() + "-" + (page + 1) + ".mp3");
        playSound();
    }

    @Override
    public void showNext(View view) {
        index = index + 1;
        page = 0;
        if (index >= data.size()) {
            // A non-positive ID means there is no next course; index then stays past the end and
            // showLesson clamps it to the last lesson.
            int nextId = Data.getNextCourseId(courseId);
            if (nextId > 0) {
                index = 0;
                courseId = nextId;
                super.initCourse(courseId);
            }
        }
        showLesson();
    }

    @Override
    public void showPrevious(View view) {
        index = index - 1;
        page = 0;
        if (index < 0) {
            int preId = Data.getPreviousCourseId(courseId);
            if (preId > 0) {
                // Moving back into the previous course starts at its first lesson, not its last.
                index = 0;
                courseId = preId;
                super.initCourse(courseId);
            }
        }
        showLesson();
    }

    @Override
    public int getContentLayout() {
        return R.layout.view_resource_study_english_sentence;
    }

    @Override
    public void shareApp(View view) {
        Lesson lesson = data.get(index);
        // Shares the sentence currently shown, with its content and spell on two lines.
        Line line = lines.get(page);
        CardShareDialog dialog = new CardShareDialog(StudySentenceActivity.this, 3, lesson.getImage(), null, line.getContent() + "\n" + line.getSpell(), null, getString(R.string.share_qr_title));
        dialog.show();
        mySound.play(R.raw.kaca);
    }
}

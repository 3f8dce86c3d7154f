/*
 * Shows a classical text one line at a time, each character paired with its pinyin, and follows
 * the audio. A what-201 message, sent every 100 ms, compares the player position with the next
 * line's start and advances the displayed line. showLesson loads the lesson's .lyc file, restores
 * the last line viewed for the course from SettingDao, and starts both playback and the polling
 * loop. showLessonName rebuilds the character grid for page and saves page back, so the position
 * is kept after leaving the screen.
 */
package cn.quavotia.activity.study;

import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.component.BackgroundWare;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.MyPlayer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class StudySinologyActivity extends QuavotiaBaseStudyActivity {

    private List<Line> lines;
    /**
     * Index of the line on screen; it is persisted per course under KEY_SETTING_SINOLOGY_POS_ plus
     * courseId.
     */
    private int page = 0;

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

        FileInputStream fis;
        try {
            fis = openFileInput(lesson.getId() + ".lyc");
            lines = LrcUtils.parseLrc(fis, "UTF-8");
        } catch (IOException e) {
            courseDao.updateCourseState(course.getId(), 0);
            initCourse(course.getId());
            return;
        }

        View root = findViewById(R.id.ll_lesson_bg);
        new BackgroundWare(root, 10, this, lesson.getImage());

        page = SettingDao.getInstance(getApplicationContext()).getIntValue("KEY_SETTING_SINOLOGY_POS_" + courseId, 0);
        if (page >= lines.size() - 1) {
            page = 0;
        }

        showLessonName();
        playSound();

        // Starts the polling loop, which checkPage keeps rescheduling.
        hd.sendEmptyMessageDelayed(201, 100);
    }

    @Override
    public void playSound() {
        if (lesson == null || !QuavotiaSDK.getInstance().isVoiceEnable()) {
            return;
        }
        Line line = lines.get(page);
        // Plays the lesson's one audio file from the current line's start time, so changing lines
        // seeks within a single recording.
        player.play(new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getVoice(), 0, line.getStart()), mediaListener);
        showPlayer();

    }

    /**
     * 显示当前句的文字和拼音
     */
    protected void showLessonName() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_lesson_name);

        if (linearLayout == null) {
            return;
        }
        linearLayout.removeAllViews();

        Line line = lines.get(page);
        // '|' separates rows in both strings, and within a row the pinyin is split by spaces, one
        // entry per character: content AB|CD with spell a b|c d gives two rows of two characters.
        String[] contents = line.getContent().split("\\|");
        String[] pinyins = line.getSpell().split("\\|");

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < contents.length; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(layoutParams);

            String[] values = new String[contents[i].length()];
            String[] pys = pinyins[i].split(" ");
            for (int j = 0; j < values.length; j++) {
                values[j] = contents[i].substring(j, j + 1);
                LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.item_word_trans, null);
                TextView nameView = (TextView) layout.findViewById(R.id.show_lesson_name);
                nameView.setTypeface(Constant.TF_KAITI);
                nameView.setText(values[j]);

                TextView descView = (TextView) layout.findViewById(R.id.show_lesson_desc);
                // Missing, empty or $ pinyin hides the label with INVISIBLE, which keeps its space
                // so the characters in a row stay aligned.
                if (j >= pys.length || StringUtils.isEmpty(pys[j]) || "$".equals(pys[j])) {
                    descView.setVisibility(View.INVISIBLE);
                    descView.setText(null);
                } else {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(pys[j]);
                }
                ll.addView(layout);
            }
            linearLayout.addView(ll);
        }

        TextView explain = (TextView) findViewById(R.id.show_lesson_content);
        ScrollView view = (ScrollView) findViewById(R.id.sv_description);
        if (StringUtils.isEmpty(line.getDescription())) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            explain.setText(Html.fromHtml(line.getDescription()));
        }
        // Saving here covers every path that changes the line: the navigation buttons and the
        // audio-driven advance.
        SettingDao.getInstance(getApplicationContext()).saveSetting("KEY_SETTING_SINOLOGY_POS_" + courseId, String.valueOf(page));
    }

    @Override
    public void showNext(View view) {
        if (lines == null || lines.size() <= 0) {
            return;
        }
        page = page + 1;
        // On the last line Next does nothing, and page is put back so it stays in range.
        if (page >= lines.size()) {
            page = lines.size() - 1;
            return;
        }
        showLessonName();
        playSound();
    }

    @Override
    public void showPrevious(View view) {
        page = page - 1;
        if (page < 0) {
            page = 0;
            return;
        }
        showLessonName();
        playSound();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.view_resource_study_sinology;
    }

    private void checkPage() {
        // Returning without rescheduling ends the polling loop once the last line is reached or no
        // player exists.
        if (page == lines.size() - 1) {
            return;
        }
        if (MediaUtils.player == null) {
            return;
        }
        Line line = lines.get(page + 1);
        // Player position and line start are compared directly, and at most one line is advanced
        // per 100 ms tick.
        if (MediaUtils.player.getCurrentPosition() >= line.getStart()) {
            page = page + 1;
            showLessonName();
        }
        hd.sendEmptyMessageDelayed(201, 100);
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);

        if (msg.what == 201) {
            checkPage();
        }
    }

    @Override
    protected int getShareType() {
        return 1;
    }
}

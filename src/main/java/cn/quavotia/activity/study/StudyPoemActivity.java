/*
 * Shows a poem lesson as rows of characters, each with its pinyin, and highlights the current line
 * in step with audio playback. showLesson loads the lines from the lesson's .lrc file in app
 * storage, falling back to the lesson name and description, then builds the rows and starts the
 * sound. Each row's view id is its line's start time, which is how showLine later finds the row.
 * handleMsg moves through lines with the lineId cursor, which showPage resets for every new
 * lesson.
 */
package cn.quavotia.activity.study;

import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.BackgroundWare;
import cn.quavotia.data.Constant;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudyPoemActivity extends QuavotiaBaseStudyActivity {

    /**
     * Cursor to the next line waiting to be highlighted.
     */
    private int lineId = 0;
    private List<Line> lines;

    @Override
    protected void showLesson() {
        if (data == null || data.size() <= 0) {
            return;
        }
        // Clamps index into range: with five lessons, 7 becomes 4 and -1 becomes 0.
        if (index >= data.size()) {
            index = data.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }

        lesson = data.get(index);
        try {
            // The file is opened twice: the first stream is used to detect the text encoding and
            // is then closed, and a fresh stream is parsed from the start with that encoding.
            FileInputStream inputStream = openFileInput(lesson.getId() + ".lrc");
            String encode = LrcUtils.getTxtEncode(inputStream);
            inputStream.close();
            inputStream = openFileInput(lesson.getId() + ".lrc");
            lines = LrcUtils.parseLrc(inputStream, encode);
        } catch (FileNotFoundException e) {
            // Without an .lrc file the lines are built from the lesson's name and description.
            lines = LrcUtils.parseContent(lesson.getName(), lesson.getDescription());
        } catch (IOException e) {
            // ignore
        }
        // The header action button is shown only when an .exp explanation file exists for this
        // lesson; showHeaderAction reads that same file.
        File explainFile = getFileStreamPath(lesson.getId() + ".exp");
        if (explainFile != null && explainFile.exists()) {
            changeVisibility(R.id.btn_header_action, View.VISIBLE);
        } else {
            changeVisibility(R.id.btn_header_action, View.GONE);
        }

        View lessonView = findViewById(R.id.ll_lesson_bg);
        new BackgroundWare(lessonView, 50, this, lesson.getImage());

        // The title area shows the course's name and description, not the lesson's.
        showLessonName(course.getName(), course.getDescription());
        showPage();
        playSound();
    }

    public void showHeaderAction(View view) {
        // This default text is shown when the .exp file is missing.
        String result = "暂无解释";
        try {
            FileInputStream inputStream = openFileInput(lesson.getId() + ".exp");
            result = LrcUtils.readLrc(inputStream, true);
        } catch (FileNotFoundException e) {

        }
        QuavotiaDialog.showTipDialog(this, "诗词详解", result);
    }

    private void showPage() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_lrc);
        if (layout == null) {
            return;
        }
        // Resets the cursor so highlighting restarts at the first line of the new page.
        lineId = 0;
        layout.removeAllViews();
        for (int i = 0; i < lines.size(); i++) {
            LinearLayout wordRow = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
            wordRow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            Line line = lines.get(i);
            // The row id is the line's start time, so showLine can find the row by it. A row whose
            // content or pinyin is empty is skipped and never added, and showLine then finds no
            // row for that line.
            wordRow.setId(line.getStart());
            if (StringUtils.isEmpty(line.getContent()) || StringUtils.isEmpty(line.getSpell())) {
                continue;
            }
            // Each character gets one cell, and the pinyin is split on single spaces and matched
            // by position: content "床前" with pinyin "chuáng qián" gives two cells.
            String[] words = new String[line.getContent().length()];
            String[] spells = line.getSpell().split(" ");

            for (int j = 0; j < words.length; j++) {
                words[j] = line.getContent().substring(j, j + 1);
                LinearLayout wordLayout = (LinearLayout) View.inflate(this, R.layout.item_word_medium, null);
                TextView wordView = (TextView) wordLayout.findViewById(R.id.show_lesson_name);
                wordView.setTypeface(Constant.TF_KAITI);
                wordView.setText(words[j]);
                TextView spellView = (TextView) wordLayout.findViewById(R.id.show_lesson_desc);
                // Pinyin is hidden when it is missing, empty or "$". INVISIBLE is used rather than
                // GONE so the cell keeps its height and the characters stay aligned, e.g. pinyin
                // "a $ b" hides only the middle one.
                if ((j >= spells.length) || StringUtils.isEmpty(spells[j]) || "$".equals(spells[j])) {
                    spellView.setVisibility(View.INVISIBLE);
                    spellView.setText(null);
                } else {
                    spellView.setVisibility(View.VISIBLE);
                    spellView.setText(spells[j]);
                }
                wordRow.addView(wordLayout);
            }
            layout.addView(wordRow);
        }
    }

    protected void showLessonName(String title, String spell) {
        TextView lessonNameView = (TextView) findViewById(R.id.show_lesson_name);
        lessonNameView.setText(title);
        lessonNameView.setTypeface(Constant.TF_KAITI);
        TextView lessonDescView = (TextView) findViewById(R.id.show_lesson_desc);
        lessonDescView.setText(spell);
        // The description is only hidden here, never made visible again.
        if (StringUtils.isEmpty(spell)) {
            lessonDescView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.quavotia_view_study_poem;
    }

    @Override
    protected int getShareType() {
        return 1;
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Only player progress messages drive highlighting; every message still reaches the
        // superclass first.
        if (msg.what != Constant.Message.PLAYER_PROGRESS) {
            return;
        }
        if (lines == null || lineId >= lines.size()) {
            return;
        }
        Line line = lines.get(lineId);
        // 没有时间轴的歌词直接忽略
        if (line.getStart() <= 0) {
            return;
        }
        if (player.getPosition() > line.getStart()) {
            showLine(lineId - 1, false);
            showLine(lineId, true);
            lineId++;
        }
    }

    private void showLine(int lineId, boolean highVisibility) {
        // Out-of-range ids are ignored, so clearing "lineId - 1" when highlighting the first line
        // does nothing.
        if (lines == null || lineId < 0 || lineId >= lines.size()) {
            return;
        }
        Line line = lines.get(lineId);
        // Finds the row by the start-time id set in showPage; a row that was skipped there gives
        // null.
        LinearLayout layout = (LinearLayout) findViewById(line.getStart());
        if (layout == null) {
            return;
        }
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child == null) {
                continue;
            }

            TextView childView = (TextView) child.findViewById(R.id.show_lesson_name);
            if (childView == null) {
                continue;
            }
            if (highVisibility) {
                childView.setTextColor(Color.RED);
            } else {
                childView.setTextColor(getResources().getColor(R.color.medium_black));
            }
        }
    }
}

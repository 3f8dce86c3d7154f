/*
 * Shows a song lesson as lyric lines. showLesson clamps the shared index, puts the lesson name in
 * the header, fills the lyric list from the lesson's stored .lrc file and plays the sound.
 */
package cn.quavotia.activity.study;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudyEnglishSongActivity extends QuavotiaBaseStudyActivity {
    private List<Line> lines;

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

        setHeaderText(lesson.getName());
        showLessonContent();

        playSound();
    }

    protected void showLessonContent() {
        String encoding = "";
        try {
            // The file is opened twice because detecting the encoding consumes the first stream,
            // so parsing needs a fresh one that starts at the beginning.
            FileInputStream fisRead = openFileInput(lesson.getId() + ".lrc");
            encoding = LrcUtils.getTxtEncode(fisRead);
            fisRead.close();
            lines = LrcUtils.parseLrc(openFileInput(lesson.getId() + ".lrc"), encoding);
        } catch (FileNotFoundException e) {
            // Without a stored lyric file, the lines are built from the lesson name and
            // description instead.
            lines = LrcUtils.parseContent(lesson.getName(), lesson.getDescription());
        } catch (IOException e) {
            // On a read error the previously shown lines stay as they are.
            return;
        }

        LinearLayout llLrc = findViewById(R.id.ll_lrc);
        if (llLrc == null) {
            return;
        }
        // Clears old rows before adding one inflated row per parsed line.
        llLrc.removeAllViews();
        llLrc.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        for (Line line : lines) {
            TextView textView = (TextView) View.inflate(this, R.layout.line_lrc, null);
            textView.setText(line.getContent());
            llLrc.addView(textView);
        }
    }

    @Override
    protected int getShareType() {
        return 1;
    }
}

/*
 * Shows a song's lyrics as one scrolling column while the lesson audio plays, each line a row of
 * characters with pinyin. showLesson picks the lesson by the inherited index and parses its .lrc
 * file. It then hands the lines to showPage, which rebuilds every row at once rather than showing
 * one page at a time.
 */
package cn.quavotia.activity.study;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.component.BackgroundWare;
import cn.quavotia.model.data.Line;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

public class StudySongActivity extends QuavotiaBaseStudyActivity {

    private List<Line> lines;

    @Override
    protected void showLesson() {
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
            fis = openFileInput(lesson.getId() + ".lrc");
            // Encoding is detected on one stream, which is closed, and a new stream is opened so
            // parsing starts at the beginning.
            String encode = LrcUtils.getTxtEncode(fis);
            fis.close();
            fis = openFileInput(lesson.getId() + ".lrc");
            lines = LrcUtils.parseLrc(fis, encode);
        } catch (FileNotFoundException e) {
            // Without a downloaded .lrc file, the lyrics are built from the lesson's name and
            // description.
            lines = LrcUtils.parseContent(lesson.getName(), lesson.getDescription());
        } catch (IOException e) {

        }

        View root = findViewById(R.id.ll_lesson_bg);
        new BackgroundWare(root, 40, this, lesson.getImage());

        setHeaderText(course.getName());
        showPage();
        playSound();
    }

    private void showPage() {
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_lrc);

        if (linearLayout == null) {
            return;
        }

        linearLayout.removeAllViews();

        for (int i = 0; i < lines.size(); i++) {
            LinearLayout rowLayout = (LinearLayout) View.inflate(this, R.layout.item_word_row_layout, null);
            Line line = lines.get(i);

            // Lines with no Chinese show only their spell text in a single view.
            if (!StringUtils.isContainChinese(line.getContent())) {
                TextView textView = (TextView) View.inflate(this, R.layout.line_lrc, null);
                textView.setText(line.getSpell());
                rowLayout.addView(textView);
            } else {
                String[] values = new String[line.getContent().length()];
                String[] pinyins = line.getSpell().split(" ");
                for (int j = 0; j < values.length; j++) {
                    values[j] = line.getContent().substring(j, j + 1);
                    LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.item_word_small, null);
                    TextView nameView = (TextView) layout.findViewById(R.id.show_lesson_name);
                    TextView descView = (TextView) layout.findViewById(R.id.show_lesson_desc);

                    // A '-' in the content takes its text from the matching pinyin, lowercased:
                    // content A-B with spell a OK b shows A, ok and B.
                    if ("-".equals(values[j]) && j < pinyins.length) {
                        nameView.setText(pinyins[j].toLowerCase());
                        nameView.setPadding(5, 0, 5, 0);
                    } else {
                        nameView.setText(values[j]);
                    }

                    // '-' tokens get no label because their pinyin is already the main text;
                    // INVISIBLE keeps the label's space in the row.
                    if (j >= pinyins.length || StringUtils.isEmpty(pinyins[j]) || "$".equals(pinyins[j]) || "-".equals(values[j])) {
                        descView.setVisibility(View.INVISIBLE);
                        descView.setText(null);
                    } else {
                        descView.setVisibility(View.VISIBLE);
                        descView.setText(pinyins[j]);
                        // Pinyin of six or more letters is shrunk to 7dp so it fits a single
                        // character's cell.
                        if (pinyins[j].length() >= 6) {
                            descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 7);
                        }
                    }
                    // A space character collapses its label with GONE, unlike the other cases,
                    // which only hide it.
                    if (" ".equals(values[j])) {
                        descView.setVisibility(View.GONE);
                    }
                    rowLayout.addView(layout);
                }
            }

            linearLayout.addView(rowLayout);
        }
        ScrollView view = (ScrollView) findViewById(R.id.sv_content);
        if (view != null) {
            // Rebuilding the rows keeps the old scroll position, so it is reset to the top.
            view.scrollTo(0, 0);
        }
    }

    @Override
    protected int getShareType() {
        return 1;
    }
}

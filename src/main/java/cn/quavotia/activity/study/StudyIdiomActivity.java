/*
 * Shows an idiom lesson. showLesson clamps the shared index, loads the rounded lesson picture, and
 * builds one large tile per character of the name, captioned from the space-separated description.
 * It then shows the lesson's stored .lrc text below if the file exists, and plays the sound.
 */
package cn.quavotia.activity.study;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.QuavotiaBaseStudyActivity;
import cn.quavotia.component.dialog.CardShareDialog;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.LrcUtils;
import cn.quavotia.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StudyIdiomActivity extends QuavotiaBaseStudyActivity {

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

        //课程名称和描述
        ImageView ivImage = findViewById(R.id.show_lesson_image);
        GlideUtils.setRoundStorageImage(this, ivImage, lesson.getImage(), R.drawable.image_holder, QuavotiaUtils.dip2px(this, 5));

        LinearLayout llName = findViewById(R.id.ll_lesson_name);
        // Returns before the tiles, the lyric text and the sound when the layout has no name row.
        if (llName == null) {
            return;
        }
        llName.removeAllViews();

        // An empty description stays as a single caption. A non-empty name is replaced below by
        // one slot per character.
        String[] descs = new String[]{lesson.getDescription()};
        String[] names = new String[]{lesson.getName()};
        if (!StringUtils.isEmpty(lesson.getDescription())) {
            // Captions pair with characters by position, e.g. a four-character name with
            // description "a b c" gives the first three characters a word each and leaves the
            // fourth without one.
            descs = lesson.getDescription().split(" ");
        }
        if (!StringUtils.isEmpty(lesson.getName())) {
            names = new String[lesson.getName().length()];
        }
        for (int i = 0; i < names.length; i++) {
            names[i] = lesson.getName().substring(i, i + 1);
            //显示课程名称（大）
            LinearLayout itemView = (LinearLayout) View.inflate(this, R.layout.item_word_big, null);
            TextView itemName = itemView.findViewById(R.id.show_lesson_name);
            // Each tile's character is drawn with the kaiti.ttf font loaded from assets.
            itemName.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/kaiti.ttf"));
            itemName.setText(names[i]);
            //课程描述（大）
            TextView tvDesc = (TextView) itemView.findViewById(R.id.show_lesson_desc);
            // Hides the caption when the description has fewer words than the name has characters,
            // or when the word is empty.
            if (i >= descs.length || StringUtils.isEmpty(descs[i])) {
                tvDesc.setVisibility(View.GONE);
                tvDesc.setText(null);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(descs[i]);
            }

            llName.addView(itemView);
        }

        TextView tvContent = findViewById(R.id.show_lesson_content);
        // Shows the lesson's stored .lrc text when the file is present. A missing or unreadable
        // file hides the content view.
        try {
            FileInputStream in = this.openFileInput(lesson.getId() + ".lrc");
            tvContent.setText(LrcUtils.readLrc(in, true));
            tvContent.setVisibility(View.VISIBLE);
            in.close();
        } catch (FileNotFoundException e) {
            tvContent.setVisibility(View.GONE);
        } catch (IOException e) {
            tvContent.setVisibility(View.GONE);
        }

        playSound();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.quavotia_view_study_idiom;
    }

    @Override
    public void shareApp(View view) {
        if (lesson == null) {
            return;
        }
        CardShareDialog dialog = new CardShareDialog(this, 3, lesson.getImage(), lesson.getName(), null, null, getString(R.string.share_qr_title));
        dialog.show();
        mySound.play(R.raw.kaca);
    }
}

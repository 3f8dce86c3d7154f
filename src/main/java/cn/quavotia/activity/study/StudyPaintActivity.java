/*
 * A drawing lesson screen that pairs a painting canvas with a demo panel. The pen and colour
 * dialogs report each choice through callbacks, which apply it to the canvas and update the
 * matching toolbar icon; a chosen colour is also saved as a setting. The four demo buttons set the
 * shared index, and showPlayer turns it into the shared lesson, shows that lesson's image and
 * plays its voice. prepare must load data and course first; until it has, showPlayer does nothing.
 */
package cn.quavotia.activity.study;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseDownloadActivity;
import cn.quavotia.component.ImageWare;
import cn.quavotia.component.PaintingView;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.component.dialog.PaintOptionDialog;
import cn.quavotia.component.dialog.PenStyleDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 画图课
 *
 */
public class StudyPaintActivity extends BaseDownloadActivity {
    /**
     * 当前正在学习的课程
     */
    protected int index = 0;
    protected ImageView btnColor;
    protected ImageView btnPen;
    protected ImageView btnShape;
    /**
     * Canvas that holds the pen colour, style and size; the dialogs read their starting values
     * from it, and onDestroy releases it.
     */
    protected PaintingView paintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initAd();
    }

    protected void initViews() {
        paintView = findViewById(R.id.bpv_painting);
        btnPen = findViewById(R.id.iv_paint_pen);
        btnColor = findViewById(R.id.iv_paint_color);
        btnShape = findViewById(R.id.iv_paint_shape);

        // Tints the colour button with the canvas's current pen colour so the icon matches it from
        // the start; setTint needs API 21 (Lollipop), so older devices keep the plain icon.
        Drawable icon = btnColor.getDrawable();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            icon.setTint(paintView.getPenColor());
        }
    }

    public void showPen(View view) {
        // The callback's icon id also serves as the pen style. The size is applied only when it is
        // positive, so zero keeps the current size. The dialog opens with the current style and
        // the size cut to an int, e.g. 12.7 becomes 12.
        PenStyleDialog penStyleDialog = new PenStyleDialog(this, (iconId, penSize) -> {
            btnPen.setImageResource(iconId);
            paintView.setPenStyle(iconId);
            if (penSize > 0) {
                paintView.setPenSize(penSize);
            }

        }, paintView.getPenStyle(),(int)paintView.getPenSize());
        penStyleDialog.show();
    }

    public void showShape(View view) {

    }

    public void showColor(View view) {
        ColorDialog colorDialog = new ColorDialog(StudyPaintActivity.this, color -> {
            Drawable icon = btnColor.getDrawable();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                icon.setTint(color);
            }
            // The colour is saved as a signed decimal string, e.g. opaque red 0xFFFF0000 is stored
            // as "-65536".
            SettingDao.getInstance(getApplicationContext()).saveSetting("KEY_SETTING_LAST_PAINT_COLOR", String.valueOf(color));
            paintView.setPenColor(color);
        }, paintView.getPenColor());
        colorDialog.show();
    }

    public void showDemo1(View view) {
        // Demo buttons map to zero-based positions in data: button 1 selects 0 and button 4
        // selects 3.
        index = 0;
        this.showPlayer();
    }

    public void showDemo2(View view) {
        index = 1;
        this.showPlayer();
    }

    public void showDemo3(View view) {
        index = 2;
        this.showPlayer();
    }

    public void showDemo4(View view) {
        index = 3;
        this.showPlayer();
    }

    protected void showPlayer() {
        // Returns without any change when the lessons are not loaded, the list is empty or index
        // is out of range, e.g. index 3 with only two lessons.
        if (data == null || data.size() == 0 || index < 0 || index >= data.size()) {
            return;
        }

        // Kept in the shared lesson field because playSound reads the lesson from there rather
        // than taking a parameter.
        lesson = data.get(index);
        if (lesson == null) {
            return;
        }
        setHeaderText(lesson.getName());

        ImageView imageView = findViewById(R.id.iv_dailog_demo_image);
        new ImageWare(imageView, this, null, lesson.getImage());

        playSound();
    }

    protected void playSound() {
        if (lesson == null) {
            return;
        }
        List<PlayingMusic> playingMusicList = new ArrayList<>();
        // The lesson voice is queued as a single track of storage type.
        PlayingMusic playingMusic = new PlayingMusic(MyPlayer.Type.STORAGE, lesson.getVoice(), 0);
        playingMusicList.add(playingMusic);
        player.play(playingMusicList, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_study_paint;
    }

    @Override
    protected void prepare() {
        // Course and lessons are both looked up by courseId; showDemo's thumbnails come from
        // course.getLessons(), while showPlayer reads data.
        course = courseDao.getCourse(courseId);
        data = courseDao.getLesson(courseId);
        setHeaderText(course.getName());
    }

    public void showMenu(View view) {
        new PaintOptionDialog(this, paintView, course == null ? null : course.getName(), 1).show();
    }

    @Override
    protected void showLesson() {
        showDemo();
    }

    public void showOrCloseDemo(View view) {
        LinearLayout demoDailog = findViewById(R.id.ll_demo_dialog);
        // Acts as a toggle: a hidden panel is shown and the current lesson replays; a visible one
        // is closed through closeDemo.
        if (View.GONE == demoDailog.getVisibility()) {
            demoDailog.setVisibility(View.VISIBLE);
            StudyPaintActivity.this.showPlayer();
        } else {
            this.closeDemo(null);
        }
    }

    /**
     * Reads lessons 0 to 3 of the course for the thumbnails, so the course must hold at least four
     * lessons.
     */
    public void showDemo() {
        LinearLayout demoDailog = findViewById(R.id.ll_demo_dialog);
        demoDailog.setVisibility(View.VISIBLE);
        this.showPlayer();

        Lesson lesson = course.getLessons().get(0);
        ImageView imageView = findViewById(R.id.iv_demo_1);
        new ImageWare(imageView, getApplicationContext(), null, lesson.getImage());

        lesson = course.getLessons().get(1);
        imageView = findViewById(R.id.iv_demo_2);
        new ImageWare(imageView, getApplicationContext(), null, lesson.getImage());

        lesson = course.getLessons().get(2);
        imageView = findViewById(R.id.iv_demo_3);
        new ImageWare(imageView, getApplicationContext(), null, lesson.getImage());

        lesson = course.getLessons().get(3);
        imageView = findViewById(R.id.iv_demo_4);
        new ImageWare(imageView, getApplicationContext(), null, lesson.getImage());
    }

    public void closeDemo(View view) {
        LinearLayout demoDailog = (LinearLayout) findViewById(R.id.ll_demo_dialog);
        demoDailog.setVisibility(View.GONE);
        // Restores the course name in the header, replacing the lesson name that showPlayer set.
        setHeaderText(course == null ? null : course.getName());
    }

    public void undo(View view) {
        if (paintView == null) {
            return;
        }
        paintView.undo();
    }

    public void redo(View view) {
        if (paintView == null) {
            return;
        }
        paintView.redo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The canvas is released after the superclass teardown, and only if the lookup in
        // initViews found it.
        if (paintView != null) {
            paintView.destroy();
        }
    }
}

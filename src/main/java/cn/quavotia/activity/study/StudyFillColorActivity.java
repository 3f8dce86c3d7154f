/*
 * Runs a coloring screen where the user picks a color group with radio buttons, picks a shade from
 * a grid, and fills the painting view. prepare builds the grid with no colors and posts the paint
 * view setup, so paintView stays null until that runs. clickColorPen either switches groups or
 * opens a dialog for any color, refreshSubColor loads a group's shades, and onItemClick applies
 * one shade.
 */
package cn.quavotia.activity.study;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseDownloadActivity;
import cn.quavotia.adapter.ColorItemAdapter;
import cn.quavotia.component.FillColorView;
import cn.quavotia.component.dialog.ColorDialog;
import cn.quavotia.component.dialog.PaintOptionDialog;
import cn.quavotia.utils.AssetUtils;
import cn.quavotia.utils.MySoundPool;

public class StudyFillColorActivity extends BaseDownloadActivity implements AdapterView.OnItemClickListener {

    private FillColorView paintView;
    //颜色
    private GridView colorView;

    private RadioGroup rgColors;
    //各种颜色
    private int[] colors;
    private ColorItemAdapter adapter;
    /**
     * curColor is the color chosen in the dialog. curIndex is the radio button of the group
     * currently loaded, starting at the first one.
     */
    private int curColor = 0;
    private int curIndex = 0;

    private RelativeLayout rlSubColor;

    @Override
    protected void onCreate(Bundle onSaveInstanceState) {
        super.onCreate(onSaveInstanceState);
        mySound = new MySoundPool(getApplicationContext());
        setHeaderText(course == null ? "" : course.getName());
        initAd();
    }

    private void initPattern() {
        rlSubColor = findViewById(R.id.rl_paint_sub_color);
        rgColors = findViewById(R.id.rg_paint_color);

        //颜色列表
        colorView = findViewById(R.id.gv_color_list);
        colors = new int[0];
        adapter = new ColorItemAdapter(this, colors, curColor);
        colorView.setAdapter(adapter);
        colorView.setOnItemClickListener(this);
        // Posting defers the paint view setup until the grid has been laid out, after prepare
        // returns.
        colorView.post(() -> initPaintView());
    }


    public void clickColorPen(View view) {
        mySound.play(R.raw.click);
        //是否重复点击
        int index = rgColors.indexOfChild(findViewById(rgColors.getCheckedRadioButtonId()));
        // The first button opens a dialog for any color instead of a shade list. The chosen color
        // becomes curColor and goes to the paint view.
        if (index == 0) {
            new ColorDialog(this, curColor -> {
                StudyFillColorActivity.this.curColor = curColor;
                paintView.setCurColor(StudyFillColorActivity.this.curColor);
            }, curColor).show();
            return;
        }
        // Tapping the group that is already loaded only shows or hides its shade panel instead of
        // reloading it.
        if (index == curIndex && index != 0) {
            if (rlSubColor.getVisibility() == View.VISIBLE) {
                rlSubColor.setVisibility(View.GONE);
            } else {
                rlSubColor.setVisibility(View.VISIBLE);
            }
            return;
        }
        curIndex = index;
        refreshSubColor(index);
    }

    private void refreshSubColor(int index) {
        if (index == 0) {
            colors = new int[0];
            curColor = 0;
            paintView.setCurColor(curColor);
            adapter.setColor(curColor);
            rlSubColor.setVisibility(View.GONE);
        } else {
            // Loads the shade array resource named by the group, e.g. index 2 reads
            // quavotia_sub_color_2, and preselects its middle shade, so 7 shades start on the
            // fourth.
            colors = getResources().getIntArray(AssetUtils.getArrayIdByName(getApplicationContext(), "quavotia_sub_color_" + index));
            paintView.setCurColor(colors[colors.length / 2]);
            adapter.setColor(colors[colors.length / 2]);
            rlSubColor.setVisibility(View.VISIBLE);
        }
        if (adapter != null) {
            adapter.updateColors(colors);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_study_fill_color;
    }


    @Override
    protected void prepare() {
        super.prepare();
        initPattern();
    }


    public void showMenu(View view) {
        new PaintOptionDialog(this, paintView, course.getName(), 2).show();
    }

    private void initPaintView() {
        paintView = findViewById(R.id.civ_painting);
        paintView.setCourse(course);
        paintView.initView();
        adapter.setColor(0);
        paintView.setCurColor(0);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void showLesson() {
        setHeaderText(course.getName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int color = colors[pos];
        rlSubColor.setVisibility(View.GONE);
        // paintView is null until the posted setup runs, so a tap before then only hides the panel
        // and plays the click.
        if (paintView != null) {
            paintView.setCurColor(color);
            adapter.setColor(color);
            adapter.notifyDataSetChanged();
        }
        mySound.play(R.raw.click);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (paintView != null) {
            paintView.destroy();
        }
    }
}

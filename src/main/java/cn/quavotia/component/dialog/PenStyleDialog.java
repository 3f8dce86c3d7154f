/*
 * Lets the user choose a pen tool from a grid and, for tools with a stroke width, adjust that
 * width with a slider, then returns both through a CallbackListener when the close button is
 * pressed. The grid click and the slider both update the style and width fields, and
 * loadPaintOption rebuilds the slider area whenever the style changes.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.quavotia.R;
import cn.quavotia.adapter.PenStyleAdapter;
import cn.quavotia.listener.CallbackListener;

public class PenStyleDialog extends Dialog implements AdapterView.OnItemClickListener {
    private PenStyleAdapter adapter;
    private CallbackListener<Integer> callback;
    /**
     * Set from the constructor, from the chosen row, or from the slider, which keeps it between 1
     * and 50.
     */
    private int strokeWidth;
    /**
     * Holds the icon drawable id of the chosen row; the adapter highlights by this value and the
     * callback receives it.
     */
    private int style;
    /**
     * Each row holds an icon drawable, a label string and a default stroke width; a width of 0, as
     * in the fill row, means no width slider is shown.
     */
    private static final int[][] PEN_STYLE = new int[][]{
            {R.drawable.quavotia_icon_pencil_color, R.string.info_pen_style_pencil, 10},
            {R.drawable.quavotia_icon_light_color, R.string.info_pen_style_light, 10},
            {R.drawable.quavotia_icon_fill_color, R.string.info_pen_style_fill, 0},
            {R.drawable.quavotia_icon_eraser_color, R.string.info_pen_style_eraser, 50},
            {R.drawable.quavotia_icon_line_black, R.string.info_pen_style_line, 10},
            {R.drawable.quavotia_icon_rect_black, R.string.info_pen_style_rect, 10},
            {R.drawable.quavotia_icon_circle_black, R.string.info_pen_style_circle, 10}
    };

    public PenStyleDialog(Activity activity, CallbackListener<Integer> callback, int style, int strokeWidth) {
        super(activity);
        this.callback = callback;
        this.style = style;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_pen_style);

        adapter = new PenStyleAdapter(getContext(), PEN_STYLE, style);
        GridView gvStyle = (GridView) this.findViewById(R.id.gv_pen_style);
        gvStyle.setOnItemClickListener(this);
        gvStyle.setAdapter(adapter);
        final PenStyleDialog dialog = this;
        Button btnClose = (Button) this.findViewById(R.id.btn_color_close);
        // Only the close button reports a result, so the style and width picked in the grid or on
        // the slider are returned together here.
        btnClose.setOnClickListener(v -> {
            if (callback != null) {
                callback.select(dialog.style, dialog.strokeWidth);
            }
            dialog.dismiss();
        });

        loadPaintOption();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int[] data = PEN_STYLE[position];
        // Selecting a row resets the width to that row's default and drops any earlier slider
        // change; e.g. the eraser row sets 50.
        style = data[0];
        strokeWidth = data[2];
        adapter.update(style);
        loadPaintOption();
    }

    public void loadPaintOption() {
        LinearLayout llOption = (LinearLayout) this.findViewById(R.id.ll_paint_option);
        // Returns quietly when the option container is not in the current layout.
        if (llOption == null) {
            return;
        }
        // Cleared first so repeated style changes never stack more than one slider.
        llOption.removeAllViews();
        if (strokeWidth > 0) {
            loadStrokeSize(llOption);
        }
    }

    /**
     * 加载画笔大小调节条
     *
     * @param rootView ViewGroup
     */
    public void loadStrokeSize(LinearLayout rootView) {
        SeekBar seekBar = new SeekBar(getContext());
        // The range 0 to 50 covers the largest default width in PEN_STYLE.
        seekBar.setMax(50);
        seekBar.setProgress(strokeWidth);
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.quavotia_seekbar_horizontal_grey));
        seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.quavotia_selector_seekbar_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int size, boolean fromUser) {
                // Progress 0 is stored as 1, so a width set on the slider never becomes 0.
                if (size <= 0) {
                    size = 1;
                }
                strokeWidth = size;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        rootView.addView(seekBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}

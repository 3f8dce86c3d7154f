/*
 * Lets the user pick a drawing style from the SHAPE_STYLE table in a grid and, for some styles, a
 * stroke width. Both values reach CallbackListener.select only when the close button is pressed.
 * style holds the chosen row's icon drawable id and also serves as the selection key for
 * PenStyleAdapter. Grid taps and the seek bar change style and strokeWidth, and loadPaintOption
 * rebuilds the options area after each style change.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.quavotia.R;
import cn.quavotia.adapter.PenStyleAdapter;
import cn.quavotia.listener.CallbackListener;

public class ShapeStyleDialog extends Dialog implements AdapterView.OnItemClickListener {

    // 图标  菜单名语  宽度
    private static final int[][] SHAPE_STYLE = new int[][]{
            {R.drawable.quavotia_icon_rect_black, R.string.info_pen_style_rect,10},
    };
    private PenStyleAdapter adapter;
    private CallbackListener<Integer> callback;
    private int style;
    private int strokeWidth;

    /**
     * style is an icon drawable id matched against the table's first column, and strokeWidth is
     * the starting width shown on any slider.
     */
    public ShapeStyleDialog(Activity activity, CallbackListener<Integer> callback, int style, int strokeWidth){
        super(activity);
        this.callback = callback;
        this.style = style;
        this.strokeWidth = strokeWidth;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_pen_style);

        adapter = new PenStyleAdapter(this.getContext(), SHAPE_STYLE, style);
        GridView gvStyle = findViewById(R.id.gv_pen_style);
        gvStyle.setOnItemClickListener(this);
        gvStyle.setAdapter(adapter);

        findViewById(R.id.btn_color_close).setOnClickListener(v -> {
            if(callback != null){
                // Passes the latest values, including any width dragged on the seek bar since the
                // last style change.
                callback.select(style,strokeWidth);
            }
            dismiss();
        });

        loadPaintOption();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the table rows in the order given to the adapter; picking the rect row
        // sets style to its icon and strokeWidth to 10, replacing any width dragged before.
        int[] item = SHAPE_STYLE[position];
        this.style = item[0];
        this.strokeWidth = item[2];
        adapter.update(this.style);

        loadPaintOption();
    }

    public void loadPaintOption(){
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_paint_option);
        // Returns quietly when the inflated layout has no options container.
        if(ll == null){
            return;
        }
        ll.removeAllViews();
        // Only the pencil, eraser and highlight icons get a width slider; any other style, such as
        // the rect entry, leaves the area empty after removeAllViews.
        if(style == R.drawable.quavotia_icon_pencil_color||  style == R.drawable.quavotia_icon_eraser_color || style == R.drawable.quavotia_icon_light_color){
            loadStrokeSize(ll);
        }
    }

    public void loadStrokeSize(LinearLayout ll){
        SeekBar seekBar = new SeekBar(getContext());

        // The range is 0 to 50, and the bar starts at the current width.
        seekBar.setMax(50);
        seekBar.setProgress(strokeWidth);
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.quavotia_seekbar_horizontal_grey));
        seekBar.setThumb(getContext().getResources().getDrawable(R.drawable.quavotia_selector_seekbar_thumb));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A value of 0 is stored as 1, so dragging to the left end shows 0 on the bar but
                // reports a width of 1.
                if(progress <= 0){
                    progress = 1;
                }
                strokeWidth = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        ll.addView(seekBar,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}

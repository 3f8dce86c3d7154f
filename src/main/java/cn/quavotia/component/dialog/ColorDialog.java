/*
 * Lets the user pick a color from a fixed grid of presets or from a free color picker, and reports
 * each choice to an IntegerListener. Two radio buttons set the isPalette flag and call showColors
 * to switch which panel is visible. A tap on the grid reports the preset and closes the dialog,
 * while the picker reports every change and stays open until the close button is pressed.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.quavotia.R;
import cn.quavotia.adapter.ColorItemAdapter;
import cn.quavotia.component.colorpicker.ColorPickerView;
import cn.quavotia.listener.IntegerListener;

public class ColorDialog extends Dialog implements AdapterView.OnItemClickListener {
    private ColorItemAdapter adapter;
    private GridView gvColor;
    /**
     * Color passed to the grid adapter as the current selection.
     */
    private int selected = -1;
    /**
     * False shows the preset grid and true shows the picker; the dialog starts on the grid.
     */
    private boolean isPalette = false;
    private IntegerListener callback;
    private ColorPickerView cpvColors;
    /**
     * Preset colors as int values in grid order; onItemClick maps a tapped position straight to an
     * index here, so the grid must show exactly these entries in this order.
     */
    public static final int[] COLORS = new int[]{
            -2, -1250068, -2829100, -5789785, -6513508, -9013642,
            -10724260, -11184811, -12566464, -15263977,
            -4884, -11566, -26729, -44719, -53971, -1441792,
            -5373952, -7143424, -10485760, -13697024,
            -1292, -4387, -9031, -14450, -17545, -24510,
            -32768, -1411840, -4497920, -8109568,
            -788, -1833, -3924, -6545, -7853, -11514,
            -2510080, -3759360, -6849536, -10794240,
            -983056, -2097185, -4456517, -7077997, -8781959, -14090456,
            -16721152, -16729344, -16740096, -16752640,
            -262147, -1507339, -4063260, -6881583, -8716602, -15008356,
            -16588926, -16594828, -16672680, -16752592,
            -263169, -1250049, -3223809, -5592321, -7105537, -9803009,
            -14145281, -16776989, -16777049, -16777095,
            -330497, -925185, -2312705, -3502337, -4294657, -6343169,
            -7995137, -9502510, -11861871, -14155699,
            -2053, -4875, -15904, -27190, -34372, -51814,
            -1048456, -2555796, -6356912, -10485712
    };

    public ColorDialog(Activity activity, IntegerListener callback, int selected) {
        super(activity);
        this.callback = callback;
        this.selected = selected;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.quavotia_dialog_colorpicker);
        initViews();
        showColors();
    }

    private void initViews() {
        // The adapter is built from the same array, so grid positions line up with COLORS indexes.
        adapter = new ColorItemAdapter(getContext(), COLORS, selected);
        gvColor = (GridView) this.findViewById(R.id.gv_color_list);
        gvColor.setOnItemClickListener(this);
        gvColor.setAdapter(adapter);
        cpvColors = (ColorPickerView) this.findViewById(R.id.cpv_color_picker);
        cpvColors.setAlphaSliderVisible(false);
        cpvColors.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                if (callback != null) {
                    callback.select(color);
                }
            }
        });
        final ColorDialog dialog = this;
        RadioButton rbCommon = (RadioButton) this.findViewById(R.id.btn_color_common);
        rbCommon.setOnClickListener(view -> { dialog.isPalette = false;showColors(); });
        RadioButton rbPalette = (RadioButton) this.findViewById(R.id.btn_color_palette);
        rbPalette.setOnClickListener(view -> { dialog.isPalette = true;showColors(); });

        RadioGroup rg = (RadioGroup) this.findViewById(R.id.rg_color_group);
        // Checks the first child of the group as the starting choice; the panels themselves switch
        // only through the click listeners and the showColors call in onCreate.
        rg.check(rg.getChildAt(0).getId());

        Button btnClose = (Button) this.findViewById(R.id.btn_color_close);
        btnClose.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Shows one panel and hides the other; it runs once from onCreate after the views exist and
     * again on each radio click.
     */
    private void showColors() {
        LinearLayout llPicker = (LinearLayout) this.findViewById(R.id.ll_color_picker);
        if(isPalette) {
            llPicker.setVisibility(View.VISIBLE);
            gvColor.setVisibility(View.GONE);
        } else {
            llPicker.setVisibility(View.GONE);
            gvColor.setVisibility(View.VISIBLE);
        }
    }

    private void selectAndDismiss(int color) {
        if (callback != null) {
            callback.select(color);
        }
        // Moves the grid highlight to the new color before dismissing.
        adapter.setColor(color);
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes COLORS directly, e.g. tapping the third cell reports COLORS[2].
        selectAndDismiss(COLORS[position]);
    }
}

/*
 * Offers save, share and clear actions for a drawing held by a PaintMenuItem, with an optional
 * CustomListener that can take over any click.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.listener.PaintMenuItem;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StorageUtils;

/**
 * 画板选项弹窗
 */
public class PaintOptionDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final PaintMenuItem mPaintView;
    private final String name;
    private CustomListener listener;
    private int type;

    public PaintOptionDialog(Activity activity, PaintMenuItem paintView, String name, int type) {
        super(activity);
        this.activity = activity;
        mPaintView = paintView;
        this.name = name;
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_paint_option);
        findViewById(R.id.ll_save).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        this.dismiss();
        // The dialog is already dismissed here; a listener that returns true handles the click
        // itself, and the default actions below are skipped.
        if (listener != null && listener.onClick(view)) {
            return;
        }
        if (view.getId() == R.id.ll_save) {
            // Save writes the drawing to the gallery under the item's name plus this dialog's name
            // and type, then recycles the bitmap, so that bitmap must not be used after this
            // branch.
            Bitmap bgBitmap = mPaintView.getBitmap();
            StorageUtils.saveBmp2Gallery(activity, bgBitmap, mPaintView.getName(), name, type);
            bgBitmap.recycle();
            Toast.makeText(activity, R.string.info_draw_saved, Toast.LENGTH_LONG).show();
        } else if (view.getId() == R.id.ll_share) {
            // Share takes a fresh bitmap from the item, adds a QR code with argument 1, and opens
            // a share dialog for it.
            ShareDialog dialog = new ShareDialog(activity, QuavotiaUtils.attachQrCode(getContext(), mPaintView.getBitmap(), 1));
            dialog.show();
        } else if (view.getId() == R.id.ll_clear) {
            mPaintView.clear();
        }
    }

    public void setCustomListener(CustomListener listener) {
        this.listener = listener;
    }

    /**
     * Return true from onClick to stop the built-in handling of that click.
     */
    public interface CustomListener {
        boolean onClick(View v);
    }
}

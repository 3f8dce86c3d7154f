/*
 * Hosts the ChickenView game screen on the shared game activity base, with ads started and
 * background music off. Sharing passes a snapshot of the view, with a QR code attached, to
 * ShareDialog, and onDestroy releases the view's sounds and bitmaps.
 */
package cn.quavotia.game.chicken;

import android.os.Bundle;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.utils.QuavotiaUtils;

public class ChickenActivity extends BaseGameActivity {
    
    private ChickenView chickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chickView = findViewById(R.id.chickview);
        initAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_chicken;
    }

    @Override
    protected boolean hasBackgroundMusic() {
        return false;
    }

    @Override
    public void shareApp(View view) {
        new ShareDialog(this, QuavotiaUtils.attachQrCode(getApplicationContext(), chickView.getBitmap(), 0)).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chickView != null) {
            chickView.destroy();
        }
    }
}

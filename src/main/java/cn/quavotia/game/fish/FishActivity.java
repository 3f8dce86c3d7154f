/*
 * Full-screen game activity that hosts the fishing view. It shares a snapshot of that view with a
 * QR code attached, and releases the view's sound pool and bitmaps when it is destroyed.
 */
package cn.quavotia.game.fish;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.quavotia.R;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.utils.QuavotiaUtils;

public class FishActivity extends BaseGameActivity {
    private FishView fishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        fishView = (FishView) findViewById(R.id.fishview);
        initAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.game_activity_fish;
    }

    @Override
    public void shareApp(View view) {
        // findViewById returns null when the layout has no view with this id, so sharing and
        // destroy both skip the view in that case.
        if (fishView == null) {
            return;
        }
        // The snapshot is redrawn from copies of the sprite lists, and the QR code is attached
        // before the share dialog opens.
        Bitmap bitmap = fishView.getBitmap();
        Bitmap screen = QuavotiaUtils.attachQrCode(getApplicationContext(), bitmap, 0);
        new ShareDialog(this, screen).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fishView != null) {
            fishView.destroy();
        }
    }
}

/*
 * Lets the user pick one of three play modes, saves the choice as a setting and reports it to an
 * IntegerListener.
 */
package cn.quavotia.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.IntegerListener;

public class QuavotiaPlayModeDialog extends Dialog implements View.OnClickListener {

    private Button btnPlaySingle;
    private Button btnPlayLoop;
    private Button btnPlayList;
    /**
     * Optional; when it is null, the report is skipped but the setting is still saved.
     */
    private IntegerListener listener;

    public QuavotiaPlayModeDialog(@NonNull Context context, IntegerListener listener) {
        super(context, R.style.dialogNoBg);
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.quavotia_dialog_play_mode_setting);
        initView();
    }

    private void initView() {
        btnPlaySingle = (Button) this.findViewById(R.id.btn_play_mode_single);
        btnPlayLoop = (Button) this.findViewById(R.id.btn_play_mode_loop);
        btnPlayList = (Button) this.findViewById(R.id.btn_play_mode_list);

        btnPlaySingle.setOnClickListener(this);
        btnPlayLoop.setOnClickListener(this);
        btnPlayList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // SINGLE is the fallback, so both the single button and any other id yield it.
        int mode = Constant.PlayMode.SINGLE;
        int i = v.getId();

        if (i == R.id.btn_play_mode_loop) {
            mode = Constant.PlayMode.LOOP;

        } else if (i == R.id.btn_play_mode_list) {
            mode = Constant.PlayMode.LIST;

        }
        // The mode is stored as its decimal string under key_setting_play_mode, then reported to
        // the listener if one is set, and the dialog closes on every click.
        SettingDao.getInstance(this.getContext()).saveSetting("key_setting_play_mode", String.valueOf(mode));
        if (listener != null) {
            listener.select(mode);
        }
        this.dismiss();
    }
}

/*
 * Shows a title-less dialog with seven buttons for choosing a Schulte grid size from 3 to 9. A tap
 * passes the chosen size to the callback with a second argument of 0, then closes the dialog.
 */
package cn.quavotia.game.schulte.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.listener.CallbackListener;

public class SchulteGridSettingDialog extends Dialog implements View.OnClickListener {

    /**
     * Receives the picked size. It is called once per tap, before the dialog is dismissed.
     */
    private CallbackListener<Integer> listener;

    public SchulteGridSettingDialog(@NonNull Context context, CallbackListener<Integer> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_dialog_schulte_setting);
        initView();
    }

    /**
     * Every size button shares this dialog as its click handler, so onClick tells them apart by
     * view id.
     */
    private void initView() {
        ((Button) findViewById(R.id.btn_schulte_count_3)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_4)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_5)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_6)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_7)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_8)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_schulte_count_9)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each button id maps directly to its grid size. For example, btn_schulte_count_5 sends 5.
        // The second argument is always 0 here.
        if(v.getId() == R.id.btn_schulte_count_3){
            listener.select(3, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_4){
            listener.select(4, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_5){
            listener.select(5, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_6){
            listener.select(6, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_7){
            listener.select(7, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_8){
            listener.select(8, 0);
        }
        else if(v.getId() == R.id.btn_schulte_count_9){
            listener.select(9, 0);
        }
        // This runs for every click, even one that matches no size id, so the dialog always closes
        // after the callback.
        dismiss();
    }
}

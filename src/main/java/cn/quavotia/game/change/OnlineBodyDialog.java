/*
 * Shows the model list from OnlineBodyAdapter. A tap passes the chosen record to the callback with
 * a position of 0, logs an event keyed "model" with the record id, and closes the dialog.
 */
package cn.quavotia.game.change;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quavotia.R;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.utils.UmengEvent;

import java.util.List;

public class OnlineBodyDialog extends Dialog implements AdapterView.OnItemClickListener {

    private OnlineBodyAdapter adapter;
    private List<ChangePart> data;
    private CallbackListener<ChangePart> callback;

    public OnlineBodyDialog(Activity context, List<ChangePart> list, CallbackListener<ChangePart> cb) {
        super(context);
        data = list;
        callback = cb;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title-bar feature must be requested before setContentView, or Android rejects the
        // call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_dialog_change_bodylist);
        adapter = new OnlineBodyAdapter(getContext(), data);
        ListView listView = findViewById(R.id.lv_list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        ChangePart model = data.get(pos);
        if (callback != null) {
            // Always passes 0 as the position, so receivers must not rely on it.
            callback.select(model, 0);
        }
        // 统计
        UmengEvent.pushEvent(getContext(), "model", String.valueOf(model.getId()));
        this.dismiss();
    }
}

/*
 * Shows the given parts in a grid inside a dialog with no title bar. Tapping a cell passes that
 * part to the callback and closes the dialog. The adapter and the click handler share the same
 * list, so a grid position always maps to the part drawn there.
 */
package cn.quavotia.game.change;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.listener.CallbackListener;

import java.util.List;

public class OnlinePartDialog extends Dialog implements AdapterView.OnItemClickListener {

    private List<ChangePart> data;
    private OnlinePartAdapter adapter;
    private CallbackListener<ChangePart> callback;

    public OnlinePartDialog(Activity context, List<ChangePart> data, CallbackListener<ChangePart> callback) {
        super(context);
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws an AndroidRuntimeException
        // if a window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.game_dialog_change_partlist);
        adapter = new OnlinePartAdapter(getContext(), data);
        GridView gridView = findViewById(R.id.gv_part_list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position i indexes the same list given to the adapter, so it picks the tapped part; the
        // callback receives 0 as its second argument.
        ChangePart part = data.get(i);
        if (callback != null) callback.select(part, 0);
        // The dialog closes even when no callback was given.
        dismiss();
    }
}

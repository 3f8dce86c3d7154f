/*
 * Shows every feed record type in a grid inside a dialog with no title, and passes the tapped type
 * to a callback before closing. The adapter is built in onCreate, so item clicks can only arrive
 * after the content view and adapter exist.
 */
package cn.quavotia.tools.feed.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.tools.feed.adapter.FeedRecordTypeAdapter;
import cn.quavotia.tools.feed.model.FeedRecordType;

public class FeedRecordTypeDialog extends Dialog implements AdapterView.OnItemClickListener {

    private CallbackListener<FeedRecordType> callback;
    private FeedRecordTypeAdapter adapter;

    public FeedRecordTypeDialog(Activity activity, CallbackListener<FeedRecordType> callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_feed_record_type);

        adapter = new FeedRecordTypeAdapter(getContext());
        GridView gvDisplay = findViewById(R.id.wcgv_feed_record_types);
        gvDisplay.setAdapter(adapter);
        gvDisplay.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Can yield null for a position past the end, and the callback then receives null. The
        // input kind passed is always NONE, and the dialog closes whether or not a callback was
        // given.
        FeedRecordType recordType = adapter.getFeedRecordType(position);
        if (callback != null) {
            callback.select(recordType, FeedRecordType.InputType.NONE);
        }

        dismiss();
    }
}

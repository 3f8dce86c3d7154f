/*
 * Shows a titled grid of search groups in a dialog, and when the user taps one it opens the idiom
 * result screen for that group and closes itself. The constructor only stores the list and title.
 * onCreate then builds the views, and the grid adapter and the click handler share the same list
 * so that a tapped position maps to the same group.
 */
package cn.quavotia.search.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.quavotia.R;
import cn.quavotia.search.activity.SearchIdiomResultActivity;
import cn.quavotia.search.adapter.SearchGroupAdapter;
import cn.quavotia.search.model.SearchGroup;

import java.util.List;

public class SelectIdiomByTypeDialog extends Dialog implements AdapterView.OnItemClickListener {
    private String title;
    private List<SearchGroup> types;
    private SearchGroupAdapter adapter;

    /**
     * Only stores the arguments; no view exists until onCreate runs, so the list and title must
     * not be null by then.
     */
    public SelectIdiomByTypeDialog(@NonNull Context context, List<SearchGroup> types, String title) {
        super(context);
        this.types = types;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_idiom_type_selection);
        initView();
    }

    private void initView() {
        TextView tv_title = findViewById(R.id.tv_dialog_title);
        tv_title.setText(title);

        adapter = new SearchGroupAdapter(getContext(), types);
        GridView wcgv_idiom_type = findViewById(R.id.wcgv_idiom_type);
        wcgv_idiom_type.setAdapter(adapter);
        wcgv_idiom_type.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same types list the adapter was built from, so it matches the
        // tapped cell.
        SearchGroup searchGroup = types.get(position);

        Intent intent = new Intent(getContext(), SearchIdiomResultActivity.class);
        // The receiving activity must read these exact keys: param_1_ holds the group id and
        // param_2_ its text.
        intent.putExtra("param_1_", searchGroup.getId());
        intent.putExtra("param_2_", searchGroup.getText());
        getContext().startActivity(intent);

        // Closes the dialog after launching, so returning from the result screen does not show it
        // again.
        dismiss();
    }
}

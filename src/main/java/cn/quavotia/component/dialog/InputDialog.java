/*
 * Shows a titled text field with cancel and OK buttons, and passes the entered text to a
 * CallbackListener when OK is pressed.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.listener.CallbackListener;

public class InputDialog extends Dialog {

    private CallbackListener<String> listener;
    /**
     * Zero, as left by the three-argument constructor, means no length limit is applied.
     */
    private int maxLength;
    private String title;

    public InputDialog(Activity activity, String title, CallbackListener<String> listener) {
        super(activity, R.style.dialogNoBg);
        this.listener = listener;
        this.title = title;
    }

    public InputDialog(Activity activity, String title, int maxLength, CallbackListener<String> listener) {
        this(activity, title, listener);
        this.maxLength = maxLength;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.common_dialog_input);
        // A positive limit replaces the field's input filters with a single length filter, e.g. 20
        // caps the input at 20 characters, and drops the minimum line count.
        if (maxLength > 0) {
            EditText etContent = (EditText) this.findViewById(R.id.et_input_content);
            etContent.setMinLines(0);
            InputFilter f = new InputFilter.LengthFilter(maxLength);
            etContent.setFilters(new InputFilter[]{f});
        }
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_input_title);
        tvTitle.setText(title);

        Button btnCancle = (Button) this.findViewById(R.id.btn_input_cancel);
        Button btnOK = (Button) this.findViewById(R.id.btn_input_ok);

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.this.dismiss();
            }
        });

        final InputDialog dialog = this;
        btnOK.setOnClickListener(view -> {
            // The dialog is dismissed before the listener runs, and the text is passed with a
            // fixed second argument of 0; an empty field is passed on as an empty string.
            dialog.dismiss();
            EditText etContent = (EditText) dialog.findViewById(R.id.et_input_content);
            if (listener != null) {
                listener.select(etContent.getText().toString(), 0);
            }
        });
    }
}

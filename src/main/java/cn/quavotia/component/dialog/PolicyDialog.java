/*
 * Shows a terms dialog that the user cannot cancel, with the app name put into its text, and
 * reports the user's choice to a QuavotiaDialog.DialogListener. The exit and agree buttons each
 * dismiss the dialog first and then call cancel or submit. The privacy and agreement buttons go
 * through onClick to static helpers, which leave this dialog open. Those helpers open the privacy
 * page in EmptyWebviewActivity or the agreement in an HTML tip dialog, and they work with any
 * activity even when this dialog is not showing.
 */
package cn.quavotia.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.EmptyWebviewActivity;
import cn.quavotia.component.QuavotiaDialog;

public class PolicyDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private QuavotiaDialog.DialogListener listener;

    /**
     * Nothing is shown when the activity is null or finishing, so no dialog window is attached to
     * an activity that is going away.
     */
    public static void showDialog(Activity activity,QuavotiaDialog.DialogListener listener) {
        if (activity != null && !activity.isFinishing()) {
            new PolicyDialog(activity, listener).show();
        }
    }

    public PolicyDialog(Activity activity, QuavotiaDialog.DialogListener listener) {
        super(activity, R.style.dialogNoBg);
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quavotia_dialog_policy);
        // With cancelling off, back presses and outside taps do nothing, so the user can only
        // close it through the exit or agree button, each of which notifies the listener if one
        // was given.
        setCancelable(false);
        initViews();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.tv_main_content)).setText(getContext().getString(R.string.service_annousment).replaceAll("TITLE",getContext().getString(R.string.app_name)));
        // The dialog is dismissed before the listener runs, so a listener that finishes the
        // activity or opens another dialog does not stack on top of this one.
        findViewById(R.id.btn_eixt).setOnClickListener(v -> {
            dismiss();
            if(PolicyDialog.this.listener != null){
                PolicyDialog.this.listener.cancel();
            }
        });
        findViewById(R.id.btn_ad_action).setOnClickListener(v -> {
            dismiss();
            if(PolicyDialog.this.listener != null){
                PolicyDialog.this.listener.submit();
            }
        });
        findViewById(R.id.btn_privacy_policy).setOnClickListener(this);
        findViewById(R.id.btn_user_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the two link buttons are registered with this listener; any other id falls through
        // and does nothing.
        if(id == R.id.btn_privacy_policy){
            showPrivacyPolicy(activity);
        } else if (id == R.id.btn_user_agreement) {
            showUserAgreement(activity);
        }
    }

    public static void showPrivacyPolicy(Activity activity){
        // The page address combines the configured app key with the app name and reaches the web
        // view activity through the "param_1_" extra.
        String url = "http://www.policyhost.example/"+activity.getString(R.string.config_app_key) + "/policy/privacy?name="+activity.getString(R.string.app_name);
        Intent intent = new Intent(activity,EmptyWebviewActivity.class);
        intent.putExtra("param_1_",url);
        activity.startActivity(intent);
    }

    public static void showUserAgreement(Activity activity){
        // Every "TITLE" in the agreement text becomes the app name, the same substitution
        // initViews applies to the announcement.
        String content = activity.getString(R.string.user_agreement).replaceAll("TITLE",activity.getString(R.string.app_name));
        QuavotiaDialog.showHtmlTipDialog(activity,activity.getString(R.string.quavotia_user_agreement),content);
    }
}

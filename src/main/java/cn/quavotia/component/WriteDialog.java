/*
 * Shows a dialog for one character with three modes chosen by radio buttons: detail, explanation
 * and word combinations. The view for each mode is built on its first selection and then kept, and
 * refreshView swaps the active one into the content area. All three views report text through
 * onViewResult, which writes it to the loading description label. The share button opens a
 * WordShareDialog for the first matching database entry. Dismissing the dialog destroys the detail
 * view.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.db.WordDB;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.view.MasterWordDetailView;
import cn.quavotia.view.MasterWordExplainView;
import cn.quavotia.view.MasterWordZuciView;

import java.util.List;

/**
 * 汉字书写对话
 */
public class WriteDialog extends CustomDialog {
    private String text;
    /**
     * The values 0, 1 and 2 select the detail, explanation and combination views, and are also
     * used as child indexes into the radio group, so the order of its children must match.
     */
    private int mode = 0;

    private MasterWordDetailView wordDetailView;
    private MasterWordZuciView wordZuciView;
    private MasterWordExplainView wordExplainView;
    /**
     * The text must be assigned before initView, because the views built in refreshView take it as
     * their content. onViewResult, being a field initializer, is already set at this point.
     */
    public WriteDialog(Activity context,String text, LinearLayout mainView) {

        super(context,mainView);
        this.text=text;
        initView();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(wordDetailView!=null){
            wordDetailView.destroy();
        }
    }

    private void initView() {
        // Replaces the mainView handed to the superclass with the inflated write layout, and every
        // later findViewById uses this layout.
        mainView = LayoutInflater.from(activity).inflate(R.layout.quavotia_dialog_write, null, false);
        ((ImageButton) mainView.findViewById(R.id.ib_dialog_close)).setOnClickListener((e)-> this.dismiss());
        ((ImageButton) mainView.findViewById(R.id.ib_dialog_share)).setOnClickListener((e)->{
            // The character is looked up again on each tap; if no entry is found, the tap does
            // nothing.
            List<MasterWord> words=WordDB.findWordByWord(activity,text);
            if(words!=null&&words.size()>0){
                MasterWord word=words.get(0);
                WordShareDialog shareDialog=new WordShareDialog(activity,word,activity.getString(R.string.share_qr_title));
                shareDialog.show();
            }
        });

        RadioButton btnModeShizi=((RadioButton) mainView.findViewById(R.id.rb_mode_shizi));
        RadioButton btnModeExplain=((RadioButton) mainView.findViewById(R.id.rb_mode_explain));
        RadioButton btnModeZuci=((RadioButton) mainView.findViewById(R.id.rb_mode_zuci));

        // Each mode button sets mode first, because refreshView reads it to pick both the content
        // view and the radio to check.
        btnModeShizi.setOnClickListener((e)-> {
            mode=0;
            refreshView();
        });

        btnModeExplain.setOnClickListener((e)-> {
            mode=1;
            refreshView();
        });

        btnModeZuci.setOnClickListener((e)-> {
            mode=2;
            refreshView();
        });

        RadioGroup rgMode = (RadioGroup) mainView.findViewById(R.id.rg_hanzi_mode);
        rgMode.check(rgMode.getChildAt(mode).getId());

        refreshView();
    }

    private void refreshView() {

        LinearLayout llContent = (LinearLayout) mainView.findViewById(R.id.ll_content);
        // Clearing first keeps only one mode view attached; cached views are detached and
        // re-added, so whatever they have already loaded is kept.
        llContent.removeAllViews();
        if (mode == 0) {
            // A view is created only on its first visit, with the same text and callback, and
            // later visits reuse it.
            if(wordDetailView==null){
                wordDetailView = new MasterWordDetailView(activity,text, onViewResult);
            }
            llContent.addView(wordDetailView);
        } else if (mode == 1) {
            if(wordExplainView==null){
                wordExplainView = new MasterWordExplainView(activity, text, onViewResult);
            }
            llContent.addView(wordExplainView);
        } else if (mode == 2) {
            if(wordZuciView==null){
                wordZuciView = new MasterWordZuciView(activity,text, onViewResult);
            }
            llContent.addView(wordZuciView);
        }

        RadioGroup rgMode= (RadioGroup) mainView.findViewById(R.id.rg_hanzi_mode);
        rgMode.check(rgMode.getChildAt(mode).getId());
    }


    CallbackListener<String> onViewResult = new CallbackListener<String>() {
        @Override
        public void select(String data, int key) {
            TextView tvDesc=(TextView) mainView.findViewById(R.id.tv_loading_description);
            if(tvDesc!=null){
                tvDesc.setText(data);
            }
        }
    };
}

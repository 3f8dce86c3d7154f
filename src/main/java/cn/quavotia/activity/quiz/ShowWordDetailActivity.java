/*
 * Shows a character passed in "param_1_" in one of three panels (detail, explanation or word
 * groups), picked by a mode index from "param_2_". The showDetail, showExplain and showZuci
 * handlers set the mode and rebuild the content area. Each panel is created once, on first use,
 * and reused when switching. All panels report status text through onViewResult. Sharing looks the
 * character up in the local word database and shows a dialog for the first match.
 */
package cn.quavotia.activity.quiz;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.component.WordShareDialog;
import cn.quavotia.db.WordDB;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.model.data.MasterWord;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.view.MasterWordDetailView;
import cn.quavotia.view.MasterWordExplainView;
import cn.quavotia.view.MasterWordZuciView;

import java.util.List;

public class ShowWordDetailActivity extends BaseADActivity {
	private int mode = 0;
	private MasterWordDetailView wordDetailView;
	private MasterWordExplainView wordExplainView;
	private MasterWordZuciView wordZuciView;
	private String text;
	/**
	 * This callback is shared by all three panels. It writes each message to the loading label and
	 * ignores the completion flag.
	 */
	CallbackListener<String> onViewResult = (msg, isComplete)->{
			((TextView)this.findViewById(R.id.tv_loading_description)).setText(msg);
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		text = this.getIntent().getStringExtra("param_1_");
		mode = this.getIntent().getIntExtra("param_2_", 0);
		if(StringUtils.isEmpty(text)){
			this.finish();
			return ;
		}
		initView();
		super.initAd();
	}
	
	private void initView(){
		LinearLayout contentView = (LinearLayout) findViewById(R.id.ll_content);
		// The area is cleared so only one panel is attached at a time; a cached panel is re-added
		// with its earlier state.
		contentView.removeAllViews();
		if(mode == 0){
			if(wordDetailView == null){
				wordDetailView = new MasterWordDetailView(getApplicationContext(), text, onViewResult);
			}
			contentView.addView(wordDetailView);
		}
		else if(mode == 1){
			if(wordExplainView == null){
				wordExplainView = new MasterWordExplainView(getApplicationContext(), text, onViewResult);
			}
			contentView.addView(wordExplainView);
		}
		else if(mode == 2){
			if(wordZuciView == null){
				wordZuciView = new MasterWordZuciView(getApplicationContext(), text, onViewResult);
			}
			contentView.addView(wordZuciView);
		}
		RadioGroup rgMode = (RadioGroup) findViewById(R.id.rg_hanzi_mode);
		// The mode doubles as the radio child index, so the group's children must stay in the
		// order detail, explain, word groups. A mode outside 0–2 adds no panel.
		rgMode.check(rgMode.getChildAt(mode).getId());
	}

	@Override
	protected void initTheme() {
		QuavotiaUtils.setStatusBarTransparent(this, true);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_word_detail;
	}
	
	@Override
	public void shareApp(View view){
		List<MasterWord> data = WordDB.findWordByWord(getApplicationContext(), text);
		// If the character has no database match, no dialog is shown.
		if(data==null || data.size() <=0){
			return ;
		}
		MasterWord word = data.get(0);
		new WordShareDialog(this, word, this.getString(R.string.share_qr_title)).show();
	}
	
	public void showDetail(View view){
		mode = 0;
		initView();
	}

	public void showExplain(View view){
		mode = 1;
		initView();
	}

	public void showZuci(View view){
		mode = 2;
		initView();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Only the detail panel gets an explicit destroy call.
		if(wordDetailView != null){
			wordDetailView.destroy();
		}
	}

	@Override
	protected boolean destoryPlayer() {
		return false;
	}
}

/*
 * Fetches a word entry from the data server by the id in the "param_1_" extra, then fills the
 * screen with its characters and pinyin, its description, and optional grids of synonyms and
 * antonyms. The ciyu field is set only in the fetch callback, and every render method reads it, so
 * nothing is drawn until a fetch succeeds. Tapping a grid entry opens a new instance of this same
 * activity for that word. Building the title also queues one voice clip per character on the
 * shared player.
 */
package cn.quavotia.activity.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.adapter.MasterWordZuciAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.data.Constant;
import cn.quavotia.db.WordDB;
import cn.quavotia.model.MasterCiyu;
import cn.quavotia.model.MasterCiyuBasic;
import cn.quavotia.model.PlayingMusic;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.utils.MyPlayer;

import java.util.ArrayList;
import java.util.List;

public class ShowCiyuDetailActivity extends BaseADActivity {
	private MasterCiyu ciyu;
	private MasterWordZuciAdapter tongAdapter;
	private MasterWordZuciAdapter fanAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderText("词语详情");
		loadCiyu();
		super.initAd();
	}

	@Override
	protected void initTheme() {
		QuavotiaUtils.setStatusBarTransparent(this, true);
	}

	private void loadCiyu(){
		// A missing or empty id ends the activity before any request is made.
		String ciyu_id = getIntent().getStringExtra("param_1_");
		if(StringUtils.isEmpty(ciyu_id)){
			this.finish();
			return;
		}
		RetrofitUtils.buildDataServer().create(DataInterface.class)
		.fetchCiyuDetail(ciyu_id).enqueue(new QuavotiaCallback<MasterCiyu>(){
			@Override
			public void onSuccess(MasterCiyu data) {
				ciyu = data;
				showCiyuDetail();
			}
		});
	}
	
	private void showCiyuDetail(){
		// Guards against a successful response that carries no body.
		if(ciyu == null){
			return ;
		}
		showCiyuTitle(ciyu.getCiyu(), ciyu.getSpell());
		TextView tvDescription = (TextView) findViewById(R.id.tv_ciyu_description);
		tvDescription.setText(ciyu.getDescription());
		if(!StringUtils.isEmpty(ciyu.getTongyici())){
			showTongyici();
		}
		if(!StringUtils.isEmpty(ciyu.getFanyici())){
			showFanyici();
		}
	}

	private void showTongyici(){
		LinearLayout llTarea = (LinearLayout) findViewById(R.id.ll_tonyici);
		llTarea.setVisibility(View.VISIBLE);
		List<MasterCiyuBasic> data = new ArrayList<>();
		// The synonym text is a '#'-separated list, and empty pieces are skipped; for example
		// "A##B" yields two entries, A and B.
		String[] tonyicis = ciyu.getTongyici().split("#");
		for(String row : tonyicis){
			if(StringUtils.isEmpty(row)){
				continue;
			}
			MasterCiyuBasic hz = new MasterCiyuBasic();
			hz.setCiyu(row);
			data.add(hz);
		}
		tongAdapter = new MasterWordZuciAdapter(getApplicationContext(), data);
		GridView ciyuGV = (GridView) findViewById(R.id.wcgv_tonyici);
		ciyuGV.setAdapter(tongAdapter);
		// The listener indexes the same list that backs the adapter, so a grid position maps
		// straight to its entry.
		ciyuGV.setOnItemClickListener((parent,view,position,id)->{
			MasterCiyuBasic item = data.get(position);
			onCiyuClick(item.getCiyu());
			});
	}
	
	private void showFanyici(){
		LinearLayout llTarea = (LinearLayout) findViewById(R.id.ll_fanyici);
		llTarea.setVisibility(View.VISIBLE);
		List<MasterCiyuBasic> data = new ArrayList<>();
		String[] fanyicis = ciyu.getFanyici().split("#");
		for(String row : fanyicis){
			if(StringUtils.isEmpty(row)){
				continue;
			}
			MasterCiyuBasic hz = new MasterCiyuBasic();
			hz.setCiyu(row);
			data.add(hz);
		}
		fanAdapter = new MasterWordZuciAdapter(getApplicationContext(), data);
		GridView ciyuGV = (GridView) findViewById(R.id.wcgv_fanyici);
		ciyuGV.setAdapter(fanAdapter);
		ciyuGV.setOnItemClickListener((parent,view,position,id)->{
			MasterCiyuBasic item = data.get(position);
			onCiyuClick(item.getCiyu());
			});
	}
	
	private void onCiyuClick(String ciyu){
		Intent viewIntent = new Intent(this, ShowCiyuDetailActivity.class);
		// The word text itself is sent as the id extra that loadCiyu reads in the new instance.
		viewIntent.putExtra("param_1_", ciyu);
		startActivity(viewIntent);
	}
	
	private void showCiyuTitle(String word, String pinyin){
		LinearLayout titleArea = (LinearLayout) this.findViewById(R.id.ll_ciyu_title);
		if(titleArea == null){
			return;
		}
		titleArea.removeAllViews();
		// These one-element arrays are used only when the matching argument is null.
		String[] pinyins = {pinyin};
		String[] words = {word};
		if(pinyin != null){
			pinyins = pinyin.split(" ");
		}
		if(word != null){
			// A non-null word gets one slot per char, and the loop fills each slot with a one-char
			// substring.
			words = new String[word.length()];
		}
		List<PlayingMusic> voices = new ArrayList<>();
		for(int i=0; i<words.length; i++){
			words[i] = word.substring(i, i+1);
			LinearLayout llTitle = (LinearLayout) View.inflate(this, R.layout.item_word_ciyu_description, null);
			
			TextView text = (TextView) llTitle.findViewById(R.id.show_lesson_name);
			text.setTypeface(Constant.TF_KAITI);
			text.setText(words[i]);
			// Syllables pair with characters by index. With pinyin "ni hao" and a three-char word,
			// the third char gets a null spell and its pinyin label is hidden.
			String spell = i < pinyins.length ? pinyins[i] : null;
			voices.add(new PlayingMusic(MyPlayer.Type.ASSET, "voice/" + WordDB.findVoiceKey(this, words[i], spell), 0));

			TextView pic = (TextView) llTitle.findViewById(R.id.show_lesson_desc);
			if(i < pinyins.length && !StringUtils.isEmpty(pinyins[i])){
				pic.setVisibility(View.VISIBLE);
				pic.setText(pinyins[i]);
			} else {
				pic.setVisibility(View.GONE);
				pic.setText(null);
			}
			titleArea.addView(llTitle);
		}
		// The voice sequence starts only if the player is idle, so audio already playing is not
		// cut off.
		if(!player.isPlaying()){
			player.play(voices, null);
		}
	}
	
	public void showWrite(View view){
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_show_ciyu_detail;
	}

	@Override
	protected boolean destoryPlayer() {
		return false;
	}
}

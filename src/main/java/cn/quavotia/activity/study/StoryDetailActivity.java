/*
 * Shows one story article, read from the local StoryDao by the id in the "param_1_" extra, and
 * reports the read to the server. The report uses a callback that ignores the result. The title
 * and content are always set; the summary row is hidden when the summary is empty.
 */
package cn.quavotia.activity.study;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseADActivity;
import cn.quavotia.api.DataInterface;
import cn.quavotia.api.EmptyCallback;
import cn.quavotia.db.dao.StoryDao;
import cn.quavotia.model.story.StoryArticle;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StringUtils;

public class StoryDetailActivity extends BaseADActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeaderText(R.string.title_feed_article);
		int articleId = this.getIntent().getIntExtra("param_1_", 0);
		// Zero is the default for a missing extra, so an absent or non-positive id closes the
		// screen without a lookup.
		if(articleId <= 0){
			finish();
		} else {
			StoryArticle article = StoryDao.getInstance(getApplicationContext()).findOne(articleId);
			showStory(article);
			//上传记录
			RetrofitUtils.buildDataServer().create(DataInterface.class)
				.readStory(articleId).enqueue(new EmptyCallback());
		}
		super.initAd();
	}
	
	private void showStory(StoryArticle article){
		((TextView) this.findViewById(R.id.tv_story_title)).setText(article.getTitle());
		((TextView) this.findViewById(R.id.tv_story_content)).setText(article.getContent());
		TextView tvSummary = (TextView) this.findViewById(R.id.tv_story_summary);
		// The summary row is collapsed with GONE, so an empty summary leaves no blank gap.
		if(StringUtils.isEmpty(article.getSummary())){
			tvSummary.setVisibility(View.GONE);
		} else {
			tvSummary.setVisibility(View.VISIBLE);
			tvSummary.setText(article.getSummary());
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_story_detail;
	}

}

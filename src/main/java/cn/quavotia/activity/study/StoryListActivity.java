/*
 * A paged list of story articles backed by StoryDao. On start it shows local page 0 and asks the
 * server for new stories. A non-empty reply is saved, the page resets to 0 and the list reloads
 * from the DAO. Pull-to-refresh repeats that query, and load-more appends the next local page. The
 * data list is shared with the adapter and always changed in place.
 */
package cn.quavotia.activity.study;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.StoryListAdapter;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.component.listview.RefreshListView;
import cn.quavotia.db.dao.StoryDao;
import cn.quavotia.model.story.StoryArticle;
import cn.quavotia.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
	private StoryDao dao;
	private List<StoryArticle> data = new ArrayList<>();
	private StoryListAdapter adapter;
	private RefreshListView dataView;
	private int page = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHeaderText(R.string.title_feed_article);
		dao = StoryDao.getInstance(getApplicationContext());
		// The fresh list must be in place before show() hands it to the adapter. show() must also
		// run before load(), because load() calls the adapter.
		data = new ArrayList<>();
		show();
		load();
		query();
	}

	public void show(){
		dataView = (RefreshListView) findViewById(R.id.rlv_story_list);
		dataView.setOnItemClickListener(this);
		dataView.setOnRefreshListener(this);
		adapter = new StoryListAdapter(this, data, onAction);
		dataView.setAdapter(adapter);
	}
	
	public void query(){
		RetrofitUtils.buildDataServer().create(DataInterface.class)
		.getNewStories().enqueue(new QuavotiaCallback<List<StoryArticle>>(){
			@Override
			public void onSuccess(List<StoryArticle> data) {
				if(data!=null && data.size() > 0){
					dao.saveArticles(data);
					page = 0;
					load();
					adapter.notifyDataSetChanged();
				}
				// The refresh indicator is closed on both success and failure, including an empty
				// reply.
				dataView.completeRefresh();
			}
			@Override
			public void onFailed(String message){
				dataView.completeRefresh();
			}
		});
		
	}
	
	private void load(){
		data.clear();
		data.addAll(dao.loadStories(page));
		adapter.notifyDataSetChanged();
	}
	
	private View.OnClickListener onAction = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// One is subtracted from the position, so list position 1 maps to the first article.
		StoryArticle article = data.get(position-1);
		Intent intent = new Intent(this, StoryDetailActivity.class);
		intent.putExtra("param_1_", article.getId());
		startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_story_list;
	}

	@Override
	public void onResume(){
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPullRefresh() {
		query();
	}

	@Override
	public void onLoadingMore() {
		// Each load-more asks the DAO for the next page number. After a refresh resets the page to
		// 0, the next load-more fetches page 1.
		page++;
		data.addAll(dao.loadStories(page));
		adapter.notifyDataSetChanged();
		dataView.completeRefresh();
	}
}

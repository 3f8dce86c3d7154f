/*
 * Shows the saved images in a grid and opens the detail pager at the tapped image. The list is
 * loaded in onCreate and reloaded on every onResume, so deletions made in the detail screen show
 * up when the user returns. A tap passes the grid position as the extra param_1_, and the detail
 * screen reloads the saved images from ImageDao and opens at that index.
 */
package cn.quavotia.activity.admin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.SavedImageListItemAdapter;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.model.data.SavedImage;

import java.util.ArrayList;
import java.util.List;

public class MyImageManageListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private GridView gvContent;

    private SavedImageListItemAdapter adapter;

    private List<SavedImage> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_management_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderText("我的作品");
        initView();
        initData();
    }

    private void initView() {
        gvContent = (GridView) findViewById(R.id.gv_image_list);
    }

    private void initData() {
        images = ImageDao.getInstance(getApplicationContext()).loadSavedImages();
        adapter = new SavedImageListItemAdapter(getApplicationContext(), images);
        gvContent.setAdapter(adapter);
        gvContent.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyImageManageDetailActivity.class);
        intent.putExtra("param_1_", position);
        startActivity(intent);
    }

    /**
     * Clears and refills the same list object instead of assigning a new one, then notifies the
     * adapter and scrolls the grid to the top. The null checks cover a call made before initData
     * has created the adapter and grid.
     */
    private void loadImages() {
        if(images == null){
            images = new ArrayList<>();
        }
        images.clear();
        images.addAll(ImageDao.getInstance(getApplicationContext()).loadSavedImages());
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if(gvContent != null){
            gvContent.scrollTo(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadImages();
    }
}

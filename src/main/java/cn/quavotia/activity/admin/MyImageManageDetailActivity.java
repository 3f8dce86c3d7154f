/*
 * Pages through the saved images one at a time and lets the user delete the image on screen. The
 * starting page comes from the int extra param_1_, which the list screen sets to the tapped grid
 * position. The header text follows the selected image's title. Deleting removes the file from the
 * gallery and the entry from the in-memory list, then reattaches the adapter; once the list is
 * empty the activity closes.
 */
package cn.quavotia.activity.admin;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.adapter.SavedImagePageAdapter;
import cn.quavotia.db.dao.ImageDao;
import cn.quavotia.model.data.SavedImage;
import cn.quavotia.utils.StorageUtils;

import java.util.List;

public class MyImageManageDetailActivity extends BaseActivity {

    private ViewPager vpContent;

    private SavedImagePageAdapter adapter;

    /**
     * Loaded once in initData and passed to the adapter; showDelete removes entries from it by
     * index.
     */
    List<SavedImage> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_management_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        vpContent = (ViewPager) findViewById(R.id.vp_content);
    }

    private void initData() {
        // Falls back to 0 when the intent carries no param_1_ extra.
        int position = getIntent().getIntExtra("param_1_", 0);
        images = ImageDao.getInstance(getApplicationContext()).loadSavedImages();
        adapter = new SavedImagePageAdapter(getApplicationContext(), images);
        vpContent.setAdapter(adapter);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SavedImage image = images.get(position);
                if(image == null){
                    return;
                }
                setHeaderText(image.getTitle());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // An index past the end, for example 5 with 3 images, falls back to the first page.
        if(position >= images.size()){
            position = 0;
        }
        vpContent.setCurrentItem(position);
    }

    public void showDelete(View view){
        int position = vpContent.getCurrentItem();
        SavedImage image = images.get(position);
        StorageUtils.deleteBmp2Gallery(getApplicationContext(), image.getName());
        images.remove(position);
        adapter.notifyDataSetChanged();
        // Setting the adapter again after the removal makes the pager rebuild its pages from the
        // shortened list.
        vpContent.setAdapter(adapter);
        // When the last page was deleted, for example index 2 out of 3 images, the new size is 2,
        // so the pager moves to index 1.
        if(position >= images.size()){
            vpContent.setCurrentItem(images.size()-1);
        } else {
            vpContent.setCurrentItem(position-1);
        }

        // Closes once nothing is left; otherwise the header is refreshed from whichever page is
        // now current.
        if(images.size() <= 0){
            finish();
        } else {
            setHeaderText(images.get(vpContent.getCurrentItem()).getTitle());
        }
    }
}

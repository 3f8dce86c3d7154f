/*
 * Hosts a two-page ViewPager with upload and preview fragments. A title text and two bottom tabs
 * are kept in step with the current page. Tab clicks move the pager, and the pager's page-change
 * listener sets the title and tab state, so both input paths end in
 * updateBottomLinearLayoutSelect. onCreate builds the fragment list, wraps it in the adapter,
 * binds the views and then wires the pager; initView must run before initViewPager because the
 * latter uses the views it finds. Two further handlers build an upload URL from the configured
 * server, UPLOAD_URL and the stored union id, and either open it or copy it to the clipboard.
 */
package cn.quavotia.upload.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.fragment.ViewPagerFragmentAdapter;
import cn.quavotia.upload.fragment.UploadFragment;
import cn.quavotia.upload.fragment.UploadPreviewFragment;
import cn.quavotia.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UploadActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "UploadActivity.TAG";

    TextView titleTextView;
    public LinearLayout llUpload, llPreview;

    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    ViewPager mViewPager;

    //ViewPagerfragment中Fragment的title
    int[] titleName = new int[] { R.string.quavotia_upload, R.string.quavotia_preview };
    /**
     * Filled by initFragmetList in the same order as titleName, so page 0 is the upload fragment
     * and page 1 the preview fragment; the adapter receives this very list.
     */
    List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

    /**
     * Placed between the base server address and the union id, as in base + "upsso?key=" +
     * unionid; it is public and non-final, so any caller can change it before the URLs are built.
     */
    public static String UPLOAD_URL = "upsso?key=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added to the window, so this
        // call comes ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //转换成fragment集合
        initFragmetList();
        //用fragment集合创建viewpager的适配器
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList);

        initView();
        initViewPager();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_main;
    }

    public void initViewPager() {
        mViewPager.addOnPageChangeListener(new PageChangeListener());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);

        // Page 0's title and tab state are applied directly here rather than left to the listener,
        // so the first screen does not depend on a page-selected callback for the starting page.
        mViewPager.setCurrentItem(0);

        // 设置标题和底部标签的选中状态
        titleTextView.setText(titleName[0]);
        updateBottomLinearLayoutSelect(true, false);
    }

    public void initFragmetList() {
        mFragmentList.add(new UploadFragment());
        mFragmentList.add(new UploadPreviewFragment());
    }

    public void initView() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);

        mViewPager = (ViewPager) findViewById(R.id.ViewPagerLayout);

        llUpload = (LinearLayout) findViewById(R.id.ll_upload_main);
        llUpload.setOnClickListener(this);
        llPreview = (LinearLayout) findViewById(R.id.ll_upload_preview);
        llPreview.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tab moves the pager and sets the tab state at once; the title is left to
        // onPageSelected, which the pager calls when the current item changes.
        if (v.getId() == R.id.ll_upload_main) {
            // 点击上传标签
            mViewPager.setCurrentItem(0);
            updateBottomLinearLayoutSelect(true, false);
        } else if (v.getId() == R.id.ll_upload_preview) {
            // 点击预览标签
            mViewPager.setCurrentItem(1);
            updateBottomLinearLayoutSelect(false, true);
        }
    }

    /**
     * Each caller passes one true and one false, so exactly one tab shows as selected.
     */
    private void updateBottomLinearLayoutSelect(boolean uploadSelected, boolean previewSelected) {
        llUpload.setSelected(uploadSelected);
        llPreview.setSelected(previewSelected);
    }

    /**
     * ViewPager的ViewPagerOnPageChangeListener
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int page) {
            Log.d(TAG, "onPageSelected");
            // Builds one flag per title with only the selected page set; for example, page 1 gives
            // {false, true}, which selects the preview tab and shows titleName[1]. Only indices 0
            // and 1 are read, matching the two pages.
            boolean[] selected = new boolean[titleName.length];
            selected[page] = true;
            titleTextView.setText(titleName[page]);
            updateBottomLinearLayoutSelect(selected[0], selected[1]);
        }
    }

    public void showUpload(View v) {
        // Appends the stored union id to the base server and UPLOAD_URL, then opens the resulting
        // URI with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK starts the handling activity in a new task.
        String unionid = SettingDao.getInstance(this).getValue("KEY_LOGIN_USER_UNION_ID");
        Uri uri = Uri.parse(QuavotiaSDK.getInstance().getBaseConfigServer()+UPLOAD_URL+unionid);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void copyUpload(View v) {
        // Builds the same URL as showUpload and puts it on the system clipboard as plain text
        // labelled "url", then shows a long toast telling the user to upload from a browser.
        String unionid = SettingDao.getInstance(this).getValue("KEY_LOGIN_USER_UNION_ID");
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClipData = ClipData.newPlainText("url", QuavotiaSDK.getInstance().getBaseConfigServer()+UPLOAD_URL+unionid);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        ToastUtils.showSystemLongToast(getApplicationContext(), "已复制，到浏览器去上传吧");
    }
}

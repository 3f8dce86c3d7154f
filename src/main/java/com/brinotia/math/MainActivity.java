/*
 * Main screen that hosts four fragment pages in a ViewPager, then starts a main-ad query once the
 * pages are set up.
 */
package com.brinotia.math;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.quavotia.activity.base.BaseActivity;
import cn.quavotia.fragment.BaseFragment;
import cn.quavotia.fragment.ViewPagerFragmentAdapter;
import cn.quavotia.service.MainAdService;

import com.brinotia.math.fragment.FindFragment;
import com.brinotia.math.fragment.MathFragment;
import com.brinotia.math.fragment.SettingFragment;
import com.brinotia.math.fragment.StudyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：学习、数学、发现、设置
 */
public class MainActivity extends BaseActivity {

    private final List<BaseFragment> fragments = new ArrayList<>();
    private ViewPager vpMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of these adds fixes each fragment's page index in the ViewPager.
        fragments.add(new StudyFragment());
        fragments.add(new MathFragment());
        fragments.add(new FindFragment());
        fragments.add(new SettingFragment());

        // findViewById runs right after super.onCreate, so activity_main must be the content view
        // by then or vpMain is null.
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        // A limit equal to the page count keeps every page alive once created, so switching pages
        // never recreates a fragment's view.
        vpMain.setOffscreenPageLimit(fragments.size());
        vpMain.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments));

        new MainAdService(this).queryMainAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }
}

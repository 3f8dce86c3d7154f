/*
 * Gives a ViewPager one StudyMathView page per lesson. A new view is built whenever a page is
 * instantiated and removed when it is destroyed. The view itself is the page key, so
 * isViewFromObject compares by identity.
 */
package com.brinotia.math.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.view.BaseStudyView;

import com.brinotia.math.view.StudyMathView;

import java.util.List;

public class StudyMathPageAdapter extends PagerAdapter {

  private Context context;
  private List<Lesson> lessons;
  private PagerContentListener listener;
  private int player = 0;

  public StudyMathPageAdapter(Context context, int player, List<Lesson> lessons, PagerContentListener listener) {
    this.context = context;
    this.lessons = lessons;
    this.listener = listener;
    this.player = player;
  }

  @Override
  public int getCount() {
    // A null lesson list counts as zero pages rather than throwing.
    return (lessons == null ? 0 : lessons.size());
  }

  @NonNull
  @Override
  public Object instantiateItem(final ViewGroup container, int position) {

    BaseStudyView view = new StudyMathView(context, lessons.get(position), listener);
    // The view is added only if it is not already a child of the container, which avoids adding it
    // twice.
    if(view.getParent() != container) {
      container.addView(view);
    }

    return view;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
    container.removeView((View)object);
  }

  @Override
  public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
    return view == object;
  }
}

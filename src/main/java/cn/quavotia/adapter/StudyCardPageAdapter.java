/*
 * Builds one study page per lesson for a ViewPager, choosing the page view from the player mode
 * given at construction. Every page shares the same PagerContentListener, and each created view is
 * both added to the container and returned as the page key, which isViewFromObject matches by
 * identity and destroyItem removes. A null lesson list yields no pages.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.data.Constant;
import cn.quavotia.listener.PagerContentListener;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.StringUtils;
import cn.quavotia.view.BaseStudyView;
import cn.quavotia.view.StudyChineseView;
import cn.quavotia.view.StudyEnglishView;
import cn.quavotia.view.StudyPinyinView;

import java.util.List;

public class StudyCardPageAdapter extends PagerAdapter {
    private Context context;
    private List<Lesson> lessons;
    /**
     * Player mode constant from Constant.Player, fixed for the adapter's life; it picks which
     * BaseStudyView subclass instantiateItem builds.
     */
    private int player = 0;
    private PagerContentListener listener;

    public StudyCardPageAdapter(Context context, int player, List<Lesson> lessons, PagerContentListener listener) {
        this.context = context;
        this.lessons = lessons;
        this.listener = listener;
        this.player = player;
    }

    @Override
    public int getCount() {
        if (lessons == null) {
            return 0;
        }
        return lessons.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseStudyView ll;
        Lesson lesson = lessons.get(position);
        // Pinyin pages need a non-empty explanation; a pinyin-mode lesson without one falls
        // through to the later branches. The English view gets true as its last argument only when
        // player differs from ENWORD.
        if (player == Constant.Player.PINYIN && lesson != null &&
                !StringUtils.isEmpty(lesson.getExplain())) {
            ll = new StudyPinyinView(context, lesson, listener);
        } else if (player == Constant.Player.ENWORD || Constant.Player.ENSTRING == player) {
            ll = new StudyEnglishView(context, lessons.get(position), listener, Constant.Player.ENWORD != player);
        } else {
            ll = new StudyChineseView(context, lessons.get(position), listener);
        }

        if (ll.getParent() != container) {
            container.addView(ll);
        }

        return ll;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}

/*
 * Pages through a list of Line objects in a ViewPager, with one inflated text view per page
 * showing the content above its spelling. instantiateItem builds each page fresh and destroyItem
 * removes it again. The page View itself serves as the key object, which is why isViewFromObject
 * compares by identity.
 */
package cn.quavotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import cn.quavotia.R;
import cn.quavotia.model.data.Line;

import java.util.List;

public class EnglishSentencePagerAdapter extends PagerAdapter {
	private List<Line> mData;
	private Context mContext;

	public EnglishSentencePagerAdapter(Context mContext, List<Line> mData) {
		this.mContext = mContext;
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View lrcView = View.inflate(mContext, R.layout.line_lrc, null);
		TextView textView = (TextView) lrcView.findViewById(R.id.tv_line_lrc);
		Line english = mData.get(position);
		// Content and spelling are joined by a newline, e.g. "Hello" and "ni hao" show on two
		// lines.
		textView.setText(english.getContent() + "\n" + english.getSpell());
		container.addView(lrcView);
		return lrcView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the View that instantiateItem returned, so the cast holds.
		container.removeView((View) object);
	}

	// 判断instantiateItem(ViewGroup, int)方法的key是否和页面的View有关系
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

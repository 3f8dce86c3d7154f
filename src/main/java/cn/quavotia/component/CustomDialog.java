/*
 * Shows mainView inside a host LinearLayout as a panel that slides in from the bottom. show clears
 * the host, adds the view at full size, and slides it up over 400 ms. dismiss slides it down and
 * detaches the view only when that animation ends. mainView starts null and this class never
 * assigns it; until it is set, show and dismiss return early and isShow reports false.
 */
package cn.quavotia.component;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class CustomDialog {

	protected Activity activity;
	protected LinearLayout parent;
	protected View mainView;

	public CustomDialog(Activity activity, LinearLayout parent) {
		this.activity = activity;
		this.parent = parent;
	}

	public boolean isShow() {
		if (mainView == null) {
			return false;
		}
		// The panel counts as shown while mainView is attached to a parent. Because dismiss
		// detaches it only after the hide animation, isShow stays true while the panel slides out.
		return mainView.getParent() != null;
	}
	
	public void show() {
		if (mainView == null || parent == null) {
			return;
		}
		if (mainView.getParent() == null) {
			// Any other children of the host are removed, so the host shows only this panel.
			parent.removeAllViews();
	        LinearLayout.LayoutParams params =
	    	            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	        parent.addView(mainView, params);
	        // The Y offset goes from one full host height down to 0, so the panel starts just
	        // below its final place and slides up into it.
	        TranslateAnimation translateAnimation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,
					TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,1,
					TranslateAnimation.RELATIVE_TO_SELF,0);
	        translateAnimation.setDuration(400);
	        parent.startAnimation(translateAnimation);
		}
	}

	public void dismiss() {
		if (this.mainView == null || this.parent == null) {
			return;
		}
		// Calls made while a show or hide animation is still running are ignored, so repeated taps
		// cannot stack animations.
		if (parent.getAnimation()!=null&&!parent.getAnimation().hasEnded()) {
			return;
		}
		TranslateAnimation hideAnimation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,0,TranslateAnimation.RELATIVE_TO_SELF,0,
				TranslateAnimation.RELATIVE_TO_SELF,1);
		hideAnimation.setDuration(400);
		parent.startAnimation(hideAnimation);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

            }

			@Override
			public void onAnimationEnd(Animation animation) {
                // Removing the view here, rather than when dismiss is called, keeps it visible for
                // the whole slide-down.
                parent.removeView(mainView);
            }

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
	}
}

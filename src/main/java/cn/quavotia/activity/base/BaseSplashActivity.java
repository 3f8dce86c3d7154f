/*
 * Runs the launch screen: it waits for the privacy-policy flag, or for the user to accept the
 * policy dialog, before startLoading runs. startLoading records the first-launch time, initialises
 * analytics and the SDK, and starts the config query. The config callback creates the splash ad
 * manager. The ad listener then either shows an ad or goes straight on. goToMainActivity is the
 * single exit: it is blocked while waitAd is set, and otherwise hands off to the subclass's
 * jumpToMain and finishes.
 */
package cn.quavotia.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.FrameLayout;

import cn.quavotia.QuavotiaSDK;
import cn.quavotia.R;
import cn.quavotia.ad.splash.SpalshAdListener;
import cn.quavotia.ad.splash.SplashAdManager;
import cn.quavotia.component.QuavotiaDialog;
import cn.quavotia.component.dialog.PolicyDialog;
import cn.quavotia.data.Constant;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.listener.ConfigListener;
import cn.quavotia.listener.CourseProcessor;
import cn.quavotia.model.data.Course;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.DateUtils;
import cn.quavotia.utils.StatusBarUtil;

import com.umeng.commonsdk.UMConfigure;

import java.util.Date;

public abstract class BaseSplashActivity extends Activity implements CourseProcessor {
	protected static final String TAG = "SplashActivity";
	public static final String KEY_CREATE_DATE = "KEY_CREATE_DATE";
	
	protected SplashAdManager adInterface;
	
	protected FrameLayout mSplashContainer;
	
	/**
	 * Set by the listener's waitAd() and cleared in onResume; while true, goToMainActivity returns
	 * without leaving the screen.
	 */
	protected boolean waitAd = false;
	
	protected SpalshAdListener spalshAdListener = new SpalshAdListener() {
		@Override
		public void inited() {
			long creatDate = SettingDao.getInstance(BaseSplashActivity.this).getLongValue(KEY_CREATE_DATE,0);

			// The ad is shown only when a launch date is stored and it is not today. Example: on
			// the first launch startLoading saves the current time, isToday is true, and the user
			// goes straight to main; from the next day on the ad shows.
			if(adInterface != null && creatDate > 0 && DateUtils.isToday(new Date(creatDate)) == false) {
				adInterface.show(mSplashContainer);
			}else {
				runOnUiThread(()->goToMainActivity());
			}
		}

		@Override
		public void waitAd() {
			waitAd = true;
		}

		@Override
		public void onComplete() {
			goToMainActivity();
		}
	};
	
	/**
	 * Runs once the config query completes; it needs the layout from onCreate already set, since
	 * it looks up the ad container here.
	 */
	protected ConfigListener callback = ()-> {
		mSplashContainer = (FrameLayout)findViewById(R.id.splash_container);
		adInterface = new SplashAdManager();
		adInterface.initAdSDK(BaseSplashActivity.this, spalshAdListener);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(getLayoutId());

		checkPolicy();
	}

	protected void startLoading() {
		StatusBarUtil.setTransparentWithoutRoot(this);
		StatusBarUtil.setLightMode(this);

		// Set before QuavotiaSDK.init so the SDK starts with the right debug flag.
		QuavotiaSDK.DEBUG = QuavotiaUtils.isDebugMode(getApplicationContext());

		Constant.createTime = SettingDao.getInstance(this).getLongValue(KEY_CREATE_DATE, 0);
		// Only the first launch stores a time; later launches reuse the saved value, so
		// Constant.createTime stays the install-day timestamp.
		if(Constant.createTime <= 0) {
			Constant.createTime = (new Date()).getTime();
			SettingDao.getInstance(this).saveSetting(KEY_CREATE_DATE, String.valueOf(Constant.createTime));			
		}
		
		//进行各类初始化操作
		UMConfigure.init(getApplicationContext(),QuavotiaUtils.getMetaData(getApplicationContext(), "UMENG_APPKEY"), QuavotiaUtils.getChannel(getApplicationContext()), UMConfigure.DEVICE_TYPE_PHONE, null);
		
		QuavotiaSDK.init(getApplicationContext());
		
		queryAdConfig();
	}
	
	protected void queryAdConfig() {
		// Registers this activity as the course processor before starting the query whose
		// completion fires callback.
		QuavotiaSDK.getInstance().configCourseProcessor(this).start(callback);
	}
	
	@Override
	public boolean process(Activity activity, Course course) {
		// By default no course is handled here; subclasses may override.
		return false;
	}
	
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}
	
	@Override
	protected void onResume() {
		waitAd = false;
		if(adInterface != null) {
			adInterface.onResume();
		}
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
		if(adInterface != null) {
			adInterface.onStop();
		}
	}

	protected abstract void jumpToMain();
	
	final void goToMainActivity() {
		// While an ad has asked to be waited for, completion events are ignored until onResume
		// clears the flag.
		if(waitAd) return;
		
		jumpToMain();

		// Ad views are dropped from the container before finishing.
		if(mSplashContainer != null) {
			mSplashContainer.removeAllViews();
		}
		finish();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Neither branch calls super.onKeyDown, so the default key handling is bypassed for every
		// key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return false;
	}
	
	private void checkPolicy() {
		boolean policy = SettingDao.getInstance(getApplicationContext()).getBooleanValue("KEY_INFO_PRIVATE_POLICY", false);
		// Acceptance is persisted, so the dialog appears only until the user accepts once.
		if(policy) {
			startLoading();
			return;
		}

		PolicyDialog.showDialog(BaseSplashActivity.this, new QuavotiaDialog.DialogListener() {
			@Override
			public void submit() {
				SettingDao.getInstance(getApplicationContext()).saveSetting("KEY_INFO_PRIVATE_POLICY", String.valueOf(true));
				startLoading();
			}

			@Override
			public void cancel() {
				// Declining ends the whole process, not just this screen.
				finish();
				System.exit(0);
			}			
		});
	}
}

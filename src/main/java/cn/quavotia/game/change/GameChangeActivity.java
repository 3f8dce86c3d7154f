/*
 * Hosts the dress-up screen. On start it shows a default background and restores the last chosen
 * model from settings, then asks the server for newer models and downloads them. Models are
 * records with parent 0, a model's children are its places, and a place's children are the items
 * offered for it. Choosing a model saves its id, redraws the body with its default parts, rebuilds
 * the place buttons and downloads newer parts. Picking an item loads its image into
 * ChangeClothView. The model field is the state shared by the dialogs, the buttons and the
 * download listeners.
 */
package cn.quavotia.game.change;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quavotia.R;
import cn.quavotia.api.QuavotiaCallback;
import cn.quavotia.api.DataInterface;
import cn.quavotia.component.ShareDialog;
import cn.quavotia.db.dao.SettingDao;
import cn.quavotia.game.change.db.ChangePartDao;
import cn.quavotia.game.change.model.ChangePart;
import cn.quavotia.game.common.BaseGameActivity;
import cn.quavotia.listener.CallbackListener;
import cn.quavotia.listener.DownloaderListener;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.Downloader;
import cn.quavotia.utils.GlideUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.RetrofitUtils;
import cn.quavotia.utils.StorageUtils;
import cn.quavotia.utils.ToastUtils;

import java.io.File;
import java.util.List;

/**
 * 玩家变变变model
 *
 */
public class GameChangeActivity extends BaseGameActivity  {

    private ChangeClothView paintView;
    private Bitmap background;
    private OnlineBodyDialog bodyDialog;
    /**
     * Currently chosen model record; null until one is restored or picked, and the download
     * listeners check it.
     */
    ChangePart model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        paintView = findViewById(R.id.change_view);
        // 设置默认背景
		background = BitmapFactory.decodeResource(getResources(), R.drawable.game_change_background_1);
		paintView.setBackground(background);
		// 初始化最近选择模特
		initModel();
		
		// 从服务器获取模特更新
		ChangePartDao cpDao = ChangePartDao.getInstance(this.getApplicationContext());
		// Sends the newest body already stored so the server only returns newer ones; bodyListener
		// reports progress and, on completion, retries initModel if no model is set yet.
		RetrofitUtils.buildDataServer().create(DataInterface.class).fetchLatestBody(cpDao.getLatestBody()).enqueue(new QuavotiaCallback<List<ChangePart>>() {
			@Override
			public void onSuccess(List<ChangePart> models) {
			    // 下载模特资源
				Downloader.downloadChangeParts(getApplicationContext(), models, bodyListener);
			}
		});
		super.initAd();
    }
    
    /**
     * 初始化最近选择模特
     */
    final void initModel() {
    	SettingDao cDao = SettingDao.getInstance(this.getApplicationContext());
		// The select callback saves the id as a string and it is read back here as an int; 0 is
		// used when nothing has been saved.
		int lastBody = cDao.getIntValue("KEY_GAME_LAST_BODY", 0);
		ChangePartDao cpDao = ChangePartDao.getInstance(this.getApplicationContext());
		model = cpDao.getById(lastBody);
		// With no stored model the chooser opens instead; changeModel returns early when no models
		// are stored locally, so on a first run the chooser appears only after bodyListener
		// completes and calls initModel again.
		if (model == null) {
		    // 如果获取不到记录显示模特选择框
		    changeModel(null);
		} else {
			resetModel();
			resetPlaces();
		}
    }

    public void changeModel(View v) {
    	ChangePartDao cpDao = ChangePartDao.getInstance(this.getApplicationContext());
    	final List<ChangePart> models = cpDao.getByParent(0);
    	if (models == null || models.size() <= 0) {
    		return;
    	}
    	
    	// Skips a second chooser while one is already showing, because both onCreate and the body
    	// download can call this.
    	if (bodyDialog != null && bodyDialog.isShowing()) {
    	    // 当前模特选择Dialog正在显示，直接退出
    	    return;
    	}
		// Avoids showing a dialog over an activity that is closing.
		if ( isFinishing()) {
            return;
        }
		bodyDialog = new OnlineBodyDialog(this, models, new CallbackListener<ChangePart>() {
		    @Override
            public void select(ChangePart obj,int pos) {
                // The position argument is ignored; only the chosen record matters.
                model = obj;
                // 保存模特
                SettingDao cDao = SettingDao.getInstance(getApplicationContext());
                cDao.saveSetting("KEY_GAME_LAST_BODY", String.valueOf(model.getId()));
                resetModel();
                resetPlaces();
                // 获取服务器该模特最新的部位列表
                ChangePartDao cpDao = ChangePartDao.getInstance(getApplicationContext());
                // Passes the newest update time stored for this model so only newer parts are
                // fetched; partListener rebuilds the place buttons when they arrive.
                RetrofitUtils.buildDataServer().create(DataInterface.class).fetchLatestChangePart(cpDao.getMaxUpdateTime(model.getId()),model.getId()).enqueue(new QuavotiaCallback<List<ChangePart>>() {
                    @Override
                    public void onSuccess(List<ChangePart> parts) {
                        // 下载
                        Downloader.downloadChangeParts(getApplicationContext(), parts, partListener);
                    }
                });
		    }
		});
		bodyDialog.show();
    }
    
    /**
     * 改变选择的模特
     */
    public void resetModel() {
    	LinearLayout layout = findViewById(R.id.ll_current_model);
    	if (model == null) {
    		layout.setVisibility(View.GONE);
    		return;
    	}
    	Bitmap bitmap = StorageUtils.loadStorageImage(getApplicationContext(), model.getFileName());
    	// If the body image is not stored yet, the previous body and header are left unchanged.
    	if (bitmap == null) {
    	    return;
    	}
    	Part part = new Part(bitmap, model.getPosLeft(), model.getPosTop(), model.getWidth(), model.getHeight());
		// setBody clears the previous parts before this model's default parts are added.
		paintView.setBody(part);
		// 显示服装
		ChangePartDao cpDao = ChangePartDao.getInstance(getApplicationContext());
    	List<ChangePart> parts = cpDao.getByParent(model.getId());
    	for (ChangePart cp : parts) {
    		// Only records with layer 0 or below are drawn as defaults; addPart still replaces by
    		// place, so two defaults with the same positive place leave the later one.
    		if (cp == null || cp.getLayer() > 0) {
    			continue;
    		}
    		Bitmap image = StorageUtils.loadStorageImage(getApplicationContext(), cp.getFileName());
    		if (image == null) {
    			continue;
    		}
    		part = new Part(image, cp.getPosLeft(), cp.getPosTop(), cp.getWidth(), cp.getHeight());
    		part.setLayer(cp.getLayer());
    		part.setPlace(cp.getPlace());
    		paintView.addPart(part);
    	}
    	// 改变显示按钮 - - -
    	layout.setVisibility(View.VISIBLE);
    	ImageView icon = findViewById(R.id.iv_current_icon);
    	GlideUtils.setRoundStorageImage(getApplicationContext(), icon, model.getThumbnail(), R.drawable.quavotia_icon_default_avatar, 0);
    	TextView name = findViewById(R.id.tv_current_name);
    	name.setText(model.getName());
    }
    
    /**
     * 重置部位
     */
    public void resetPlaces() {
    	// Without a model there is nothing to build buttons from.
    	if (model == null) {
    		return;
    	}
		ChangePartDao cpDao = ChangePartDao.getInstance(getApplicationContext());
    	List<ChangePart> parts = cpDao.getByParent(model.getId());
    	LinearLayout layout = findViewById(R.id.ll_change_buttons);
    	// 清空原有的按钮
		layout.removeAllViews();
		final int padding = QuavotiaUtils.dip2px(getApplicationContext(), 1);
    	// Zero width with weight 1 makes all buttons share the row equally; one params object is
    	// shared by every button.
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
    	params.setMargins(padding, padding, padding, padding);
    	for (final ChangePart part : parts) {
    		// 在底层的隐藏
    		if (part.getLayer() < 0) {
    			continue;
    		}
    		ImageButton button = new ImageButton(this);
    		button.setBackgroundResource(R.drawable.game_change_part_button_normal);
    		button.setScaleType(ImageView.ScaleType.FIT_CENTER);
    		GlideUtils.setRoundStorageImage(getApplicationContext(), button, part.getFileName(), R.drawable.image_holder, 0);
    		button.setPadding(0, 0, 0, 0);
    		button.setLayoutParams(params);
    		button.setOnClickListener(view -> runOnUiThread(() -> showChangePartPackage(part)));
    		
    		layout.addView(button);
    	}
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.game_activity_change;
    }
    
    private void loadChangePart(ChangePart changePart) {
    	Bitmap bitmap = StorageUtils.loadStorageImage(getApplicationContext(), changePart.getFileName());
		// A missing file is downloaded again and this method runs once more with the same record
		// when the download callback fires.
		if (bitmap == null) {
			// 文件丢失，重新下载
			Downloader.downloadChangePart(getApplicationContext(), changePart, result -> loadChangePart(changePart));
			return;
		}
		// Place 0 means the item is a background rather than a worn part.
		if (changePart.getPlace() == 0) {
			// 背景加载
			paintView.setBackground(bitmap);
			return;
		}
		Part part = new Part(bitmap, changePart.getPosLeft(), changePart.getPosTop(), changePart.getWidth(), changePart.getHeight());
		part.setPlace(changePart.getPlace());
		part.setLayer(changePart.getLayer());
		paintView.addPart(part);
    }
    
    /**
     * 显示某部位零件
     */
    private void showChangePartPackage(final ChangePart p) {
    	ChangePartDao cpDao = ChangePartDao.getInstance(getApplicationContext());
		List<ChangePart> parts = cpDao.getByParent(p.getId());
		// The position from the dialog is ignored; the item record is all loadChangePart needs.
		Dialog dialog = new OnlinePartDialog(this, parts, (cp, pos) -> this.loadChangePart(cp));
		dialog.show();
    }

	@Override
	public void shareApp(View v) {
		// Shares the current picture with a QR code attached; the picture bitmap does not exist
		// until the view has been sized.
		ShareDialog d = new ShareDialog(this, paintView.getQRBitmap());
		d.show();
	}

	@Override
    public void onDestroy() {
    	// Releases the view's sound pool and bitmaps, then stops media playback.
    	super.onDestroy();
    	if(paintView !=null){
    		paintView.destroy();
    	}
    	MediaUtils.stop();
    }
	
	private DownloaderListener bodyListener = new DownloaderListener() {

        @Override
        public void onBegin() {
            runOnUiThread(() -> showDialog(getString(R.string.info_loading)));
        }

        @Override
        public void onCompleted(File file) {
            runOnUiThread(() -> {
                closeDialog();
                // Covers the first run: once the bodies are downloaded, the saved or chosen model
                // can be restored.
                if (model == null) {
                    initModel();
                }
            });
        }

        @Override
        public void onProgress(long total, int current) {
            // Percentage from the byte counts, e.g. current 512 of total 2048 gives 51200/2048 =
            // 25.
            runOnUiThread(() -> setDialog(getString(R.string.info_loading) + (current * 100 / total) + "%"));
        }

        @Override
        public void onError(String message) {
            runOnUiThread(() -> {
                closeDialog();
                ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_download_error);
            });
        }
    };

	DownloaderListener partListener = new DownloaderListener() {
        
        @Override
        public void onBegin() {
            runOnUiThread(() -> showDialog(getString(R.string.info_loading)));
        }
        
        @Override
        public void onCompleted(File file) {
            runOnUiThread(() -> {
                closeDialog();
                // 重置部位显示
                resetPlaces();
            });
            
        }

        @Override
        public void onProgress(long total, int current) {
            runOnUiThread(() -> setDialog(getString(R.string.info_loading) + (current * 100 / total) + "%"));
        }

        @Override
        public void onError(String message) {
            runOnUiThread(() ->  {
                closeDialog();
                ToastUtils.showSystemLongToast(getApplicationContext(), R.string.info_download_error);
            });
        }
    };
}

/*
 * Renders two stacked images of one lesson: the top is read from "<id>a.jpg" and the bottom from
 * "<id>b.jpg" in app-private files. It also tracks rectangular difference regions listed in
 * "<id>.txt". Both images are drawn into an offscreen bitmap created in onSizeChanged, and onDraw
 * only copies that bitmap to the screen. A tap on either half is mapped back into 480x320 image
 * coordinates and marks each region containing it as found; a miss plays an error sound and
 * charges coins through the listener. drawGame outlines found regions on both halves, reports
 * progress, and signals completion once per load.
 */
package cn.quavotia.game.different;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.data.Constant;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MediaUtils;
import cn.quavotia.utils.MySoundPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DifferentView extends View {

	private int width;
	private int height;

	/**
	 * Screen pixels per image pixel, where each half of the view shows a 480x320 image. For
	 * example, a 960x1280 view gives SCALE_X 2.0 and SCALE_Y 640/320 = 2.0.
	 */
	private float SCALE_X = 1.0f;
	private float SCALE_Y = 1.0f;

	private int IMAGE_WIDTH = 480;
	private int IMAGE_HEIGHT = 320;


	private List<Different> differents = new ArrayList<Different>();
	private Bitmap mBitmap;
	private Bitmap aBitmap;
	private Bitmap bBitmap;
	private Paint mPaint;
	private Canvas mCanvas;
	/**
	 * Cleared once completion is reported, so drawGame, which runs on every tap, fires
	 * onLevelCompleted only once; init sets it again for a new level.
	 */
	private boolean isRunning = false;
	private DifferentListener listener;
	private Lesson level;
	private MySoundPool mySound;

	public DifferentView(Context context, Lesson level, DifferentListener listener) {
		super(context);
		this.level = level;
		this.listener = listener;
		mySound = new MySoundPool(context);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {

			width = w;
			height = h;

			SCALE_X = (float)width / IMAGE_WIDTH;
			// Halving uses integer division, so an odd height loses one pixel before scaling.
			SCALE_Y = (float)(height / 2) / IMAGE_HEIGHT;

			// A new offscreen board is made on each size change; drawGame then repaints it from
			// the regions' states.
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			mCanvas = new Canvas(mBitmap);
			initPaint();
			// The paint was first created in the constructor while width was still 0, so the
			// stroke width is set again here to one percent of the real width.
			mPaint.setStrokeWidth(width/100);

			drawGame();
		}
	}


	/**
	 * If level is null, this reports onLoadError and returns early. Any IOException, including a
	 * missing file, is also reported as a load error.
	 */
	private void init() {
		isRunning = true;
		if (level == null) {
			if (listener != null) {
				listener.onLoadError();
			}
			return;
		}
		try {
			aBitmap = BitmapFactory.decodeStream(getContext().openFileInput(
					level.getId() + "a.jpg"));
			bBitmap = BitmapFactory.decodeStream(getContext().openFileInput(
					level.getId() + "b.jpg"));
			InputStream in = getContext().openFileInput(level.getId() + ".txt");
			if(in != null) {
				differents.clear();
				InputStreamReader read = new InputStreamReader(in);
				BufferedReader bufferedReader = new BufferedReader(read);
				String line;
				while ((line = bufferedReader.readLine()) != null) {
					// Each line is "left top width height" in image pixels, separated by spaces.
					// Lines with fewer than four fields are skipped and extra fields are ignored.
					// For example, "10 20 30 40" yields the box from 10,20 to 40,60.
					String[] datas = line.split(" ");
					if (datas.length < 4) {
						continue;
					}
					Different different = new Different();
					different.setLeft(Integer.parseInt(datas[0]));
					different.setTop(Integer.parseInt(datas[1]));
					different.setRight(different.getLeft() + Integer.parseInt(datas[2]));
					different.setBottom(different.getTop() + Integer.parseInt(datas[3]));
					differents.add(different);
				}
				in.close();
			}
		} catch (IOException e) {
			if (listener != null) {
				listener.onLoadError();
			}
		}
		initPaint();
	}

	private void initPaint() {
		// Created once; later calls keep the existing paint.
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(width/100);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.RED);
		}

	}

	public void drawGame() {
		if (mCanvas == null || mBitmap == null) {
			return;
		}

		clear();

		// Image a fills the top half and image b the bottom half, with a 4-pixel gap between them;
		// each bitmap is stretched to fill its rect.
		Rect a = new Rect(0, 0, width, height / 2 - 2);
		Rect b = new Rect(0, height / 2 + 2, width, height);
		mCanvas.drawBitmap(aBitmap, new Rect(0, 0, aBitmap.getWidth(), aBitmap.getHeight()), a, mPaint);
		mCanvas.drawBitmap(bBitmap, new Rect(0, 0, bBitmap.getWidth(), bBitmap.getHeight()), b, mPaint);

		// An empty region list never counts as complete.
		boolean isComplete = differents.size() > 0 ? true : false ;
		int count = 0;
		for (Different different : differents) {
			if (different.getState() == 1) {
				count++;
				// Drawn twice, once with no offset and once offset by half the height, so a found
				// region is outlined on both images.
				mCanvas.drawRect(different.getRect(SCALE_X, SCALE_Y, 0), mPaint);
				mCanvas.drawRect(different.getRect(SCALE_X, SCALE_Y, height / 2), mPaint);
			}else {
				isComplete = false;
			}
		}
		if (isComplete && isRunning && listener != null) {
			listener.onLevelCompleted(level, "恭喜过关！");
			isRunning = false;
		}

		if (listener != null) {
			// Header text such as "3 / 5".
			listener.onGameInfo(count + " / " + differents.size());
		}
	}

	public Bitmap getDifferentBitmap() {
		return mBitmap;
	}

	public Bitmap getQRBitmap() {
		return QuavotiaUtils.attachQrCode(getContext(), mBitmap, 1);
	}

	public void setLevel(Lesson level) {
		this.level = level;
		differents.clear();
		init();
		drawGame();
		invalidate();
	}

	/**
	 * Marks the first unfound region (state 0) as found and redraws. It returns false without
	 * redrawing when every region is already found.
	 */
	public boolean tip() {
		for (Different different : differents) {
			if (different.getState() == 0) {
				different.setState(1);
				drawGame();
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
			case MotionEvent.ACTION_UP:
				boolean hasFound = false;
				// A tap on the bottom half is shifted into the same coordinates as the top. For
				// example, with height 1280, a tap at y 900 becomes 260, and dividing by 2.0 gives
				// 130.
				if (y > height / 2) {
					y = y - height / 2;
				}
				x = x/SCALE_X;
				y = y/SCALE_Y;
				for (Different different : differents) {
					// Marks every region that contains the point, including ones already found, so
					// tapping a found region again counts as a hit and costs nothing.
					if (x >= different.getLeft() && x <= different.getRight() && y >= different.getTop() && y <= different.getBottom()) {
						different.setState(1);
						hasFound = true;
						mySound.play(R.raw.click);
					}
				}
				if (!hasFound) {
					MediaUtils.playResource(getContext(), Constant.getRandomError());
					if (listener != null) {
						// Passes the error gold as a negative amount.
						listener.onChangeCoin(-Constant.GameGold.ERROR);
					}
				}
				drawGame();
				break;
		}
		// Returning true for ACTION_DOWN is what lets this view receive the later ACTION_UP.
		return true;
	}

	public void clear() {
		if (mCanvas != null) {
			mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
			invalidate();
		}
	}

	public void setOnDifferentListener(DifferentListener listener) {
		this.listener = listener;
	}

	/**
	 * Releases the sound pool and all three bitmaps. After this, drawGame returns early because
	 * mBitmap is null.
	 */
	public void destroy() {
		if (mySound != null) {
			mySound.destroy();
		}
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
		}
		if (aBitmap != null) {
			aBitmap.recycle();
			aBitmap = null;
		}
		if (bBitmap != null) {
			bBitmap.recycle();
			bBitmap = null;
		}
	}

	public interface DifferentListener {
		void onGameInfo(String info);
		void onChangeCoin(int coin);
		void onLevelCompleted(Lesson level, String text);
		void onLoadError();
	}
}

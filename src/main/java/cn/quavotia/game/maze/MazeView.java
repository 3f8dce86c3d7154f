/*
 * Shows a tile maze from a lesson's map file, tile-strip image and car sprite, and lets the player
 * trace a route with touch. init loads the layered byte map and both bitmaps, sizes square tiles
 * to fit the given width and height, and allocates an offscreen bitmap. Each accepted touch
 * appends a neighbouring open tile to the route and moves the car there. drawPath repaints
 * everything into that bitmap, and onDraw copies it to the screen. The listener is told about load
 * failures and about reaching the finish tile.
 */
package cn.quavotia.game.maze;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.quavotia.db.dao.CourseDao;
import cn.quavotia.model.data.Lesson;
import cn.quavotia.utils.QuavotiaUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class MazeView extends View {
	/**
	 * Each constant is a column index into the car sprite strip, picked by getDirection.
	 */
	private static final int UP = 0;
	private static final int LEFT = 1; 
	private static final int RIGHT = 2;
	private static final int DOWN = 3;
	
	private int direction=0;
	/**
	 * Pixel size of one source tile in the tile strip and in the car strip, independent of the
	 * on-screen size.
	 */
	private int TILE_SIZE = 32;

	int tileWidth=TILE_SIZE;
	private int startX;
	private int startY;
	private int endX;
	private int endY;
	
	/**
	 * Current car tile; startX/startY keep the start marker fixed while these move with each
	 * accepted step.
	 */
	private int tileX;
	private int tileY;
	
	/**
	 * Indexed as [layer][row][column]; layers 0 and 1 draw under the car, layer 2 over it, and
	 * layer 3 holds markers; a nonzero layer-1 cell blocks movement.
	 */
	private byte[][][] maps;
	
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Path mPath;
	private Paint  mPaint;
	private Paint textPaint;
	
	private Bitmap mapBitmap;
	private Bitmap carBitmap;
	
	private int row=12;
	private int column=8;
	
	/**
	 * Every accepted tile in visiting order, starting with the start tile; it only grows until
	 * init clears it, and revisits are appended again.
	 */
	private List<Position> path = new ArrayList<Position>();
	
	private MazeListener listener;
	private Lesson level;
	private CourseDao courseDao;
	private int width,height;
	public MazeView(Context context, int width, int height,
			Lesson level, MazeListener listener) {
		super(context);
		this.listener=listener;
		this.width=width;
		this.height=height;
		this.level=level;
		this.courseDao=CourseDao.getInstance(context);
		init();
	}
	
	private void init(){
		if(this.level == null){
			if(this.listener!=null){
				this.listener.onLoadError();
			}
			return;
		}
		// Each failed load reports onLoadError and carries on, so the check below can report a
		// second time for the same failure.
		try {
			maps = MapUtils.readMap(getContext().openFileInput(level.getId()+".map"));
		} catch (FileNotFoundException e) {
			if(this.listener!=null){
				this.listener.onLoadError();
			}
		}
		try {
			mapBitmap = BitmapFactory.decodeStream(getContext().openFileInput(level.getCourseId()+".png"));
		} catch (FileNotFoundException e) {
			if(this.listener!=null){
				this.listener.onLoadError();
			}
		}
		try {
			carBitmap = BitmapFactory.decodeStream(getContext().openFileInput(level.getCourseId()+".bin"));
		} catch (FileNotFoundException e) {
			if(this.listener!=null){
				this.listener.onLoadError();
			}
		}
		if(maps == null || maps[0].length == 0 || mapBitmap == null || carBitmap == null){
			if(this.listener!=null){
				this.listener.onLoadError();
			}
			return;
		}
		row=maps[0].length;
		column=maps[0][0].length;
		// layer 3 holds the markers: 100 = finish, 101 = start
		for(int y=0;y<maps[3].length;y++){
			for(int x=0;x<maps[3][y].length;x++){
				if(maps[3][y][x]==100){
					endX=x;
					endY=y;
				}else if(maps[3][y][x]==101){
					tileX=x;
					startX=x;
					tileY=y;
					startY=y;
				}
			}
		}
		// Taking the smaller quotient keeps tiles square and the grid inside the given area, e.g.
		// 480x600 with 8 columns and 12 rows gives 60 and 50, so tiles are 50 px and the view
		// becomes 400x600.
		int tileWidth1=width/column;
		int tileHeight1=height/row;
		if(tileWidth1>tileHeight1){
			tileWidth=tileHeight1;
		}else{
			tileWidth=tileWidth1;
		}
		// The view has no parent yet when built from the constructor, so plain layout params are
		// created before the size is written into them.
		if(getLayoutParams()==null){
			setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		layoutParams.width=column*tileWidth;
		layoutParams.height=row*tileWidth;
		setLayoutParams(layoutParams);
		mPaint = new Paint();
		mPaint.setAntiAlias(true); //去掉屬性後導致恢復畫圖紙的線條是有鋸齒的  
		mPaint.setStrokeWidth(tileWidth/10);
		mPaint.setStyle(Paint.Style.STROKE); 
		mPaint.setColor(Color.BLACK); 

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(tileWidth/3); 
		textPaint.setStrokeWidth(tileWidth/32);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		mPath = new Path();
		// Resetting the route to just the start tile lets setLevel reuse the view for another
		// lesson.
		path.clear();
		path.add(new Position(tileX, tileY));

		mBitmap = Bitmap.createBitmap(layoutParams.width, layoutParams.height, Bitmap.Config.RGB_565);
		
		mCanvas = new Canvas(mBitmap);
	}
	
	/**
	 * init rebuilds the offscreen bitmap at the new size, so drawPath must follow it to fill the
	 * bitmap before invalidate shows it.
	 */
	public void setLevel(Lesson level){
		this.level = level;
		this.init();
		this.drawPath();
		this.invalidate();
	}
	
	/**
	 * Returns early after a failed load or after destroy, since the bitmaps it needs are then
	 * null.
	 */
	private void drawBackground(){
		if(mCanvas == null || maps == null || mapBitmap == null || carBitmap == null){
			return;
		}
		mCanvas.drawColor(Color.WHITE);
		for(int y=0;y<maps[0].length;y++){
			for(int x=0;x<maps[0][y].length;x++){
				if(maps[0][y][x]>0){
					// Tile value v selects source pixels (v-1)*32 to v*32 of the strip, e.g. v=3
					// takes 64 to 96; zero means an empty cell.
					mCanvas.drawBitmap(mapBitmap, 
							new Rect((maps[0][y][x]-1)*TILE_SIZE, 0,maps[0][y][x]*TILE_SIZE,TILE_SIZE), 
							new Rect(x*tileWidth, y*tileWidth, (x+1)*tileWidth, (y+1)*tileWidth), mPaint);
				}
			}
		}
		for(int y=0;y<maps[1].length;y++){
			for(int x=0;x<maps[1][y].length;x++){
				if(maps[1][y][x]>0){
					mCanvas.drawBitmap(mapBitmap, 
							new Rect((maps[1][y][x]-1)*TILE_SIZE, 0,maps[1][y][x]*TILE_SIZE,TILE_SIZE), 
							new Rect(x*tileWidth, y*tileWidth, (x+1)*tileWidth, (y+1)*tileWidth), mPaint);
				}
			}
		}
		// mPath is only appended to here, so it must have been reset by clear first or earlier
		// routes would be drawn again.
		if(path.size()>1){
			mPath.moveTo(path.get(0).getPositionX(tileWidth), path.get(0).getPositionY(tileWidth));
			for(int i=1;i<path.size();i++){
				mPath.lineTo(path.get(i).getPositionX(tileWidth), path.get(i).getPositionY(tileWidth));
			}
			mCanvas.drawPath(mPath, mPaint);
		}
		
		textPaint.setColor(Color.RED);
		mCanvas.drawCircle(tileWidth*endX+tileWidth/2, tileWidth*endY+tileWidth/2, tileWidth/3, textPaint);
		textPaint.setColor(Color.WHITE);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
        float ftop = fm.top;
        float fbottom = fm.bottom;
        // Subtracting half of top plus bottom centers the glyph vertically, e.g. top -20 and
        // bottom 5 put the baseline 7.5 px below the tile center.
        float baseLine = tileWidth*endY+tileWidth/2 - ftop/2 - fbottom/2;
		mCanvas.drawText("终", tileWidth*endX+tileWidth/2, (int)baseLine, textPaint);
		
		textPaint.setColor(Color.rgb(0, 128, 0));
		mCanvas.drawCircle(tileWidth*startX+tileWidth/2, tileWidth*startY+tileWidth/2, tileWidth/3, textPaint);
		textPaint.setColor(Color.WHITE);
		baseLine = tileWidth*startY+tileWidth/2 - ftop/2 - fbottom/2;
		mCanvas.drawText("起", tileWidth*startX+tileWidth/2, (int)baseLine, textPaint);
		
		mCanvas.drawBitmap(carBitmap, 
				new Rect(direction*TILE_SIZE, 0,(direction+1)*TILE_SIZE,TILE_SIZE), 
				new Rect(tileX*tileWidth, tileY*tileWidth, (tileX+1)*tileWidth, (tileY+1)*tileWidth), mPaint);
		
		// Layer 2 is drawn last, so its tiles cover the car and the route.
		for(int y=0;y<maps[2].length;y++){
			for(int x=0;x<maps[2][y].length;x++){
				if(maps[2][y][x]>0){
					mCanvas.drawBitmap(mapBitmap, 
							new Rect((maps[2][y][x]-1)*TILE_SIZE, 0,maps[2][y][x]*TILE_SIZE,TILE_SIZE), 
							new Rect(x*tileWidth, y*tileWidth, (x+1)*tileWidth, (y+1)*tileWidth), mPaint);
				}
			}
		}
	}
	
	public void setOnMazeListener(MazeListener listener) {
		this.listener = listener;
	}
	
    /**
     * clear must come first because it resets mPath and wipes the bitmap before drawBackground
     * repaints every layer.
     */
    public void drawPath() {
        clear();
        drawBackground();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After destroy the bitmap is null, so nothing is drawn.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {
        float pX = event.getX();
        float pY = event.getY();
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        case MotionEvent.ACTION_MOVE:
	        case MotionEvent.ACTION_UP:
		        // The cast applies to the coordinate before dividing, and integer division
		        // truncates toward zero, so a touch at -5 px maps to column 0.
		        int x=(int) pX/tileWidth;
		        int y=(int) pY/tileWidth;
		        // A move is accepted only onto an in-grid, unblocked tile one step away
		        // horizontally or vertically, so dragging moves the car tile by tile, and a touch
		        // two tiles away is ignored.
		        if(isValid(x, y)&&maps[1][y][x]==0&&isNeighbor(tileX, tileY, x, y)){
		        	path.add(new Position(x,y));
		        	direction = getDirection(tileX, tileY, x, y);
		        	tileX=x;
		        	tileY=y;
		        	drawPath();
		        	invalidate();
		        	// Completion fires on every step that lands on the finish tile, including
		        	// stepping off it and back on.
		        	if(tileX==endX&&tileY==endY&&this.listener!=null){
		        		this.listener.onLevelCompleted(level,"恭喜过关！");
		        	}
		        }
	        	break;
        }
        return true;  
    }
    
    private boolean isValid(int x,int y){
    	if(x<0||y<0||x>=maps[0][0].length||y>=maps[0].length){
    		return false;
    	}
    	return true;
    }
    
    private boolean isNeighbor(int startX,int startY,int x,int y){
    	// Manhattan distance 1 excludes diagonals and the current tile itself.
    	if(Math.abs(startX-x)+Math.abs(startY-y)==1){
    		return true;
    	}else{
    		return false;
    	}
    }
    
    public Bitmap getPaintBitmap() {
        return mBitmap;
    }

    public Bitmap getQRBitmap(){
    	return QuavotiaUtils.attachQrCode(getContext(), mBitmap, 1);
    }
    
    public Path getPath() {
        return mPath;
    }

    /**
     * Does nothing before a successful init, because mCanvas is only created there.
     */
    public void clear() {
        if (mCanvas != null) {
            mPath.reset();
            mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
        }
    }
    
    /**
     * Recycled bitmaps cannot be drawn, so the view must not be redrawn from its maps after this
     * unless setLevel runs init again.
     */
    public void destroy(){
    	if(this.mBitmap!=null){
    		this.mBitmap.recycle();
    		this.mBitmap=null;
    	}
    	if(this.mapBitmap!=null){
    		this.mapBitmap.recycle();
    		this.mapBitmap=null;
    	}
    	if(this.carBitmap!=null){
    		this.carBitmap.recycle();
    		this.carBitmap=null;
    	}
    }
    
    /**
     * Horizontal movement is checked first, but isNeighbor guarantees that only one axis changes
     * per step.
     */
    private int getDirection(int startX,int startY,int x,int y){
    	if(x>startX){
    		return RIGHT;
    	}else if(x<startX){
    		return LEFT;
    	}else if(y>startY){
    		return UP;
    	}else{
    		return DOWN;
    	}
    }
    
    public interface MazeListener {
    	
    	void onLevelCompleted(Lesson level,String message);
    	
    	void onLoadError();
    	
    }
    
}

/*
 * Draws a dress-up figure into an off-screen RGB_565 bitmap and shows it by copying that bitmap in
 * onDraw. Each change (addPart, setBackground, setBody and the single-slot setters) plays a change
 * sound and calls redraw. redraw paints white, stretches the background over the whole view, draws
 * the body centred, then draws the sorted parts list. Coordinates are in a 360x640 design space
 * scaled by SCALE, and the off-screen canvas exists only after onSizeChanged first reports a
 * non-zero size, so earlier redraws do nothing. destroy releases the sound pool and recycles the
 * bitmaps it holds.
 */
package cn.quavotia.game.change;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.quavotia.R;
import cn.quavotia.game.engine.GameView;
import cn.quavotia.utils.QuavotiaUtils;
import cn.quavotia.utils.MySoundPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChangeClothView extends View  {
	/**
	 * Design-space size that part coordinates are expressed in; SCALE converts it to view pixels.
	 */
	private int width = 360;
	private int height = 640;
	private float SCALE = 1;
	/**
	 * Set by drawBody to centre the body and then reused by drawPart, so parts line up with the
	 * body; both stay 0 until a body has been drawn.
	 */
	private int offsetX = 0;
	private int offsetY = 0;
    /**
     * Off-screen target for all drawing; onDraw only copies it to the screen.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    //------------------------------------------------
    private Part body;
    private Bitmap background;
    private Part hair,earing,cloth,shoe,face,fs,shan,necklace;
    private List<Part> parts;
    //------------------------------------------------
    private MySoundPool mySound;

    public ChangeClothView(Context context) {
        this(context, null);
    }

    public ChangeClothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeClothView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    /**
     * Adds a part to the drawn list, then plays the change sound and redraws; a null part is
     * ignored with no sound.
     */
    public void addPart(Part newPart){
    	if(newPart == null){
    		return;
    	}
    	if(parts ==null){
    		parts = new ArrayList<Part>();
    	}
    	// A place above 0 is an exclusive slot: an existing part with the same place is removed
    	// and destroyed first, so a second hat replaces the first. Parts with place 0 or below are
    	// never replaced and simply accumulate.
    	if(newPart.getPlace()>0){
    		Part needDelete = null;
    		for(Part tp: parts){
    			if(tp.getPlace() == newPart.getPlace()){
    				needDelete =tp;
    			}
    		}
    		if(needDelete !=null){
    			parts.remove(needDelete);
    			needDelete.destroy();
    		}
    	}
    	parts.add(newPart);
    	mySound.play(R.raw.game_change_part);
    	redraw();
    }
    public void reset(Part body4Change,Part face4Change) {
		body = body4Change;
		face = face4Change;
		cloth = null;
		hair = null;
		earing = null;
		fs = null;
		shan = null;
		shoe = null;
		necklace = null;
		redraw();
	}
    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
    	super.onSizeChanged(w, h, ow, oh);
    	// Uses the smaller ratio so the whole design space fits, e.g. 1080x2400 gives min(3, 3.75)
    	// = 3.
    	SCALE = Math.min((float)w/width, (float)h/height);
    	// The bitmap is created once, at the first non-zero size, and keeps that size on later
    	// size changes.
    	if(mBitmap == null && w > 0 && h >0){
    		mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
	        mCanvas = new Canvas(mBitmap);
    	}
    	redraw();
    }
    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Integer division gives a stroke width of 3 (360/100).
        mPaint.setStrokeWidth(width/100);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
        
        mySound = new MySoundPool(getContext());
    }
    public Bitmap getQRBitmap(){
    	return QuavotiaUtils.attachQrCode(getContext(), mBitmap, 0);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        if(mBitmap!=null){
        	canvas.drawBitmap(mBitmap, 0, 0, null);
        }
    }
    private void drawPart(Part part4Change){
    	if(part4Change == null){
    		return;
    	}
    	// Copies the whole source image into a scaled, offset box; with x=100, y=50,
    	// width=height=40, SCALE 3 and offsets 0 the box is (300,150)-(420,270).
    	Rect targetRect = new Rect(0, 0, part4Change.getImage().getWidth(), part4Change.getImage().getHeight());
    	Rect destRect = new Rect((int)(part4Change.getX()*SCALE)+offsetX,(int)(part4Change.getY()*SCALE)+offsetY,
    			(int)((part4Change.getX()+part4Change.getWidth())*SCALE)+offsetX,(int)((part4Change.getY()+part4Change.getHeight())*SCALE)+offsetY);
    	mCanvas.drawBitmap(part4Change.getImage(), targetRect, destRect, null);
    }
    private void drawBody(){
    	if(body ==null ||this.getWidth() <=0){
    		return;
    	}
    	
    	Rect targetRect = new Rect(0, 0, body.getImage().getWidth(), body.getImage().getHeight());
    	// Centres the body as if it had the same margin on both sides: with viewWidth 1200, x=60,
    	// width=240 and SCALE 3, (60*2+240)*3 = 1080, so offsetX = (1200-1080)/2 = 60.
    	offsetX = (getWidth() - (int)((body.getX()*2+body.getWidth())*SCALE))/2;
    	offsetY = (getHeight() - (int)((body.getY()*2+body.getHeight())*SCALE))/2;
    	Rect destRect = new Rect((int)(body.getX()*SCALE)+offsetX,(int)(body.getY()*SCALE)+offsetY,
    			(int)((body.getX()+body.getWidth())*SCALE)+offsetX,(int)((body.getY()+body.getHeight())*SCALE)+offsetY);
    	mCanvas.drawBitmap(body.getImage(), targetRect, destRect, null);
    }
    private void redraw(){
    	if(mCanvas ==null){
    		return;
    	}
    	// Drawing order sets stacking: background, then body, then parts, each one painted over
    	// the earlier ones.
    	mCanvas.drawColor(Color.WHITE);
    	if(background !=null){
    		mCanvas.drawBitmap(background, new Rect(0,0,background.getWidth(),background.getHeight()),new Rect(0, 0, getWidth(), getHeight()), null);
    	}
    	drawBody();
    	if(parts ==null){
    		return;
    	}
    	// Sorts the list in place using Part's own ordering before painting, so later items in the
    	// sort are painted on top.
    	Collections.sort(parts);
    	for(Part p:parts){
    		drawPart(p);
    	}
    	invalidate();
    }
    public void clear(){
    	if(mCanvas !=null){
    		// Erases the off-screen image without redrawing, so the view stays blank until the
    		// next redraw.
    		mCanvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
    		invalidate();
    	}
    }
	public void setBackground(Bitmap background) {
		this.background = background;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	/**
	 * Replacing the body empties the parts list, so parts chosen for the previous body are not
	 * drawn on the new one.
	 */
	public void setBody(Part body) {
		this.body = body;
		if(parts !=null){
			parts.clear();
		}
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setFace(Part face4Change) {
		face = face4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setCloth(Part cloth4Change) {
		cloth = cloth4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setHair(Part hair4Change) {
		hair = hair4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setEaring(Part earing4Change) {
		earing = earing4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setFs(Part fs4Change) {
		fs = fs4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setShan(Part shan4Change) {
		shan = shan4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setShoe(Part shoe4Change) {
		shoe = shoe4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	public void setNecklace(Part necklace4Change) {
		necklace = necklace4Change;
		mySound.play(R.raw.game_change_part);
        redraw();
	}
	/**
	 * Frees the sound pool and recycles the off-screen bitmap, the background and the images of
	 * the single-slot fields; the view should not draw after this.
	 */
	public void destroy(){
    	if(mySound !=null){
    		mySound.destroy();
    	}
        GameView.recycleBitmap(mBitmap);
        GameView.recycleBitmap(background);
        recyclePart(face);
        recyclePart(shoe);
        recyclePart(necklace);
        recyclePart(cloth);
        recyclePart(hair);
        recyclePart(earing);
        recyclePart(fs);
        recyclePart(shan);
    }
	private void recyclePart(Part part){
		if(part !=null){
			GameView.recycleBitmap(part.getImage());
		}
	}
}

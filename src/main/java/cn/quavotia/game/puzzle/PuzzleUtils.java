/*
 * Turns a picture into puzzle tiles and decodes drawable resources at reduced size and colour
 * depth. splitImage cuts a square grid from the top-left of the bitmap and can swap the last tile
 * for an empty tile; readBitmap decodes a resource with downsampling.
 */
package cn.quavotia.game.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.quavotia.R;

import java.util.ArrayList;
import java.util.List;

public class PuzzleUtils {
	
	/**
	 * 将图片分割成若干个ImagePiece对象，并保存在一个List集合内
	 * @param context	用于读取空白块资源
	 * @param bitmap	分割的图片资源
	 * @param model		每行/每列分割的块数
	 * @param imgType	为"1"时最后一块替换为空白块
	 * @return 分割后的ImagePiece集合
	 */
	public static List<ImagePiece> splitImage(Context context, Bitmap bitmap, int model, String imgType){
		
		List<ImagePiece> imagePieces=new ArrayList<ImagePiece>();//临时集合，用来装分割后的ImagePiece对象
		// Only the top-left square is cut. A 300x400 bitmap with model 3 gives 100-pixel tiles and
		// leaves the bottom 100 rows unused; any remainder from the integer division is also
		// dropped.
		int baseValue=Math.min(bitmap.getWidth(), bitmap.getHeight());//判断图片是横屏还是竖屏，取较小值。
		int imgPieWidth=baseValue/model;							//根据图片的尺寸，实际分隔多大，这里先大概处理
		int imgPieHeight=baseValue/model;
		for (int i = 0; i < model; i++) {
			for (int j = 0; j < model; j++) {
				ImagePiece imagePiece=new ImagePiece();
				// Indices run row by row, so row 1, column 2 of a 3x3 grid is index 5, cut from
				// x=200, y=100.
				imagePiece.setIndex(i*model+j);				
				int xValue=j*imgPieWidth;
				int yValue=i*imgPieHeight;
				int lastIndex = model-1;
				
				Bitmap pieceBitmap = null;
				if(imgType.equals("1")){
					if(i!=lastIndex || j != lastIndex){
						pieceBitmap=Bitmap.createBitmap(bitmap, xValue, yValue, imgPieWidth, imgPieHeight);
					}else{
						imagePiece.setType(1);
						pieceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_empty);
					}
				}else{
					pieceBitmap=Bitmap.createBitmap(bitmap, xValue, yValue, imgPieWidth, imgPieHeight);
				}
				imagePiece.setBitmap(pieceBitmap);
				imagePieces.add(imagePiece);
			}
		}
		
		return imagePieces;
	}
	
	/** 
	 * 以最省内存的方式读取图片资源 
	 *  
	 * @param context 
	 * @param resId 
	 * @param scale 采样倍数
	 * @return Bitmap，读取失败时为null
	 */  
	public synchronized static Bitmap readBitmap(Context context, int resId, int scale) {  
		try{
		    BitmapFactory.Options opt = new BitmapFactory.Options();  
		    opt.inJustDecodeBounds = false;
		    opt.inSampleSize = scale;
		    opt.inPurgeable = true;  
		    opt.inInputShareable = true;  
		    // RGB_565 uses two bytes per pixel and has no alpha channel; a scale of 2 halves each
		    // dimension.
		    opt.inPreferredConfig = Bitmap.Config.RGB_565;
		    return BitmapFactory.decodeResource(context.getResources(), resId, opt);  
		} catch (Exception e) {
			return null;
		}
	}  

}

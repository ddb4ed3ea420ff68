/*
 * Static Bitmap helpers for an image editor. They build a frame bitmap at a target size, scale a
 * bitmap to a screen, composite stickers and frames, write a JPEG, and derive a save path. No
 * state is shared. The compositing methods draw onto the bitmap passed in and return that same
 * object, so it must be mutable. Only the two stickerBitmap overloads recycle the overlay
 * afterwards.
 */
package com.evsarex.common.ui.imageProcess.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
*@Description: 图片处理工具类
 */
public class MXBitmapUtils {
	
	//加相框
		public static Bitmap processImageFrame(int width, int height,Bitmap frameBitmap){
			// Returns a new width x height ARGB bitmap, choosing among three ways to fit the
			// frame. A frame at least as large on both axes is scaled down whole. A frame under
			// 300 pixels tall is scaled to the full width and placed at the bottom. Any other
			// frame is stretched nine-patch style.
			Bitmap tmpBitmap;
			try {
				int frameWidth = frameBitmap.getWidth();
				int frameHeight = frameBitmap.getHeight();
				
				if ((frameWidth >= width && frameHeight >= height)) {
					tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tmpBitmap);
					Rect src1 = new Rect(0, 0, frameWidth, frameHeight);
					Rect dest1 = new Rect(0, 0, width, height);
					canvas.drawBitmap(frameBitmap, src1,dest1,null);
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore(); 
				}else {
					tmpBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(tmpBitmap);
					
					// For example, a 200x100 frame at width 600 gives a targetHeight of
					// 100*600/200 = 300, clamped to height if larger, and is drawn along the
					// bottom edge.
					if (frameHeight < 300) {
						//不满300的高,短相框
						int targetHeight = frameHeight*width/frameWidth;
						if (targetHeight > height) {
							targetHeight = height;
						}
						Rect dest = new Rect(0, height - targetHeight,width,height);
						Rect src = new Rect(0, 0, frameWidth, frameHeight);
						canvas.drawBitmap(frameBitmap, src, dest, null);
					}else {
						int imageFrameScale;
						// Integer division makes the scale the smaller of the two truncated
						// ratios. A 400x400 frame on 1000x800 gives 2 and 2, so the scale is 2. On
						// 1000x300 it gives 2 and 0, so the scale is 0, which the clamp below
						// raises to 1.
						if ((width/frameWidth)>(height/frameHeight)) {
							//以高为准
							imageFrameScale = height/frameHeight;
						}else {
							//以宽为准
							imageFrameScale = width/frameWidth;
						}
						
						// The scale is clamped to the range 1..3.
						if (imageFrameScale > 3) {
							//放大缩小的上限为3
							imageFrameScale = 3;
						}
						if (imageFrameScale < 1) {
							imageFrameScale = 1;
						}
						
						//原图切割出的 左上、右上、左下、右下目的矩形
						Rect ltDest = new Rect(0, 0, frameWidth*imageFrameScale/2, frameHeight*imageFrameScale/2);
						Rect rtDest = new Rect(width - frameWidth*imageFrameScale/2, 0, width, frameHeight*imageFrameScale/2);
						Rect lbDest = new Rect(0, height - frameHeight*imageFrameScale/2, frameWidth*imageFrameScale/2, height);
						Rect rbDest = new Rect(width - frameWidth*imageFrameScale/2, height - frameHeight*imageFrameScale/2, width, height);
						//原图切割出的 上中、下中、左中、右中目的矩形
						Rect tmDest = new Rect(frameWidth*imageFrameScale/2 , 0, width - frameWidth*imageFrameScale/2, frameHeight*imageFrameScale/2);
						Rect bmDest = new Rect(frameWidth*imageFrameScale/2, height - frameHeight*imageFrameScale/2, width - frameWidth*imageFrameScale/2, height);
						Rect lmDest = new Rect(0, frameHeight*imageFrameScale/2, frameWidth*imageFrameScale/2, height - frameHeight*imageFrameScale/2);
						Rect rmDest = new Rect(width - frameWidth*imageFrameScale/2, frameHeight*imageFrameScale/2, width, height - frameHeight*imageFrameScale/2);
						
						Rect ltSrc = new Rect(0, 0, frameWidth/2, frameHeight/2);
						Rect rtSrc = new Rect(frameWidth/2, 0, frameWidth, frameHeight/2);
						Rect lbSrc = new Rect(0, frameHeight/2, frameWidth/2, frameHeight);
						Rect rbSrc = new Rect(frameWidth/2, frameHeight/2, frameWidth, frameHeight);
						
						// Edge sources are one-pixel strips through the frame's middle, stretched
						// to fill the gap between the corners. The centre is never drawn and stays
						// transparent.
						Rect tmSrc = new Rect(frameWidth/2, 0, frameWidth/2 + 1, frameHeight/2);
						Rect bmSrc = new Rect(frameWidth/2, frameHeight/2, frameWidth/2 + 1, frameHeight);
						Rect lmSrc = new Rect(0, frameHeight/2, frameWidth/2, frameHeight/2 + 1);
						Rect rmSrc = new Rect(frameWidth/2, frameHeight/2, frameWidth, frameHeight/2 + 1);
						
						canvas.drawBitmap(frameBitmap, ltSrc,ltDest,null);
						canvas.drawBitmap(frameBitmap, rtSrc, rtDest,null);
						canvas.drawBitmap(frameBitmap, lbSrc, lbDest,null);
						canvas.drawBitmap(frameBitmap, rbSrc,rbDest,null);

						canvas.drawBitmap(frameBitmap, tmSrc,tmDest,null);
						canvas.drawBitmap(frameBitmap, bmSrc, bmDest,null);
						canvas.drawBitmap(frameBitmap, lmSrc, lmDest,null);
						canvas.drawBitmap(frameBitmap, rmSrc,rmDest,null);
					}
					
					canvas.save(Canvas.ALL_SAVE_FLAG);
					canvas.restore(); 
				}
				
				return tmpBitmap;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				System.gc();
				return null;
			}
		}
	
		public static Bitmap optionSize(final Bitmap bmp, int screenWidth, int screenHeight){
			int actualWidth = bmp.getWidth();
			int actualHeight = bmp.getHeight();
	
			// Both sizes come from the same helper; the height call passes the axes swapped. The
			// false filter flag gives an unfiltered scale.
			int desiredWidth = MXImageSizeOption.getResizedDimension(screenWidth, screenHeight, actualWidth, actualHeight);
			int desiredHeight = MXImageSizeOption.getResizedDimension(screenHeight, screenWidth, actualHeight, actualWidth);
			Bitmap newBmp = Bitmap.createScaledBitmap(bmp, desiredWidth, desiredHeight, false);			
			return newBmp;
		}

		/**
		 * Centres the overlay on the original. A 1000x800 base and a 200x100 overlay put it at
		 * (400, 350). The overlay is recycled, so the caller must not reuse it.
		 */
		public static Bitmap stickerBitmap(Bitmap originalBitmap, Bitmap overlayBitmap) {    
			Canvas canvas = new Canvas(originalBitmap);  
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			canvas.drawBitmap(overlayBitmap, (originalBitmap.getWidth() - overlayBitmap.getWidth())/2, (originalBitmap.getHeight() - overlayBitmap.getHeight())/2, null);   
			canvas.save(Canvas.ALL_SAVE_FLAG);   
			canvas.restore();   
			overlayBitmap.recycle();
			return originalBitmap;   
		} 
		
		/**
		 * Places the overlay with the given matrix, then recycles it like the centred variant.
		 */
		public static Bitmap stickerBitmap(Bitmap originalBitmap, Bitmap overlayBitmap,Matrix matrix) {    
			Canvas canvas = new Canvas(originalBitmap);  
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			canvas.drawBitmap(overlayBitmap, matrix, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);   
			canvas.restore();   
			overlayBitmap.recycle();
			return originalBitmap;   
		} 
		
		/**
		 * Draws the overlay at the origin and does not recycle it.
		 */
		public static Bitmap frameBitmap(Bitmap originalBitmap, Bitmap overlayBitmap) {    
			Canvas canvas = new Canvas(originalBitmap);  
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			canvas.drawBitmap(overlayBitmap, 0, 0, null);   
			canvas.save(Canvas.ALL_SAVE_FLAG);   
			canvas.restore();   
			return originalBitmap;   
		} 
		
		/**
		 * The widget is drawn before the frame so the frame stays on top; a null layer is skipped,
		 * and neither layer is recycled.
		 */
		public static Bitmap stickerAndFrameBitmap(Bitmap originalBitmap, Bitmap widgetBitmap,Matrix widgetMatrix, Bitmap frameBitmap) {    
			Canvas canvas = new Canvas(originalBitmap);  
			canvas.drawBitmap(originalBitmap, 0, 0, null);
			
			if (widgetBitmap != null) {
				canvas.drawBitmap(widgetBitmap, widgetMatrix, null);
			}
			if (frameBitmap != null) {
				canvas.drawBitmap(frameBitmap, 0, 0, null);
			}
			
			canvas.save(Canvas.ALL_SAVE_FLAG);   
			canvas.restore();   
			return originalBitmap;   
		} 
		
		
		/**
		 * Writes a JPEG at quality 90, replacing any existing file. mkdir creates only the last
		 * missing directory level. Exceptions are printed, not rethrown.
		 */
		public static void saveImage(Bitmap tmpBitmap, final String  filePath){
			
			File f = new File(filePath);
			File parent = f.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdir();
			}
			if(f.exists()) {
				f.delete();
			}
			FileOutputStream out;
			try {
				out = new FileOutputStream(f);
				tmpBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Takes the name part of path from its last "/" (kept) up to its last ".". That name is
		 * cut just after its last "_", or gets "_" appended, then the current millis is added.
		 * With dir "/d" and path "/a/photo_12.png", the result is "/d/photo_<millis>.jpg". No
		 * separator is inserted after dir. path must contain a "/" before its last ".". An empty
		 * or null path gives dir + "_<millis>.jpg".
		 */
		public static String getSavePath(String dir,String path) {
			String savePath = dir;
			String fileName;
			
			if(path != null && path.length() > 0){
				fileName = path.substring(path.lastIndexOf("/"), path.lastIndexOf("."));
				int lastIndex=fileName.lastIndexOf("_");
				if(lastIndex>=0)
				{
					fileName=fileName.substring(0, lastIndex+1);
				}
				else
					fileName+="_";
				fileName+=System.currentTimeMillis();
			} else {
				fileName = "_" + System.currentTimeMillis();
			}
			
			savePath = savePath + fileName;
			savePath = savePath + ".jpg";
			System.out.println("savePath="+savePath);
			return savePath;
		}
}

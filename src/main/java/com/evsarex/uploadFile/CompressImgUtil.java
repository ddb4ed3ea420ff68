/*
 * Shrinks an image file in place: files of about 150,000 bytes or more are decoded with a
 * downsampling factor, re-encoded as JPEG and written back over the source. compressImg picks the
 * sample size and pixel format, compressBmpToFile runs one or two JPEG passes and does the write,
 * and saveCompressLog prints the sizes and elapsed time.
 */
package com.evsarex.uploadFile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evsarex.utils.DateUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 压缩图片文件为指定大小
 * 
 */
public class CompressImgUtil {

	public static final int compressFileSizeLimit = 150000;//压缩文件大小（小于该值（约150KB）则不压缩）
	public static final int preferredConfigFileSizeLimit = 1000000;//大于该值（约1,000KB）时使用RGB_565格式解码
	public static final int compressedFilelimitS = 1024 * 300;//压缩后文件大小阈值（大于300KB时再次压缩）
	
	public static final int compressedFilelimitSS = 1024 * 1024 * 10;//压缩前原文件最大值（10M）


	/**
	 * 压缩图片，结果写回原文件
	 * 
	 * @param srcPath
	 * @return
	 */
	public static File compressImg(String srcPath) {

		long startTime = new Date().getTime();//压缩开始时间（毫秒）
		File localTargetFile = new File(srcPath);
		long srcFileSize = localTargetFile.length();

		// A missing file reports length 0, so it falls into this branch and is returned untouched.
		if (srcFileSize < compressFileSizeLimit) {//判断图片是否需要压缩
			System.out.println("压缩日志：大小满足上传条件，不做压缩处理。");
		} else {

			if (localTargetFile.exists()) {


				//==================开始压缩===================
				BitmapFactory.Options options = new BitmapFactory.Options();//声明位图选项
				options.inJustDecodeBounds = true;//只解码边界，不加载像素

				NBSBitmapFactoryInstrumentation.decodeFile(srcPath, options);
				// Integer division, keeping the larger ratio; for example, 3000x4000 gives
				// 3000/720=4 and 4000/1280=3, so the factor stays 4.
				int xy = 1;
				if (options.outWidth > 720) {
					xy = options.outWidth / 720;
				}
				if (options.outHeight > 1280 && options.outHeight / 1280 > xy) {
					xy = options.outHeight / 1280;
				}

				//获取图片信息，配置新的界限
				options.inJustDecodeBounds = false;//恢复完整解码
				options.inSampleSize = xy;//采样比例

				// RGB_565 uses 2 bytes per pixel instead of 4 for the default ARGB_8888, which
				// cuts decode memory for large sources.
				if (localTargetFile.length() > preferredConfigFileSizeLimit) {
					options.inPreferredConfig = Bitmap.Config.RGB_565; //设置首选格式
				}
				Bitmap bitmap = null;

				try {//防止OOM发生
					// On OutOfMemoryError, bitmap stays null and the source file is left as it
					// was.
					bitmap = NBSBitmapFactoryInstrumentation.decodeFile(srcPath, options);
				} catch (java.lang.OutOfMemoryError e) {
					//注意捕获异常，避免OOM
					e.printStackTrace();
				}

				if (bitmap != null) {
					//压缩图片到目标文件
					compressBmpToFile(bitmap, localTargetFile, srcFileSize, startTime);
				}
				//释放内存
				System.gc();
			}
			
		}

		return localTargetFile;
	}

	/**
	 * 压缩图片到目标文件
	 * 
	 * @param bitmap
	 *            压缩前的位图
	 * @param localTargetFile
	 *            压缩后的目标文件
	 * @param srcFileSize
	 *            压缩前原文件大小
	 * @param startTime
	 *            压缩开始时间（毫秒）
	 * 
	 */
	public static void compressBmpToFile(Bitmap bitmap, File localTargetFile, long srcFileSize,
			long startTime) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 80;//默认压缩质量
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

		//超过压缩后文件大小阈值时再压缩一次
		if (baos.toByteArray().length > compressedFilelimitS) {
			baos.reset();
			int subQuality = quality - 20;
			bitmap.compress(Bitmap.CompressFormat.JPEG, subQuality, baos);
		}
			
		try {
			//写入目标文件
			FileOutputStream fos = new FileOutputStream(localTargetFile);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if the write threw, so the logged size is whatever is then on disk.
		saveCompressLog(startTime, srcFileSize, localTargetFile);

		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 输出压缩后的结果日志
	 * 
	 * @param localTargetFile
	 *            压缩后的目标本地图片文件
	 * @param startTime
	 *            压缩开始时间（毫秒）
	 * @param srcFileSize
	 *            压缩前原文件大小
	 */
	public static void saveCompressLog(long startTime, long srcFileSize, File localTargetFile) {

		try {
			long resultSize = localTargetFile.length();//压缩成功后的文件大小

			long endTimeMillis = System.currentTimeMillis();
			// endTime is in seconds while startTime is in milliseconds; the printed difference
			// uses milliseconds on both sides.
			long endTime = endTimeMillis / 1000;

			String centerStr = "" + DateUtils.getDate(endTime + "");
			String info = "[" + centerStr + "]、 ";
			info += "压缩前=" + srcFileSize + " bytes、  " + startTime + "、  " + endTime + "、压缩成功后=" + resultSize
					+ " bytes、  时间差是：" + (endTimeMillis-startTime)  +"ms" ;

			System.out.println("压缩日志：" + info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	


}

/*
 * Stamps the current date-time string, plus an optional address, onto photos and writes them as
 * JPEG files, optionally scaling them first. A zip level chooses the path. Level 0 writes at
 * quality 100 with no scaling, while levels 1, 2 and any other value scale the image to sizes from
 * an attribute array and write at quality 100, 95 or 80. SizeReduction draws the text and writes
 * to a given path. onActivityResult_Loc loads a bitmap from a content URI, reads the attributes
 * through DatabaseHelper, writes without text to a fresh file under PHOTO_DIR and returns that
 * path; after a successful write both methods recycle the bitmaps they used.
 */
package com.lorroza.cus.client.pub.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class PhotoViewList {
	
	/**
	 * picDir is the full output file path, not a folder. When ziplevel is non-zero, attr[0] is the
	 * target short-edge length and must parse as an integer. IOExceptions are only printed, so a
	 * failed write goes unreported to the caller.
	 */
	public static void SizeReduction(Context context, int ziplevel, String picDir, String[] attr, Bitmap bitmapOriginal, String addr) {
		if (ziplevel == 0) { // 压缩程度：不压
				// At level 0 the text is drawn straight onto bitmapOriginal, so it must be a
				// mutable bitmap, since a Canvas cannot wrap an immutable one. A null or already
				// recycled bitmap writes nothing.
				if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
					try {
						int rate = 100;
						int w = bitmapOriginal.getWidth();
						int h = bitmapOriginal.getHeight();
						// 在图片上添加： 当前时间 & 当前定位地点
						Canvas canvas = new Canvas(bitmapOriginal);
						Resources resources = context.getResources();
						float scale = resources.getDisplayMetrics().density; // 获得手机的像素密度
						TextPaint textPaint = new TextPaint();
						String dt = DateStr.datetimeStr2();
						if (addr != null && addr.length() > 0) {
							dt += " " + addr;
						}
						textPaint.setColor(0xFFFF956E);
						Typeface font = Typeface.create("宋体", Typeface.NORMAL);
						textPaint.setTypeface(font);
						textPaint.setTextSize(30);
						// 计算文本框 Layout object
						StaticLayout layout = new StaticLayout(dt, textPaint, (int) (w * 0.8), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
						// 将时间和地点信息画到图片中去
						canvas.save();
						// The layout wraps within 80% of the width and is shifted right by 10% and
						// down 20 px, which centres the box horizontally: for w = 1000 the text
						// wraps at 800 px and starts at x = 100.
						canvas.translate((int) (w * 0.1), 20);// 绘制的起始位置
						layout.draw(canvas);// 绘制上去，重要
						canvas.restore();
						
						// 压缩并写入文件
						FileOutputStream out = new FileOutputStream(picDir);
						if (bitmapOriginal != null) {
							bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, rate, out);
						}
						out.close();
						// The caller's bitmap is unusable after this recycle.
						if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
							bitmapOriginal.recycle();
						}

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} else if (ziplevel != 0) {

			// Levels 1, 2 and every other non-zero value, negatives included, map to JPEG quality
			// 100, 95 and 80.
			int rate = 0;
			if (ziplevel == 1) { // 压缩程度：送检
				rate = 100;
			} else if (ziplevel == 2) { // 压缩程度：较高
				rate = 95;
			} else { // 压缩程度：最高
				rate = 80;
			}

							if (bitmapOriginal != null) {
								try {
									
									
									int w = bitmapOriginal.getWidth();
									int h = bitmapOriginal.getHeight();
									int width = Integer.parseInt(attr[0]);
									int height = Integer.parseInt(attr[1]);
									System.out.println("width===" + width);
									System.out.println("height===" + height);
									System.out.println("w===" + w);
									System.out.println("h===" + h);

									// 短边缩放到 width，保持宽高比
									if (w > h) {
										// The short edge becomes width and the long edge keeps the
										// ratio: a 4000x3000 bitmap with width 1080 gives w =
										// (int)(1080 * 1.333...) = 1440 and h = 1080, the cast
										// dropping any fraction.
										w = (int) (width * (w * 1.0 / h)); // 比例处理
										h = width;
									} else {
										h = (int) (width * (h * 1.0 / w));
										w = width;
									}
									Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapOriginal, w, h, true);
									
									// 在图片上添加： 当前时间 & 当前定位地点
									Canvas canvas = new Canvas(newBitmap);
									Resources resources = context.getResources();
									float scale = resources.getDisplayMetrics().density; // 获得手机的像素密度
									TextPaint textPaint = new TextPaint();
									String dt = DateStr.datetimeStr2();
									if (addr != null && addr.length() > 0) {
										dt += " " + addr;
									}
									textPaint.setColor(0xFFFF956E);
									Typeface font = Typeface.create("宋体", Typeface.NORMAL);
									textPaint.setTypeface(font);
									// Text size follows the shrink factor times three, measured
									// against the original width: for width 1080 and an original
									// width of 4000, filt = 3240 / 4000 = 0.81 and the size is
									// 24.3.
									float filt = (float)(width*3)/bitmapOriginal.getWidth();
									textPaint.setTextSize(30*filt);
									// 计算文本框 Layout object
									StaticLayout layout = new StaticLayout(dt, textPaint, (int) (width * 0.8), Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
									// 将时间和地点信息画到图片中去
									canvas.save();
									// Wrapping and offset use width, the short edge, not the
									// scaled image width: for width 1080 the text wraps at 864 px
									// and starts at x = 108.
									canvas.translate((int) (width * 0.1), 20);// 绘制的起始位置
									layout.draw(canvas);// 绘制上去，重要
									canvas.restore();
									
									FileOutputStream out = new FileOutputStream(picDir);
									if (newBitmap != null) {
										newBitmap.compress(Bitmap.CompressFormat.JPEG, rate, out);
									}
									// If the scaled copy and the original refer to the same
									// bitmap, the isRecycled check skips the second recycle.
									if (newBitmap != null && !newBitmap.isRecycled()) {
										newBitmap.recycle();
									}
									if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
										bitmapOriginal.recycle();
									}
									// Here close follows the recycles; the JPEG bytes were already
									// written to the stream by compress.
									out.close();

								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					   }
	
	/**
	 * 响应拍照API返回的结果,  图片的本地存储版
	 * @param uri : 那个存储图片的位置
	 * @param dh
	 * @param PHOTO_DIR
	 * @param context
	 * @return 返回图片的物理路径
	 */
	public static String onActivityResult_Loc(Uri uri, DatabaseHelper dh, File PHOTO_DIR, Context context) { 
		// With no stored user, the defaults 320, 480 and level 1 are used; otherwise the
		// attributes come from the record for the user's phone number and may be null.
		String[] attr = null;
		if(dh.getUserInfo() == null){
			attr = new String[]{"320","480","1"};
		}else{
			attr = dh.queryImageAttr(dh.getUserInfo().getTelphone());
		}
		//图片质量参数
		int ziplevel = 0; //图片质量
		// The level stays 0 when attr is null, has fewer than three entries or has an empty third
		// entry. The scaling branch below therefore only runs with at least three entries, and a
		// non-numeric third entry throws NumberFormatException.
		if(attr != null && attr.length>2 && !"".equals(attr[2])){
			ziplevel = Integer.parseInt(attr[2]);
		}

		// A random UUID makes name clashes between calls practically impossible; the bytes written
		// are JPEG whatever the extension says.
		String picname = UUID.randomUUID().toString() + ".png"; // 生成一个随机的唯一的名字
		String picDir = null; // 图片的物理路径

		System.out.println("uri" + uri);
		
		Bitmap bitmapOriginal = null;

		try {
			bitmapOriginal = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

		} catch (OutOfMemoryError exOutOfMemory) {
			// On running out of memory, the image is decoded again from uri.getPath() with
			// inSampleSize 4, which gives a quarter of the width and height. decodeFile returns
			// null when that path cannot be opened, and the method then returns null.
			System.gc();
			System.out.println(exOutOfMemory + "=OutOfMemoryError");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			options.inPurgeable = true;
			options.inInputShareable = true;
			bitmapOriginal = BitmapFactory.decodeFile(uri.getPath(), options);
		} catch (FileNotFoundException e) {
			// A failed load leaves bitmapOriginal null, so the method ends by returning null.
			picDir = null;
			e.printStackTrace();
		} catch (IOException e) {
			picDir = null;
			e.printStackTrace();
		}

		if (ziplevel == 0) { // 压缩程度：不压
				if (bitmapOriginal != null) {
					try {
						// Level 0 writes the bitmap as loaded, at quality 100 and without text;
						// picDir is reset to null if the write fails.
						picDir = PHOTO_DIR + "/" + picname; // 图片的物理路径
						// 压缩并写入文件
						FileOutputStream out = new FileOutputStream(picDir);
						if (bitmapOriginal != null) {
							bitmapOriginal.compress(Bitmap.CompressFormat.JPEG, 100, out);
						}
						out.close();
						if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
							bitmapOriginal.recycle();
						}

					} catch (IOException e) {
						picDir = null;
						e.printStackTrace();
					}
				}
		} else if (ziplevel != 0) {

			picDir = PHOTO_DIR + "/" + picname; // 图片的物理路径
			int rate = 0;
			if (ziplevel == 1) { // 压缩程度：送检
				rate = 100;
			} else if (ziplevel == 2) { // 压缩程度：较高
				rate = 95;
			} else { // 压缩程度：最高
				rate = 80;
			}

							if (bitmapOriginal != null) {
								try {
									picDir = PHOTO_DIR + "/" + picname; // 图片的物理路径
									int w = bitmapOriginal.getWidth();
									int h = bitmapOriginal.getHeight();
									int width = Integer.parseInt(attr[0]);
									int height = Integer.parseInt(attr[1]);
									
									// Unlike SizeReduction, both edges come straight from attr and
									// are swapped for landscape images. With the defaults 320 and
									// 480, a 4000x3000 photo becomes 480x320 and a 3000x4000 photo
									// becomes 320x480, so the ratio holds only when the source
									// already has it.
									if (w > h) {
										h = width;
										w = height;
									} else {
										w = width;
										h =  height;
									}
									Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapOriginal, w, h, true);
									// 压缩并写入文件
									FileOutputStream out = new FileOutputStream(picDir);
									if (newBitmap != null) {
										newBitmap.compress(Bitmap.CompressFormat.JPEG, rate, out);
									}
									out.close();
									if (newBitmap != null && !newBitmap.isRecycled()) {
										newBitmap.recycle();
									}
									if (bitmapOriginal != null && !bitmapOriginal.isRecycled()) {
										bitmapOriginal.recycle();
									}

								} catch (IOException e) {
									picDir = null;
									e.printStackTrace();
								}
							}
						}
		// The bitmapOriginal reference stays non-null after recycle, so this returns picDir
		// whenever a bitmap was loaded; picDir itself is null if writing failed.
		return bitmapOriginal == null ? null : picDir;
	}
 
}

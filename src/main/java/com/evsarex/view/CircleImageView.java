/*
 * Paints the view's image as a circle: onDraw gets a bitmap for the current drawable, maps it with
 * a centre-crop matrix into a BitmapShader and draws one circle with it. The cached mBitmap and
 * the mOwnBitmap flag are shared by the image setters, onSizeChanged and onDraw: every setter
 * calls resetBitmap, which recycles a bitmap this view drew itself and clears the cache so the
 * next draw rebuilds it. A bitmap taken from a BitmapDrawable is reused as is and is never
 * recycled here.
 */
package com.evsarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按居中裁剪铺满控件后，只显示内切圆以内的部分。
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/** 当前图片对应的位图；图片改变时置空，绘制时重新取得 */
	private Bitmap mBitmap;
	/** 由非位图图片画出来的位图，由本控件创建，需要时回收 */
	private boolean mOwnBitmap;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetBitmap();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		resetBitmap();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		resetBitmap();
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		resetBitmap();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A bitmap drawn from a non-bitmap drawable depends on the view size.
		if (mOwnBitmap) {
			resetBitmap();
		}
	}

	private void resetBitmap() {
		if (mOwnBitmap && mBitmap != null) {
			// Only bitmaps this view created are recycled; a BitmapDrawable's bitmap belongs to
			// that drawable.
			mBitmap.recycle();
		}
		mBitmap = null;
		mOwnBitmap = false;
		invalidate();
	}

	/**
	 * The drawable's own bitmap when it is a BitmapDrawable; any other drawable (a colour, a
	 * transition while an image fades in) is drawn into a bitmap of the content size.
	 */
	private Bitmap getBitmap(Drawable drawable, int width, int height) {
		if (drawable instanceof BitmapDrawable) {
			mOwnBitmap = false;
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A colour drawable reports no intrinsic size (-1), so the content size is used instead.
		int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
		int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		mOwnBitmap = true;
		return bitmap;
	}

	/**
	 * Draws the image centre-cropped into the content area (inside the padding), clipped to the
	 * largest circle centred in it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (drawable == null || width <= 0 || height <= 0) {
			return;
		}
		// Recycling the view's own bitmap here forces the isRecycled check below to redraw the
		// drawable, so a non-bitmap drawable is re-rendered on every frame.
		if (mOwnBitmap && mBitmap != null) {
			// A non-bitmap drawable (e.g. a running transition) may change between frames.
			mBitmap.recycle();
		}
		if (mBitmap == null || mBitmap.isRecycled()) {
			mBitmap = getBitmap(drawable, width, height);
			if (mBitmap == null) {
				return;
			}
		}
		int bw = mBitmap.getWidth();
		int bh = mBitmap.getHeight();
		if (bw <= 0 || bh <= 0) {
			return;
		}

		float scale;
		float dx = 0;
		float dy = 0;
		// Cross-multiplying compares aspect ratios without division: a 200x100 bitmap in 100x100
		// content gives 20000 > 10000, so scale = 1 and dx = (100 - 200) / 2 = -50, trimming 50 px
		// from each side.
		if (bw * height > width * bh) {
			scale = height / (float) bh;
			dx = (width - bw * scale) * 0.5f;
		} else {
			scale = width / (float) bw;
			dy = (height - bh * scale) * 0.5f;
		}
		mShaderMatrix.setScale(scale, scale);
		// Padding is added so shader coordinates match the canvas, where the content starts after
		// the padding.
		mShaderMatrix.postTranslate(dx + getPaddingLeft(), dy + getPaddingTop());

		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		// Half the shorter side, e.g. 120x80 content gives radius 40 centred at (60, 40) plus the
		// padding offsets.
		float radius = Math.min(width, height) / 2f;
		canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mBitmapPaint);
	}
}

/*
 * Loads images into ImageViews through Picasso; each with* method picks the source (URL string or
 * local File), the placeholder and error drawables, the cache policy, and a sizing or
 * transformation. An empty address returns early, except in withxt and withtx, which set a default
 * drawable instead. The two width-scaling transformations read their target view from the static
 * field imageview, which the with* methods using them set just before starting the request.
 * Because Picasso runs a transform after decoding, the width used is that of whatever view the
 * field holds at that moment. CircleTransform cuts a centred circle with a white ring, and
 * RoundTransform rounds the corners.
 */
package com.ixvoro.yidongbangong_lhjwt.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ixvoro.yidongbangong_lhjwt.Appli_Child;
import com.ixvoro.yidongbangong_lhjwt.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.File;

public class ImageLoader {
	
	/**
	 * Written by withhttp, withtx, withfile, withpath, withSize and withhttpSize; read only by
	 * transformation and transformation2 to get the target width.
	 */
	public static ImageView imageview;
	/**
	 * One shared tag for the withpath and withSize requests, so Picasso's tag-based pause, resume
	 * or cancel acts on all of them together.
	 */
	public static Object tag = new Object();

	public static void with(Context context, String address,
			ImageView imageview) {
		if (TextUtils.isEmpty(address))
			return;
		// fit() waits until the view is measured and scales the image to its bounds.
		Picasso.with(context).load(address).fit()
				.placeholder(R.drawable.icon_stub)
				.error(R.drawable.icon_error).into(imageview);
	}

	public static void withlogo(Context context, String address,
			ImageView imageview) {
		if (TextUtils.isEmpty(address))
			return;
		// RoundTransform(15) rounds corners with a 15-pixel radius.
		Picasso.with(context).load(address).fit()
				.transform(new RoundTransform(15))
				.placeholder(R.drawable.ic_launcher)
				.error(R.drawable.ic_launcher).into(imageview);
	}

	public static void withxt(Context context, String address,
			ImageView imageview) {
		if (TextUtils.isEmpty(address)) {// 显示默认图片
			imageview.setImageResource(R.drawable.frag2_gzzj);
			return;
		}
		Picasso.with(context).load(address).fit()
				.placeholder(R.drawable.frag2_gzzj)
				.error(R.drawable.frag2_gzzj).into(imageview);
	}

	public static void withhttp(Context context, String address,
			ImageView imageview1) {
		if (TextUtils.isEmpty(address))
			return;
		imageview = imageview1;
		// NO_CACHE and NO_STORE skip reading and writing Picasso's memory cache; RGB_565 uses 2
		// bytes per pixel instead of 4 and drops alpha.
		Picasso.with(context).load(address).transform(transformation)
				.config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageview1);
	}

	public static void withtx(Context context, String address,
			ImageView imageview1) {
		// Stored before the empty check, so the default avatar is set on this view.
		imageview = imageview1;
		if (TextUtils.isEmpty(address)) {// 显示默认图片
			imageview.setImageResource(R.drawable.xgtx_mr);
			return;
		}
		Picasso.with(context).load(address).transform(new CircleTransform())
				.placeholder(R.drawable.xgtx_mr).error(R.drawable.xgtx_mr)
				.into(imageview);
	}

	public static void withfile(Context context, String address,
			ImageView imageview1) {
		if (TextUtils.isEmpty(address))
			return;
		imageview = imageview1;
		Picasso.with(context).load(new File(address)).transform(transformation)
				.config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageview1);
	}

	public static void withpath(Context context, String address, ImageView im) {
		if (TextUtils.isEmpty(address))
			return;
		imageview = im;
		Picasso.with(context).load(new File(address)).transform(transformation)
				.tag(tag).config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.placeholder(R.drawable.icon_stub)
				.error(R.drawable.icon_error).into(imageview);
	}

	public static void withSize(Context context, String address, int size,
			ImageView im) {
		if (TextUtils.isEmpty(address))
			return;
		imageview = im;
		// Example: size 200 decodes the file to exactly 200x200, with centerCrop trimming the
		// longer side; the width transformations are not used here.
		Picasso.with(context).load(new File(address)).resize(size, size)
				.centerCrop().tag(tag).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.config(Bitmap.Config.RGB_565)
				.placeholder(R.drawable.icon_stub)
				.error(R.drawable.icon_error).into(imageview);
	}

	public static void withhttpSize(Context context, String address,
			ImageView im) {
		if (TextUtils.isEmpty(address))
			return;
		imageview = im;
		// transformation2 scales exactly as transformation does and differs only in its key().
		Picasso.with(context).load(address).transform(transformation2)
				.config(Bitmap.Config.RGB_565)
				.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
				.placeholder(R.drawable.icon_stub)
				.error(R.drawable.icon_error).into(imageview);

	}

	/**
	 * 按ImageView宽度缩小图片
	 */
	public static Transformation transformation = new Transformation() {

		@Override
		public Bitmap transform(Bitmap source) {

			// Worked example: view width 300 and source 1200x800 give aspect ratio 0.667 and
			// target height 200, so the result is 300x200; a source 200 wide is returned as is, so
			// images are only shrunk, never enlarged.
			final int desiredWidth = imageview.getWidth();

			int targetWidth = desiredWidth;

			// Only resize if the image is larger than the desired dimensions.
			boolean exceedsWidth = source.getWidth() < targetWidth;
			// exceedsWidth is true when the bitmap is narrower than the view, so narrower and
			// zero-width bitmaps pass through untouched.
			if (source.getWidth() == 0 || exceedsWidth) {

				return source;
			}

			// Resize the image to fit the desired dimensions.
			final double aspectRatio = (double) source.getHeight()
					/ (double) source.getWidth();
			final int targetHeight = (int) (targetWidth * aspectRatio);
			// A view not yet laid out (width 0), or a very wide and short source whose height
			// truncates to 0, ends here with the original bitmap.
			if (targetHeight == 0 || targetWidth == 0) {

				return source;
			}
			final Bitmap result = Bitmap.createScaledBitmap(source, targetWidth,
					targetHeight, false);
			// Picasso's Transformation contract expects the input to be recycled whenever a
			// different bitmap is returned.
			if (result != source) {
				// Same bitmap is returned if sizes are the same
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			// A constant key, so the view width is not part of Picasso's cache key for this
			// transform.
			return "transformation desiredWidth";
		}
	};

	public static Transformation transformation2 = new Transformation() {

		@Override
		public Bitmap transform(Bitmap source) {

			final int desiredWidth = imageview.getWidth();

			int targetWidth = desiredWidth;

			// Only resize if the image is larger than the desired dimensions.
			boolean exceedsWidth = source.getWidth() < targetWidth;
			if (source.getWidth() == 0 || exceedsWidth) {

				return source;
			}

			// Resize the image to fit the desired dimensions.
			final double aspectRatio = (double) source.getHeight()
					/ (double) source.getWidth();
			final int targetHeight = (int) (targetWidth * aspectRatio);
			if (targetHeight == 0 || targetWidth == 0) {

				return source;
			}
			final Bitmap result = Bitmap.createScaledBitmap(source, targetWidth,
					targetHeight, false);
			if (result != source) {
				// Same bitmap is returned if sizes are the same
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			return "transformation2 desiredWidth";
		}
	};
	
	 public static class CircleTransform implements Transformation {
			/**
			 * Ring thickness in pixels; the stroke is centred on the circle's edge.
			 */
			private int mBorderWidth = 10;
			/**
			 * Resolved when the object is built, so Appli_Child.getMyContext() must already return
			 * a context when a CircleTransform is created.
			 */
			private int mBorderColor = ContextCompat.getColor(
					Appli_Child.getMyContext(), R.color.white);

			@Override
			public Bitmap transform(Bitmap source) {
				// Example: 600x400 gives size (int)(400/1.2) = 333, x = 133 and y = 33, so a
				// 333-pixel square is taken from the centre and about a sixth of the shorter side
				// is dropped.
				int size = (int) (Math.min(source.getWidth(), source.getHeight()) / 1.2);
				int x = (source.getWidth() - size) / 2;
				int y = (source.getHeight() - size) / 2;

				Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
				if (squaredBitmap != source) {
					source.recycle();
				}

                Bitmap.Config config = source.getConfig();
                // Bitmaps that report no config fall back to ARGB_8888.
                if(config==null){
                    config = Bitmap.Config.ARGB_8888;
                }
				Bitmap bitmap = Bitmap.createBitmap(size, size, config);

				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				BitmapShader shader = new BitmapShader(squaredBitmap,
						BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
				paint.setShader(shader);
				paint.setAntiAlias(true);

				Paint paint1 = new Paint();
				paint1.setStyle(Paint.Style.STROKE);
				paint1.setStrokeWidth(mBorderWidth);
				paint1.setColor(mBorderColor);
				paint1.setStrokeCap(Paint.Cap.ROUND);
				paint1.setAntiAlias(true);

				float r = size / 2f;
				// Example: size 333 with a 10-pixel border puts the centre at 166.5 and the radius
				// at 156.5; the stroke spans 151.5 to 161.5, leaving 5 pixels between ring and
				// edge.
				float radius = (size - mBorderWidth * 2) / 2f;

				canvas.drawCircle(r, r, radius, paint);
				// Drawn after the image fill, so the ring lies on top of the image's edge.
				canvas.drawCircle(r, r, radius, paint1);

				// squaredBitmap is only reached through the shader, so it can be recycled once
				// both circles are drawn.
				squaredBitmap.recycle();
				return bitmap;
			}

			@Override
			public String key() {
				// A constant key, so border width and colour are not part of the cache key.
				return "Circle";
			}
		}
	 
	    public static class RoundTransform implements Transformation {

	        /**
	         * Used for both the x and y corner radii.
	         */
	        private int radius;

	        /**
	         * 构造函数
	         * @param radius 半径
	         */
	        public RoundTransform(int radius) {
	            this.radius = radius;
	        }


	        @Override
	        public Bitmap transform(Bitmap source) {
	            int width = source.getWidth();
	            int height = source.getHeight();


	            //创建一个和原始图片一样大小位图
	            Bitmap roundConcerImage = Bitmap.createBitmap(width, height,source. getConfig());
	            //创建带有位图roundConcerImage的画布
	            Canvas canvas = new Canvas(roundConcerImage);
	            Paint paint = new Paint();
	            paint.setAntiAlias(true);//去除边角锯齿

	            //渲染器
	            BitmapShader bitmapShader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
	            paint.setShader(bitmapShader);
	            RectF rect = new RectF(new Rect(0, 0, width, height));
	            //把传入的bitmap绘制到圆角矩形区域内
	            canvas.drawRoundRect(rect, radius, radius, paint);
	            //再把原来的bitmap绘制到原来的区域
	            paint.setFilterBitmap(true);
	            // With SRC_IN, the second draw of source keeps only pixels where the rounded
	            // rectangle already painted, so the corners stay empty.
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	            canvas.drawBitmap(source, 0f, 0f, paint);

	            // A new bitmap is always returned, so the source is always recycled.
	            source.recycle();
	            return roundConcerImage;
	        }

	        @Override
	        public String key() {
	            // The radius is in the key, so different radii are cached as separate entries.
	            return "round : radius = " + radius;
	        }
	    }
}

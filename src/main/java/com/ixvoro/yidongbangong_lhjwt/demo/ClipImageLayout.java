package com.ixvoro.yidongbangong_lhjwt.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 头像裁剪：the picture can be moved and pinch-zoomed under a fixed square frame, and clip()
 * returns what lies inside the frame. The frame spans the width less a margin on each side and is
 * centred vertically; the picture always covers it.
 */
public class ClipImageLayout extends RelativeLayout {
    /**
     * 裁剪框左右边距（dp）
     */
    private static final int HORIZONTAL_PADDING = 20;
    private ClipZoomImageView mZoomImageView;
    private ClipBorderView mClipBorderView;
    private int mHorizontalPadding;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                HORIZONTAL_PADDING, getResources().getDisplayMetrics());
        mZoomImageView = new ClipZoomImageView(context);
        mClipBorderView = new ClipBorderView(context);
        addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mClipBorderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mZoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪图片
     * @return the square inside the frame, at screen resolution
     */
    public Bitmap clip() {
        return mZoomImageView.clip();
    }

    /**
     * The frame in the coordinates of a child that fills this layout.
     */
    private RectF getFrame(View child) {
        float size = child.getWidth() - 2 * mHorizontalPadding;
        float top = (child.getHeight() - size) / 2;
        return new RectF(mHorizontalPadding, top, mHorizontalPadding + size, top + size);
    }

    /**
     * The picture, placed by a matrix that a drag moves and a pinch scales.
     */
    private class ClipZoomImageView extends ImageView {
        private final Matrix mMatrix = new Matrix();
        private final ScaleGestureDetector mScaleGestureDetector;
        /**
         * Scale at which the picture just covers the frame; zoom stays between it and four times
         * it.
         */
        private float mMinScale = 1;
        private float mLastX, mLastY;
        private int mLastPointerCount;
        /**
         * The matrix is fitted once the picture and the view size are both known.
         */
        private boolean mFitted;

        ClipZoomImageView(Context context) {
            super(context);
            setScaleType(ScaleType.MATRIX);
            mScaleGestureDetector = new ScaleGestureDetector(context,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scale = getScale();
                            float factor = detector.getScaleFactor();
                            float target = Math.max(mMinScale, Math.min(mMinScale * 4, scale * factor));
                            mMatrix.postScale(target / scale, target / scale,
                                    detector.getFocusX(), detector.getFocusY());
                            keepFrameCovered();
                            setImageMatrix(mMatrix);
                            return true;
                        }
                    });
        }

        @Override
        public void setImageBitmap(Bitmap bm) {
            super.setImageBitmap(bm);
            mFitted = false;
            fit();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mFitted = false;
            fit();
        }

        /**
         * Scales the picture to just cover the frame and centres it.
         */
        private void fit() {
            Drawable d = getDrawable();
            if (mFitted || d == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            RectF frame = getFrame(this);
            int dw = d.getIntrinsicWidth();
            int dh = d.getIntrinsicHeight();
            mMinScale = Math.max(frame.width() / dw, frame.height() / dh);
            mMatrix.reset();
            mMatrix.postScale(mMinScale, mMinScale);
            mMatrix.postTranslate((getWidth() - dw * mMinScale) / 2, (getHeight() - dh * mMinScale) / 2);
            setImageMatrix(mMatrix);
            mFitted = true;
        }

        private float getScale() {
            float[] values = new float[9];
            mMatrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private RectF getMatrixRect() {
            Drawable d = getDrawable();
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            mMatrix.mapRect(rect);
            return rect;
        }

        /**
         * Moves the picture back so that no part of the frame is left uncovered.
         */
        private void keepFrameCovered() {
            RectF rect = getMatrixRect();
            RectF frame = getFrame(this);
            float dx = 0, dy = 0;
            if (rect.left > frame.left) {
                dx = frame.left - rect.left;
            } else if (rect.right < frame.right) {
                dx = frame.right - rect.right;
            }
            if (rect.top > frame.top) {
                dy = frame.top - rect.top;
            } else if (rect.bottom < frame.bottom) {
                dy = frame.bottom - rect.bottom;
            }
            mMatrix.postTranslate(dx, dy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (getDrawable() == null) {
                return true;
            }
            mScaleGestureDetector.onTouchEvent(event);
            // The drag follows the centre of all fingers; it restarts when a finger is added or
            // lifted, so the picture does not jump.
            int pointerCount = event.getPointerCount();
            float x = 0, y = 0;
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x /= pointerCount;
            y /= pointerCount;
            if (pointerCount != mLastPointerCount) {
                mLastX = x;
                mLastY = y;
                mLastPointerCount = pointerCount;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepFrameCovered();
                    setImageMatrix(mMatrix);
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mLastPointerCount = 0;
                    break;
            }
            return true;
        }

        Bitmap clip() {
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            RectF frame = getFrame(this);
            return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top,
                    (int) frame.width(), (int) frame.height());
        }
    }

    /**
     * The frame: a white square with the area around it dimmed.
     */
    private class ClipBorderView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float mBorderWidth;

        ClipBorderView(Context context) {
            super(context);
            mBorderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                    getResources().getDisplayMetrics());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            RectF frame = getFrame(this);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#AA000000"));
            canvas.drawRect(0, 0, getWidth(), frame.top, mPaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), mPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, mPaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(mBorderWidth);
            canvas.drawRect(frame, mPaint);
        }
    }
}

/*
 * Builds its layout in code: a title bar, the SignView pad weighted to take the remaining height,
 * and a row of two equal-width buttons. The pad keeps its own bitmap, created in onSizeChanged,
 * and each finished stroke is drawn into it. save() compresses that bitmap, so the pad must have
 * been laid out before saving can produce an image. A previous signature from the intent is held
 * in the view and scaled onto the bitmap each time the pad gets a size.
 */
package com.ixvoro.yidongbangong_lhjwt.writename;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvoro.yidongbangong_lhjwt.BaseActivity;
import com.ixvoro.yidongbangong_lhjwt.secutil.ShowDialog;
import com.ixvoro.yidongbangong_lhjwt.util.CommonClass;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 手写签名：a finger-drawing pad with 清除 and 保存. The "path" extra is the previous signature
 * (may be empty), which the pad starts with. 保存 writes the pad as a PNG into the image folder
 * and returns its path under "path" with RESULT_OK; an empty pad is not saved.
 */
public class SignaemActivity extends BaseActivity {
    private SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout lin = new LinearLayout(this);
        lin.setOrientation(LinearLayout.VERTICAL);
        lin.setBackgroundColor(Color.parseColor("#EEEEEE"));

        TextView title = new TextView(this);
        title.setText("手写签名");
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.parseColor("#1E90FF"));
        lin.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        signView = new SignView(this);
        // Height 0 with weight 1 gives the pad all the height left after the title and the button
        // row.
        LinearLayout.LayoutParams lpSign = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        lpSign.setMargins(dp(10), dp(10), dp(10), dp(10));
        lin.addView(signView, lpSign);

        LinearLayout lin_btn = new LinearLayout(this);
        lin_btn.setOrientation(LinearLayout.HORIZONTAL);
        Button btn_clear = new Button(this);
        btn_clear.setText("清除");
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        Button btn_save = new Button(this);
        btn_save.setText("保存");
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        lin_btn.addView(btn_clear, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        lin_btn.addView(btn_save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        lin.addView(lin_btn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(lin);

        // A path that is empty or names no existing file leaves the pad blank and unsigned.
        String path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // decodeFile returns null for a file it cannot decode; setSignature then leaves signed
            // false, so save still asks for a signature.
            signView.setSignature(BitmapFactory.decodeFile(path));
        }
    }

    private void save() {
        // signed is set by a finished stroke or by a non-null previous signature, so saving an
        // unchanged previous signature still writes a new file.
        if (!signView.isSigned()) {
            ShowDialog.showToast(this, "请先签名");
            return;
        }
        // The name joins the image folder, the value of CommonClass.getDateTime2() and the suffix
        // qm.png; two saves with the same getDateTime2 value target the same file.
        String path = CommonClass.getImagePath() + File.separator + CommonClass.getDateTime2() + "qm.png";
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            signView.getSignature().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the stream is closed quietly, the activity stays open and no result is
            // set.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            ShowDialog.showToast(this, "签名保存失败");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Converts dp to pixels for this screen, truncated toward zero; for example, 48 dp at density
     * 2.0 gives 96 px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * White pad that records finger strokes into a bitmap of its own size.
     */
    private static class SignView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap bitmap;
        private Canvas canvas;
        /**
         * Previous signature, drawn onto the pad once it has a size.
         */
        private Bitmap previous;
        /**
         * This becomes true once a stroke ends or a non-null previous signature is set, and only
         * clear() makes it false again.
         */
        private boolean signed;
        /**
         * The previous touch position, stored after every event so that ACTION_MOVE can use it as
         * the curve's control point.
         */
        private float lastX, lastY;

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                    context.getResources().getDisplayMetrics()));
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // A new blank bitmap is made on each size change, so strokes drawn before a resize are
            // lost; only previous is drawn back.
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            if (previous != null) {
                // The previous signature is stretched to fill the whole pad, without keeping its
                // aspect ratio.
                canvas.drawBitmap(previous, null, new Rect(0, 0, w, h), null);
            }
        }

        void setSignature(Bitmap signature) {
            previous = signature;
            signed = signature != null;
        }

        boolean isSigned() {
            return signed;
        }

        /**
         * Returns the field itself, which is null before the first layout and changes with later
         * strokes.
         */
        Bitmap getSignature() {
            return bitmap;
        }

        void clear() {
            // Dropping previous keeps a later size change from drawing the old signature back.
            previous = null;
            signed = false;
            path.reset();
            // canvas is null before the first layout; the in-progress path is reset either way.
            if (canvas != null) {
                canvas.drawColor(Color.WHITE);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            super.onDraw(c);
            if (bitmap != null) {
                c.drawBitmap(bitmap, 0, 0, null);
            }
            // The stroke still under the finger is painted over the bitmap until ACTION_UP moves
            // it into the bitmap.
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                // For example, with the last point at (10,10) and the new one at (20,30), the
                // segment bends toward (10,10) and ends at (15,20).
                case MotionEvent.ACTION_MOVE:
                    // Quadratic segments through the midpoints give a smooth line.
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    break;
                case MotionEvent.ACTION_UP:
                    // Ends the stroke at the lift point, closing the gap left after the last
                    // midpoint.
                    path.lineTo(x, y);
                    // The finished stroke goes into the bitmap that 保存 writes.
                    canvas.drawPath(path, paint);
                    // Resetting after the bitmap draw keeps onDraw from painting the stroke twice
                    // and lets the next ACTION_DOWN start a fresh path.
                    path.reset();
                    signed = true;
                    break;
            }
            lastX = x;
            lastY = y;
            invalidate();
            // Returning true claims the gesture, so the MOVE and UP events keep coming to this
            // view.
            return true;
        }
    }
}

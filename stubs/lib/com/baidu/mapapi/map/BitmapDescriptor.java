// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map): an icon bitmap. One
// made from a resource is loaded on first use, through the context SDKInitializer keeps, because
// the app creates these in field initializers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptor {
    private final int resourceId;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    BitmapDescriptor(Bitmap bitmap) {
        this.resourceId = 0;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        if (bitmap == null) {
            Context context = SDKInitializer.getContext();
            if (context == null) {
                throw new IllegalStateException("SDKInitializer.initialize was not called");
            }
            Drawable drawable = context.getResources().getDrawable(resourceId);
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}

/*
 * Supplies a grid of image thumbnails. Each cell inflates one image view and loads a thumbnail
 * path, derived from the item's FilePath, through ImageLoader. A null list counts as empty.
 */
package com.ixvoro.yidongbangong_lhjwt.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixvoro.yidongbangong_lhjwt.R;
import com.ixvoro.yidongbangong_lhjwt.bean.Message_1502;
import com.ixvoro.yidongbangong_lhjwt.http.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<Message_1502.Imgs> gvList;
    private Context mContext;

    public GridViewAdapter(Context context, List<Message_1502.Imgs> gvlist) {
        this.gvList = gvlist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return gvList == null ? 0 : gvList.size();
    }

    @Override
    public Object getItem(int i) {
        return gvList == null ? null : gvList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the item id.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled cells keep their ViewHolder in the tag, so the image view is looked up only
        // once per cell.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(viewGroup.getContext(), R.layout.fc_gridview_item, null);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_fc_gv_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // An empty FilePath skips loading and leaves the image view as it was.
        if (!TextUtils.isEmpty(gvList.get(i).FilePath)) {
            // 缩略图路径：在扩展名前加 "_tb"
            int lastIndex = gvList.get(i).FilePath.lastIndexOf(".");
            // Worked example: in "img/photo.jpg" the last dot is at index 9, giving "img/photo" +
            // "_tb" + ".jpg" = "img/photo_tb.jpg". The path must contain a dot, because
            // lastIndexOf returns -1 when there is none.
            String newPath = gvList.get(i).FilePath.substring(0, lastIndex) + "_tb" + gvList.get(i).FilePath.substring(lastIndex);
            ImageLoader.with(mContext, newPath, holder.imageView);
        }
        return view;
    }

    class ViewHolder {
        ImageView imageView;
    }
}

/*
 * Holds one inflated row view of a list adapter together with a cache of its child views, so that
 * repeated binds avoid findViewById. get either inflates a new row or, for a recycled row,
 * recovers the holder stored in its tag and updates its position. Every typed getter and setter
 * goes through getView, which looks up each id once and keeps the result in a SparseArray. Setters
 * return the holder so that calls can be chained.
 */
package com.ixvoro.yidongbangong_lhjwt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AAViewHolder {
    /**
     * Child views already found, keyed by view id; getView fills it lazily.
     */
    private SparseArray<View> mViews;
    private int mPosition;//当前项的位置
    private View mConvertView;

    public AAViewHolder(Context context, ViewGroup parent,//parent表示convertView的父容器，但是这个View在此时并没有被添加到父容器中
                        int layoutId, int position)
    {
        this.mPosition = position;
        this.mViews = new SparseArray<View>();
        //把convertView充气
        mConvertView =
                LayoutInflater.from(context).inflate(layoutId, parent,
                        false);
        // Storing the holder in the tag is what lets get recover it when the same row view comes
        // back as convertView.
        mConvertView.setTag(this);
    }

    /**
     * 根据上下文得到充气后的convertView
     * @param context 上下文
     * @param forceNew 是否强制新建
     */
    public static AAViewHolder get(Context context, View convertView, ViewGroup parent,
                                   int layoutId, int position, boolean forceNew)
    {
        // forceNew ignores any recycled row and inflates a fresh one, so nothing from an earlier
        // bind carries over.
        if (convertView == null || forceNew)//convertView为空，或者强制创建新的ViewHolder
        {
            return new AAViewHolder(context, parent, layoutId, position);
        } else//convertView不为空
        {
            // A reused convertView must have been built by this class, since its tag is cast
            // straight to AAViewHolder.
            AAViewHolder holder = (AAViewHolder) convertView.getTag();
            holder.mPosition = position;//更新位置
            return holder;
        }

    }

    /**
     * @param <T>    限制T是View的子类
     * @return 返回R.id.id的View对象
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        // The cache is checked first, so findViewById runs only the first time an id is requested
        // on this row.
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // The view is forced visible only on that first lookup. Callers that hide a view must
            // therefore set its visibility on every bind.
            view.setVisibility(View.VISIBLE);
            mViews.put(viewId, view);
        }

     // The cast is unchecked: if the requested type does not match the layout's view, a
     // ClassCastException is thrown at the caller's assignment.
     return (T) view;
    }

    public View getConvertView() {

        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 用于设置文本
     * @param viewId id号为viewId的控件
     * @param text 设置文本内容text
     * @return 返回自身
     */
    public AAViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * Sets the text the same way setText does, but returns the TextView instead of the holder.
     */
    public TextView getTextView(int viewId,String text){
        TextView textView =  getView(viewId);
        textView.setText(text);
        return  textView;
    }
    public TextView getTV(int viewId) {
        return getView(viewId);
    }
    public LinearLayout getLine(int viewId) {
        return getView(viewId);
    }
    public GridView getGV(int viewId) {
        return getView(viewId);
    }
    public ListView getLV(int viewId) {
        return getView(viewId);
    }
    public RelativeLayout getRela(int viewId){
        return getView(viewId);
    }
    public RadioGroup getRad(int viewId){
        RadioGroup radioGroup  = getView(viewId);
        return radioGroup;
    }

    public AAViewHolder setRating(int viewId, float stars) {
        RatingBar view = getView(viewId);
        view.setRating(stars);
        return this;
    }

    public ImageView getImage(int viewId) {
        return getView(viewId);
    }
    /**
     * Sets the image content. setImage below sets the background resource instead.
     */
    public AAViewHolder setImageSrc(int viewId, int ImageSrc) {

        ImageView view = getView(viewId);
        view.setImageResource(ImageSrc);
        return this;

    }
    public AAViewHolder setImage(int viewId, int backgroundSrc) {

        ImageView view = getView(viewId);
        view.setBackgroundResource(backgroundSrc);
        return this;

    }

    public AAViewHolder setImagebmap(int viewId, Bitmap bitmap) {

        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;

    }
    public Button getBtn(int viewId) {

        return getView(viewId);

    }
    public CheckBox getBox(int viewId) {

        return getView(viewId);

    }
    public AAViewHolder setTextHtml(int viewId, String str) {

        TextView view = getView(viewId);
        // The string is parsed as HTML, so its tags are rendered rather than shown as text.
        view.setText(Html.fromHtml(str));
        return this;

    }
    public AAViewHolder setSelectButton(int viewId, String str,boolean selected) {
        TextView view = getView(viewId);
        view.setText(str);
        // Text and selected state are set together, so the view's selector state always matches
        // the label given.
        view.setSelected(selected);
        return this;

    }
    public AAViewHolder setTextColor(int viewId, int colorValue) {

        TextView view = getView(viewId);
        view.setTextColor(colorValue);
        return this;
    }
}

package com.ixvoro.yidongbangong_lhjwt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic list adapter: each row is inflated from layoutId through AAViewHolder and filled by the
 * subclass in convert. The list given to the constructor stays the backing list, so resetData and
 * addData change it in place and callers holding that list see the same rows.
 */
public abstract class AAComAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    protected int layoutId;
    /**
     * Passed to AAViewHolder.get; true inflates a new row for every getView instead of reusing
     * convertView.
     */
    protected boolean forceNew;
    /**
     * Highlighted row, -1 while none is selected.
     */
    private int selectItem = -1;

    public AAComAdapter(Context context, int layoutId, List<T> datas) {
        this(context, layoutId, datas, false);
    }

    public AAComAdapter(Context context, int layoutId, List<T> datas, boolean forceNew) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.mDatas = datas;
        this.forceNew = forceNew;
    }

    /**
     * 填充一行数据
     * @param holder 当前行的holder
     * @param item 当前行的数据
     */
    public abstract void convert(AAViewHolder holder, T item);

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AAViewHolder holder = AAViewHolder.get(mContext, convertView, parent, layoutId, position, forceNew);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    /**
     * 替换全部数据。The rows are copied first, so passing the backing list itself keeps its rows;
     * null leaves the list empty.
     */
    public void resetData(List<T> data) {
        List<T> copy = new ArrayList<T>();
        if (data != null) {
            copy.addAll(data);
        }
        mDatas.clear();
        mDatas.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * 追加一页数据（加载更多）
     */
    public void addData(List<T> data) {
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The live backing list; changes to it show after notifyDataSetChanged.
     */
    public List<T> getList() {
        return mDatas;
    }

    public Context getcontext() {
        return mContext;
    }

    public int getSelectItem() {
        return selectItem;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * Item for a position reported by the list's click listener, which counts the list's header
     * views too.
     */
    public T getPosItem(ListView listView, int position) {
        return getItem(position - listView.getHeaderViewsCount());
    }
}

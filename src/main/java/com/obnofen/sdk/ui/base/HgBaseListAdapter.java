/*
 * Generic list adapter over a List<T> that subclasses fill in through two hooks. getView gets an
 * HgViewHolder from HgViewHolder.get for the layout returned by getItemLayoutId, passes it to
 * processConvertView with the item at that position, and returns the holder's convert view. The
 * Context is held weakly, so getContext can return null once the Context has been collected. Item
 * clicks go through onItemClick to an optional listener, together with an action code.
 */
package com.obnofen.sdk.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obnofen.sdk.ui.widget.HgViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class HgBaseListAdapter<T> extends BaseAdapter {
    protected OnItemClickListener<T> itemClickListener;
    private final WeakReference<Context> mContextRef;
    /**
     * Stored by reference; setData does not call notifyDataSetChanged, so the caller must refresh
     * the list.
     */
    private List<T> mData;

    public HgBaseListAdapter(Context context) {
        mContextRef = new WeakReference<>(context);
    }

    protected Context getContext() {
        return mContextRef.get();
    }

    public void setData(List<T> mData) {
        this.mData = mData;
    }

    public List<T> getData() {
        return this.mData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items.
        return this.mData == null ? 0 : this.mData.size();
    }

    @Override
    public T getItem(int position) {
        // A null list yields null, while an index outside the list's range makes the list's get
        // throw.
        if (this.mData == null) return null;
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout id is taken per position, so one adapter can mix item layouts.
        HgViewHolder viewHolder = HgViewHolder.get(this.getContext(), convertView, parent, this.getItemLayoutId(position), position);
        this.processConvertView(viewHolder, position, this.getItem(position));
        return viewHolder.getConvertView();
    }

    /**
     * 获取当前 Item 布局
     *
     * @param position 当前 Item 的位置
     * @return layout id
     */
    protected abstract int getItemLayoutId(int position);

    /**
     * 处理 Item 的 View
     *
     * @param holder   {@link HgViewHolder}
     * @param position Item 的位置
     * @param model    {@code T}
     */
    protected abstract void processConvertView(HgViewHolder holder, int position, T model);

    protected void onItemClick(int position, View v, int action, T data) {
        // With no listener set, the click is silently dropped.
        if (this.getItemClickListener() == null) {
            return;
        }
        this.getItemClickListener().onItemClick(position, v, action, data);
    }

    public OnItemClickListener<T> getItemClickListener() {
        return this.itemClickListener;
    }

    public void setItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The action codes 0 to 4 tell the listener which operation triggered the click.
     */
    public interface OnItemClickListener<T> {
        /**
         * 默认操作
         */
        int ACTION_DEFAULT = 0x00;
        /**
         * 删除操作
         */
        int ACTION_DELETE = 0x01;
        /**
         * 预览操作
         */
        int ACTION_REVIEW = 0x02;
        /**
         * 添加操作
         */
        int ACTION_ADD = 0x03;
        /**
         * 选择操作
         */
        int ACTION_SELECT = 0x04;

        /**
         * Item 的点击事件
         *
         * @param position 当前 Item 的位置
         * @param v        触发事件的 View
         * @param action   Action
         * @param data     当前 Item 对应的数据
         */
        void onItemClick(int position, View v, int action, T data);
    }
}

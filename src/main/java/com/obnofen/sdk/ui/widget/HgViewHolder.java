/*
 * Holds one inflated list row and caches lookups of its child views. get either inflates a new row
 * and tags its root with the new holder, or reads the holder back from a recycled row's tag and
 * updates its position. The chained setters find their views through getView, which calls
 * findViewById once per id and afterwards returns the cached view.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用视图持有者
 */
public class HgViewHolder {

    private View mConvertView;

    /**
     * The cache is keyed by view id. If an id is not found, null is stored; since get treats null
     * as a miss, that id is searched for again on every call.
     */
    private final SparseArray<View> mViews;

    private int mPosition;

    public HgViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        // attachToRoot is false, so the root takes the parent's layout params without being added
        // to the parent.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.mPosition = position;
        //setTag
        mConvertView.setTag(this);
    }

    /**
     * 通过convertView获取或创建一个viewHolder
     */
    public static HgViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, final int position) {
        // layoutId is used only when a new row is inflated. A recycled row keeps whatever layout
        // it was first inflated with.
        if (convertView == null) {
            return new HgViewHolder(context, parent, layoutId, position);
        }
        // A reused row returns its existing holder, moved to the row's new position.
        HgViewHolder holder = (HgViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    /**
     * 为TextView设置字符串
     */
    public HgViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    /**
     * 为TextView设置文字颜色
     */
    public HgViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public HgViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    /**
     * 为View设置显隐
     */
    public HgViewHolder setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    /**
     * 为View设置背景
     */
    public HgViewHolder setBackgroundResource(int viewId, int resId) {
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    /**
     * 获取View的显隐状态
     */
    public int getVisibility(int viewId) {
        return getView(viewId).getVisibility();
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException at
        // the caller's assignment, not here.
        return (T) view;
    }

    /**
     * 获取convertView
     */
    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 获取position
     */
    public int getPosition() {
        return mPosition;
    }

}

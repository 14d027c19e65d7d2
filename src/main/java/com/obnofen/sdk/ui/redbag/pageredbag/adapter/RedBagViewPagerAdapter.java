/*
 * Serves a fixed list of prebuilt views as pager pages. Each page's own view is used as its key:
 * instantiateItem adds that view to the container and returns it, so isViewFromObject compares by
 * identity, and destroyItem removes the view at the same position.
 */
package com.obnofen.sdk.ui.redbag.pageredbag.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class RedBagViewPagerAdapter extends PagerAdapter {

    private final List<View> views;

    public RedBagViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = this.views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}

/*
 * A ViewPager whose swipe paging can be turned off. While the flag is false it neither intercepts
 * nor handles touches, so gestures go to the child pages and the pager does not move. Only touch
 * handling is overridden, so changing the page from code is not affected.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// 定制的ViewPager去掉滚动效果
public class NoScrollViewPager extends ViewPager {
    // 是否可以滚动，默认可以滚动
    private boolean isPageScrollEnabled = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is off, the && short-circuits and super is never called, so ViewPager never
        // sees any part of the gesture.
        return isPageScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPageScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    //设置可不可以滚动
    public void setPageScrollEnabled(boolean pageScrollEnabled) {
        this.isPageScrollEnabled = pageScrollEnabled;
    }


}

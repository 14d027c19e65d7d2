/*
 * Builds in code, with no layout file, the drop target that reads "drag here to hide". It is a
 * gray horizontal row with 10dp padding that holds a 30dp eye icon and a line of white text. All
 * the construction runs in one try block. If a resource lookup throws, the error is logged and the
 * view keeps only the children added before the failure.
 */
package com.obnofen.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnofen.sdk.utils.Logger;
import com.sdk.common.utils.DimensionsUtils;
import com.sdk.common.utils.ResourceHelper;

public class FloatHideAreaView extends FrameLayout {

    public FloatHideAreaView(Context context) {
        super(context);

        try {
            // MATCH_PARENT on both axes makes the gray row fill whatever bounds the host gives
            // this FrameLayout, so the caller decides the strip's size.
            LayoutParams containerLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerLayoutParams.gravity = Gravity.CENTER;

            LinearLayout containerLayout = new LinearLayout(context);
            containerLayout.setBackgroundColor(ResourceHelper.getColor(context, "hg6kw_gray_6"));
            containerLayout.setOrientation(LinearLayout.HORIZONTAL);
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            containerLayout.setPadding(DimensionsUtils.dp2px(10), DimensionsUtils.dp2px(10), DimensionsUtils.dp2px(10), DimensionsUtils.dp2px(10));
            addView(containerLayout, containerLayoutParams);

            // The icon is a fixed 30 by 30 dp square, and FIT_XY stretches the drawable to exactly
            // that size whatever its aspect ratio.
            LinearLayout.LayoutParams eyeImageViewLayoutParams = new LinearLayout.LayoutParams(DimensionsUtils.dp2px(30), DimensionsUtils.dp2px(30));
            eyeImageViewLayoutParams.gravity = Gravity.CENTER;

            ImageView eyeImageView = new ImageView(context);
            eyeImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            eyeImageView.setImageResource(ResourceHelper.getDrawableId(context, "hg6kw_hide_float_eye"));
            containerLayout.addView(eyeImageView, eyeImageViewLayoutParams);

            // The text is as tall as the row, so its CENTER gravity lines it up vertically with
            // the icon. setMarginStart puts the 10dp gap on the side facing the icon in both
            // left-to-right and right-to-left layouts.
            LinearLayout.LayoutParams textViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            textViewLayoutParams.gravity = Gravity.CENTER;
            textViewLayoutParams.setMarginStart(DimensionsUtils.dp2px(10));
            TextView textView = new TextView(context);
            textView.setText("拖到此处隐藏");
            textView.setTextColor(Color.WHITE);
            // A DIP unit scales with screen density but ignores the user's font-size setting,
            // unlike SP.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setGravity(Gravity.CENTER);
            containerLayout.addView(textView, textViewLayoutParams);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}

/*
 * Builds the guide pages in code rather than from layouts. Each page is a FrameLayout holding a
 * cropped image, and the last page also gets a button at the bottom. The listener is read at tap
 * time, so it can be set after the pages are built; with none set, taps do nothing.
 */
package com.obnelor.lib_common.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * One full-screen image per guide page. The last page carries a 立即体验 button; a tap on that
 * page or its button calls OnGuideFinishListener.onGuideFinish().
 */
public class GuideViewPagerAdapter extends PagerAdapter {
    private final Context context;
    private final int[] imageIds;
    private OnGuideFinishListener onGuideFinishListener;

    public GuideViewPagerAdapter(Context context, int... imageIds) {
        this.context = context;
        // The array is kept as given, not copied; an empty array means no pages.
        this.imageIds = imageIds;
    }

    public void setOnGuideFinishListener(OnGuideFinishListener onGuideFinishListener) {
        this.onGuideFinishListener = onGuideFinishListener;
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new page is built every time the pager asks for one; nothing is cached or reused.
        FrameLayout page = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(imageIds[position]);
        page.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Only the last index gets the button and the page-wide tap, so a one-image guide finishes
        // from its only page.
        if (position == imageIds.length - 1) {
            View.OnClickListener finish = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGuideFinishListener != null) {
                        onGuideFinishListener.onGuideFinish();
                    }
                }
            };
            Button start = new Button(context);
            start.setText("立即体验");
            start.setOnClickListener(finish);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Converts 48 dp into pixels, e.g. 96 px at density 2.0.
            params.bottomMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
            page.addView(start, params);
            page.setOnClickListener(finish);
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, which is why the cast holds.
        container.removeView((View) object);
    }

    public interface OnGuideFinishListener {
        void onGuideFinish();
    }
}

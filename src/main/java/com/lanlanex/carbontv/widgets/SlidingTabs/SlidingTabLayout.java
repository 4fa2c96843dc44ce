package com.lanlanex.carbontv.widgets.SlidingTabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * A scrollable row of tabs bound to a ViewPager, one tab per page titled with the page title.
 * Tapping a tab selects its page, and the selected tab is marked with a line under it that
 * follows the pages as they scroll. Tabs come from a given layout, or are plain text views.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final TabStrip strip;

    private int tabLayoutId;
    private int tabTextViewId;
    private int tabIconViewId;
    private Map<String, Integer> icons;
    private Map<String, Integer> activeIcons;
    private int tabsPerScreen;

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            strip.setIndicator(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new TabStrip(context);
        addView(strip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Tabs are inflated from the layout, with the title in the given text view.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        setCustomTabView(layoutResId, textViewId, 0, null, null, 0);
    }

    /**
     * Like the two-argument form, and puts in the icon view the icon keyed by the tab's title:
     * the active one on the selected tab. The tabs are as wide as a screen width shared among
     * tabsPerScreen tabs.
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId,
                                 Map<String, Integer> icons, Map<String, Integer> activeIcons, int tabsPerScreen) {
        this.tabLayoutId = layoutResId;
        this.tabTextViewId = textViewId;
        this.tabIconViewId = iconViewId;
        this.icons = icons;
        this.activeIcons = activeIcons;
        this.tabsPerScreen = tabsPerScreen;
    }

    public void setSelectedIndicatorColors(int... colors) {
        strip.colors = colors;
        strip.invalidate();
    }

    /**
     * Builds the tabs from the pager's adapter, which must be set before.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);

        strip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            strip.addView(createTab(adapter.getPageTitle(i), i));
        }
        selectTab(viewPager.getCurrentItem());
        strip.setIndicator(viewPager.getCurrentItem(), 0);
    }

    private View createTab(CharSequence title, final int position) {
        View tab;
        TextView titleView;
        if (tabLayoutId != 0) {
            tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, strip, false);
            titleView = (TextView) tab.findViewById(tabTextViewId);
        } else {
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            titleView = new TextView(getContext());
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, padding);
            tab = titleView;
        }
        titleView.setText(title);
        tab.setTag(title == null ? "" : title.toString());

        LinearLayout.LayoutParams params;
        if (tabsPerScreen > 0) {
            params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels / tabsPerScreen,
                    LinearLayout.LayoutParams.MATCH_PARENT);
        } else {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
        tab.setLayoutParams(params);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(position);
            }
        });
        return tab;
    }

    /**
     * Marks the tab as selected, swaps the tabs' icons and scrolls the tab into view.
     */
    private void selectTab(int position) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.setSelected(i == position);
            if (tabIconViewId != 0) {
                Integer icon = (i == position ? activeIcons : icons).get(tab.getTag());
                ImageView iconView = (ImageView) tab.findViewById(tabIconViewId);
                if (icon != null && iconView != null) {
                    iconView.setImageResource(icon);
                }
            }
        }
        final View selected = strip.getChildAt(position);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
    }

    /**
     * The row of tabs. It draws the selected tab's line, between two tabs while the pages scroll.
     */
    private static class TabStrip extends LinearLayout {
        private final Paint paint = new Paint();
        private final int thickness;
        int[] colors;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            thickness = (int) (3 * getResources().getDisplayMetrics().density);
            TypedValue accent = new TypedValue();
            colors = new int[]{context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                    ? accent.data : 0xFFFFFFFF};
        }

        void setIndicator(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null || colors.length == 0) {
                return;
            }
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0 && next != null) {
                left += (next.getLeft() - left) * offset;
                right += (next.getRight() - right) * offset;
            }
            paint.setColor(colors[position % colors.length]);
            canvas.drawRect(left, getHeight() - thickness, right, getHeight(), paint);
        }
    }
}

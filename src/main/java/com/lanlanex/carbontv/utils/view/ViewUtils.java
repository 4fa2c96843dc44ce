package com.lanlanex.carbontv.utils.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.Video;
import com.lanlanex.carbontv.navigation.common.adapters.SideThumbItemInfoAdapter;
import com.lanlanex.carbontv.widgets.Images.PicassoDownloader;

/**
 * View helpers: measuring after layout, height animations and the video thumb row.
 */
public class ViewUtils {

    private static final int TOGGLE_DURATION_MS = 200;

    public interface ViewMeasurer {
        void onViewMeasured(int width, int height);
    }

    public static void measureView(View view, ViewMeasurer measurer) {
        measureView(view, false, measurer);
    }

    /**
     * Reports, after the next layout, the view's width (or its parent's inner width) and the
     * natural height of its content at that width, whatever height its layout params force.
     */
    public static void measureView(final View view, final boolean usePerParentWidth, final ViewMeasurer measurer) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int width = view.getWidth();
                if (usePerParentWidth && view.getParent() instanceof View) {
                    View parent = (View) view.getParent();
                    width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                }
                view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                measurer.onViewMeasured(width, view.getMeasuredHeight());
            }
        });
    }

    /**
     * Collapses a visible view to height 0 and then hides it, or shows a hidden view at once and
     * expands it to the given height. A height not known yet (0 or less) shows it at its natural
     * height.
     */
    public static void toggleViewAnimated(final View view, int expandedHeight) {
        if (view.getVisibility() == View.VISIBLE) {
            animateViewHeight(view, view.getHeight(), 0, TOGGLE_DURATION_MS, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (expandedHeight > 0) {
            animateViewHeight(view, 0, expandedHeight, TOGGLE_DURATION_MS, new AnimatorListenerAdapter() {});
        } else {
            setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Animates the view's layout height from one value to another over the given time.
     */
    public static void animateViewHeight(final View view, int fromHeight, int toHeight, int durationMs,
                                         Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(fromHeight, toHeight);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight(view, (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(listener);
        animator.start();
    }

    /**
     * One video row (thumbnail, name, season and description), with its thumbnail loaded under
     * the given tag. The caller sets the click listener.
     */
    public static View getThumbViewForVideo(Activity activity, Video video, String imagesTag) {
        View view = activity.getLayoutInflater().inflate(R.layout.adapter_side_thumb_info_item, null);
        SideThumbItemInfoAdapter.SideThumbItemInfoViewHolder holder = new SideThumbItemInfoAdapter.SideThumbItemInfoViewHolder(view);

        PicassoDownloader.getSharedInstance().loadImageWithTag(video.getImages().getThumbnailUrl(), imagesTag, holder.imgView);
        holder.setupTextView(holder.lblName, video.getName());
        holder.setupTextView(holder.lblInfo,
                video.getSeasonNumber() > 0 ? activity.getString(R.string.season) + " " + video.getSeasonNumber() : "");
        holder.setupTextView(holder.lblDesc, video.getDescription());
        return view;
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}

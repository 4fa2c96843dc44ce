/*
 * Presents a list of tappable actions as a full-width popup over a dimmed backdrop, with the list
 * sliding up from the bottom. A caller builds Action subclasses, then show() inflates the layout,
 * appends a cancel entry, adds one row per action and starts the entry animations. Tapping a row
 * runs its action and then calls dismiss(); tapping the backdrop only dismisses. dismiss() plays
 * the reverse animations and, once the fade ends, closes the popup and tells the listener, which
 * is how the owner learns it may drop its reference.
 */
package com.lanlanex.carbontv.navigation.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.utils.Utils;

import java.util.List;

public class ActionSheet
{
    /**
     * One row in the sheet, with subclasses supplying what happens on tap.
     */
    public static abstract class Action
    {
        String title;
        boolean hasIcon;
        int iconResource;

        public Action(String title)
        {
            this(title, -1);
        }

        public Action(String title, int iconResource)
        {
            this.title = title;
            // An id of 0 or below means no icon is drawn, and that includes the -1 set by the
            // one-argument constructor.
            hasIcon = iconResource > 0;
            this.iconResource = iconResource;
        }

        public String getTitle()
        {
            return title;
        }

        public boolean hasIcon()
        {
            return hasIcon;
        }

        public int getIconResourceId()
        {
            return iconResource;
        }

        public abstract void onActionSelected();
    }

    public interface ActionSheetListener
    {
        void displayActionSheet(List<Action> actions);
        void onActionSheetDismissed();
    }

    PopupWindow popup;
    Activity contentActivity;
    ActionSheetListener listener;
    List<Action> actions;
    LinearLayout actionSheetView;
    RelativeLayout backAlpha;

    public ActionSheet(Activity contentActivity, List<Action> actions, ActionSheetListener listener)
    {
        this.contentActivity = contentActivity;
        this.actions = actions;
        this.listener = listener;
    }

    public void show()
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        contentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        // It is inflated without a parent, so the popup becomes the host of this view tree.
        View inflatedView = contentActivity.getLayoutInflater().inflate(R.layout.layout_actionsheet, null);
        actionSheetView = (LinearLayout)inflatedView.findViewById(R.id.list_actions);
        backAlpha = (RelativeLayout)inflatedView.findViewById(R.id.layout_back);

        backAlpha.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        // The height is the app's usable screen height from Utils, and the width is replaced with
        // the display width in pixels just below. The final false leaves the popup unfocusable.
        popup = new PopupWindow(inflatedView,
                LinearLayout.LayoutParams.MATCH_PARENT, Utils.getAppUsableScreenSize(contentActivity).y, false);

        popup.setWidth(width);
        popup.showAtLocation(contentActivity.getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);

        // The cancel entry is appended to the caller's own list, so it renders last and the list
        // passed in grows by one.
        actions.add(new Action(contentActivity.getString(R.string.action_cancel), R.drawable.ic_cancel_gray)
        {
            @Override
            public void onActionSelected()
            {
                dismiss();
            }
        });

        for(final Action action : actions)
        {
            View customView = contentActivity.getLayoutInflater().inflate(R.layout.view_actionsheet_item, null);

            TextView textview = (TextView)customView.findViewById(R.id.lbl_action_title);
            ImageView imgview = (ImageView)customView.findViewById(R.id.imgview_action_icon);

            textview.setText(action.getTitle());

            if(action.hasIcon())
                imgview.setImageDrawable(ContextCompat.getDrawable(contentActivity, action.getIconResourceId()));
            else
                imgview.setImageDrawable(null);

            actionSheetView.addView(customView);

            customView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // The action runs before the sheet starts closing, so it executes while the
                    // sheet is still on screen.
                    action.onActionSelected();
                    dismiss();
                }
            });
        }

        // The backdrop fade and the list slide both last 200 ms, so they finish together.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backAlpha, "alpha", 0f, 1f);
        alphaAnimator.setDuration(200);

        alphaAnimator.start();

        Animation slideUp = AnimationUtils.loadAnimation(contentActivity, R.anim.from_bottom_border_show_up);
        slideUp.setDuration(200);
        actionSheetView.startAnimation(slideUp);
    }

    /**
     * Needs show() to have run first, since it animates the views that show() created.
     */
    public void dismiss()
    {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(backAlpha, "alpha", 1f, 0f);
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                popup.dismiss();
                listener.onActionSheetDismissed();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        alphaAnimator.start();

        Animation slideDown = AnimationUtils.loadAnimation(contentActivity, R.anim.from_bottom_border_hide_down);
        slideDown.setDuration(200);
        actionSheetView.startAnimation(slideDown);

    }
}

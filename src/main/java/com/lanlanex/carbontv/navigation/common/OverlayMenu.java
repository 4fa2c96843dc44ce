/*
 * Shows a full-width popup listing titled actions over the top of an activity, with a tappable
 * backdrop and a close button. show() inflates the layout, opens the popup, adds one row per
 * Action and runs 200 ms fade-in and slide-in animations. dismiss() plays the reverse animations
 * and closes the popup only when the fade ends, then notifies the OverlayMenuListener. show() must
 * run before dismiss(), because dismiss() uses the views and popup that show() creates.
 */
package com.lanlanex.carbontv.navigation.common;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.utils.Utils;

import java.util.List;

public class OverlayMenu {

    LinearLayout actionSheetView;
    RelativeLayout backLayout;
    Activity contentActivity;
    /**
     * Rows are built in list order when show() runs; an empty list still opens the menu, just with
     * no rows.
     */
    List<Action> actions;
    PopupWindow popup;
    ImageButton btnClose;
    OverlayMenuListener listener;

    /**
     * Nothing is inflated here; show() creates the views. The listener is called without a null
     * check when the menu closes, so a non-null one must be passed.
     */
    public OverlayMenu(Activity contentActivity, List<Action> actions, OverlayMenuListener listener){
        this.contentActivity = contentActivity;
        this.actions = actions;
        this.listener = listener;
    }

    public void show(){
		DisplayMetrics metrics = new DisplayMetrics();
		contentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		View view = contentActivity.getLayoutInflater().inflate(R.layout.layout_overlay_menu, null);
		actionSheetView = (LinearLayout) view.findViewById(R.id.list_actions);
        backLayout = (RelativeLayout) view.findViewById(R.id.layout_back);
        // Tapping the backdrop layout closes the menu through the same animated dismiss().
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        // Height limited to the usable screen area
		popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, Utils.getAppUsableScreenSize(contentActivity).y);
        // Replaces MATCH_PARENT with the display width in pixels measured above.
        popup.setWidth(width);

        // Anchored to the top of the activity's root view with no offset.
        popup.showAtLocation(contentActivity.getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);

        btnClose = (ImageButton) view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


        // Each row's click runs the action first and then dismiss(), so the action executes while
        // the menu is still on screen.
        for (final Action action:actions){
            View itemView = contentActivity.getLayoutInflater().inflate(R.layout.view_overlay_menu_item, null);
            TextView lblName = (TextView) itemView.findViewById(R.id.lbl_action_title);
            lblName.setText(action.getTitle());
            actionSheetView.addView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    action.onActionSelected();
                    dismiss();
                }
            });
        }


        // The backdrop fade and the list slide both last 200 ms, overriding the duration stored in
        // the animation resource, so they finish together.
        ObjectAnimator.ofFloat(backLayout, "alpha", 0F, 1F).setDuration(200).start();
        Animation animation = AnimationUtils.loadAnimation(contentActivity, R.anim.from_right_border_show_left);
        animation.setDuration(200);
        actionSheetView.startAnimation(animation);

    }


    public void dismiss(){
        ObjectAnimator objectAnimator  = ObjectAnimator.ofFloat(backLayout, "alpha", 1F, 0F);
        objectAnimator.setDuration(200);
        objectAnimator.addListener( new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup closes only after the fade ends, so the fade-out stays visible. The
                // listener hears of the dismissal only after the popup is gone.
                popup.dismiss();
                listener.onOverlayMenuDismissed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        } );
        objectAnimator.start();

        Animation animation = AnimationUtils.loadAnimation(contentActivity, R.anim.from_right_border_hide_right);
        animation.setDuration(200);
        actionSheetView.startAnimation(animation);

    }

    public static abstract class Action{
        String title;

        public Action(String title){
            this.title = title;
        }

        public String getTitle(){
            return title;
        }

        public abstract void onActionSelected();
    }

    public interface OverlayMenuListener{
        public void onOverlayMenuDismissed();
    }


}

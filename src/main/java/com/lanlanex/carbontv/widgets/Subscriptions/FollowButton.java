/*
 * Renders a follow/unfollow toggle for an item in the following list. configureContent hands the
 * item's id and type to SubscriptionsButton, which looks up whether it is already followed and
 * then calls customizeApparence to paint one of four states.
 */
package com.lanlanex.carbontv.widgets.Subscriptions;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.navigation.home.following.FollowingContent;

public class FollowButton extends SubscriptionsButton {

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The subscription type is taken from the content itself rather than fixed, so one button
     * class covers whatever type a followed item reports.
     */
    public void configureContent(FollowingContent content) {
        super.configureContent(content.getId(), content.getType());
    }

    @Override
    protected void customizeApparence() {
        // ADDED offers unfollow on a black background with inverse text, and REMOVED offers follow
        // on yellow with black text. The two in-flight states disable the button so a second tap
        // cannot start another request. They also drop the icon, leaving background and text
        // colour as the last settled state set them.
        switch (status) {
            case ADDED:
                setEnabled(true);
                setText(context.getString(R.string.action_unfollow));
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_cancel_gray), null, null, null);
                setBackground(ContextCompat.getDrawable(context, R.drawable.button_black_round_corner_yellow));
                setTextColor(ContextCompat.getColor(context, R.color.color_text_primary_inverse));
                break;
            case REMOVED:
                setEnabled(true);
                setText(context.getString(R.string.action_follow));
                setBackground(ContextCompat.getDrawable(context, R.drawable.button_yellow_round_corner));
                setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_checkmark_grey), null, null, null);
                setTextColor(ContextCompat.getColor(context, R.color.color_text_black));
                break;
            case ADDING:
                setEnabled(false);
                setText(context.getString(R.string.subscribing));
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            case REMOVING:
                setEnabled(false);
                setText(context.getString(R.string.unsubscribing));
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
        }
    }
}

/*
 * Renders an add-to-playlist toggle for one video. configureContent fixes the subscription type to
 * playlist video, and customizeApparence renders each status. Settled states draw the label with a
 * leading icon embedded in the text through an ImageSpan rather than a compound drawable.
 * In-flight states disable the button and show a plain progress label.
 */
package com.lanlanex.carbontv.widgets.Subscriptions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.models.SubscriptionType;

public class PlaylistButton extends SubscriptionsButton {

    public PlaylistButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configureContent(int videoId) {
        super.configureContent(videoId, SubscriptionType.PLAYLIST_VIDEO);
    }

    @Override
    protected void customizeApparence() {

        // Both settled states share the grey-bordered look and text colour and differ only in
        // label and icon. ADDING and REMOVING keep that look and only swap the text, which also
        // drops the icon span.
        switch (status) {
            case ADDED:
                setEnabled(true);
                setBackground(ContextCompat.getDrawable(context, R.drawable.button_gray_border));
                setTextColor(ContextCompat.getColor(context, R.color.text_color_grey));

                setTextWithIcon(R.string.action_remove_from_playlist, R.drawable.ic_cancel_gray);
                break;
            case REMOVED:
                setEnabled(true);
                setBackground(ContextCompat.getDrawable(context, R.drawable.button_gray_border));
                setTextColor(ContextCompat.getColor(context, R.color.text_color_grey));

                setTextWithIcon(R.string.action_add_playlist, R.drawable.playlist_plus_icon);
                break;
            case ADDING:
                setEnabled(false);
                setText(context.getString(R.string.subscribing));
                break;
            case REMOVING:
                setEnabled(false);
                setText(context.getString(R.string.unsubscribing));
                break;
        }
    }

    /**
     * Padding put ahead of the label: the first space is replaced on screen by the icon, and the
     * other two leave a gap before the text.
     */
    private static final String ICON_MARGIN = "   ";


    private void setTextWithIcon(int textResourceId, int iconResourceId) {
        Spannable spanIcon = new SpannableString(ICON_MARGIN + context.getString(textResourceId));
        ImageSpan img = new ImageSpan(context, iconResourceId,
                ImageSpan.ALIGN_BOTTOM) {

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable d = getDrawable();
                // save/restore undoes the translation so that text drawn after the icon is not
                // shifted.
                canvas.save();
                // Lifts the icon from the line bottom by half the font descent, so it sits closer
                // to the text than plain ALIGN_BOTTOM. For example, with bottom 40, drawable
                // bounds ending at 24 and descent 6, the icon is drawn from y = 40 - 24 - 3 = 13.
                int transY = bottom - d.getBounds().bottom - paint.getFontMetricsInt().descent / 2;
                canvas.translate(x, transY);
                d.draw(canvas);
                canvas.restore();
            }
        };
        // The span covers only index 0, the first margin space, so exactly one character is drawn
        // as the icon. EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at
        // its edges.
        spanIcon.setSpan(img, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spanIcon);
    }
}

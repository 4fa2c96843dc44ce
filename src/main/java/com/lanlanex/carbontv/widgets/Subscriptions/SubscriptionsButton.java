package com.lanlanex.carbontv.widgets.Subscriptions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager.SubscriptionStatus;
import com.lanlanex.carbontv.models.SubscriptionType;
import com.lanlanex.carbontv.widgets.CustomFont.RobotoButton;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Base for buttons that toggle the subscription of one content item. Subclasses map each status to
 * a look in customizeApparence.
 */
public abstract class SubscriptionsButton extends RobotoButton {

    Context context;
    int contentId;
    /**
     * Not null only while a subscribe or unsubscribe request for the shown content is running. The
     * click handler uses it as a guard.
     */
    Subscription rxSubscription;
    SubscriptionType type;
    SubscriptionStatus status;

    public SubscriptionsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void configureContent(int contentId, SubscriptionType type) {
        // A request still running for the content shown before no longer blocks clicks, and its
        // stream no longer paints this button.
        rxSubscription = null;
        this.contentId = contentId;
        this.type = type;
        // The first status comes from the manager's current state, so it is only ADDED or REMOVED
        // here.
        status = ContentSubscriptionManager.getSharedInstance().isSubscribedToContent(type, contentId) ? SubscriptionStatus.ADDED : SubscriptionStatus.REMOVED;
        customizeApparence();

        setOnClickListener(onClickListenerSubscriptions);
    }

    View.OnClickListener onClickListenerSubscriptions = new OnClickListener() {
        @Override
        public void onClick(View v) {

            Subscriber<SubscriptionStatus> subscriber = new Subscriber<SubscriptionStatus>() {

                // The content this request is for, as the button can be rebound meanwhile.
                final int requestContentId = contentId;
                final SubscriptionType requestType = type;

                private boolean isShown() {
                    return requestContentId == contentId && requestType == type;
                }

                @Override
                public void onCompleted() {
                    if (isShown())
                        rxSubscription = null;
                }

                @Override
                public void onError(Throwable e) {
                    if (isShown()) {
                        rxSubscription = null;
                        // Shows the manager's state again, so the button is enabled for a retry.
                        configureContent(contentId, type);
                    }
                }

                @Override
                public void onNext(SubscriptionStatus status) {
                    if (!isShown())
                        return;
                    // Every status the stream emits repaints the button. The stream decides which
                    // states appear.
                    SubscriptionsButton.this.status = status;
                    customizeApparence();
                }
            };

    		/*
             * Prevent running many tasks for one content at the same time
    		 */
            if (null == rxSubscription) {
                // The direction comes from the manager's state at click time, not from the status
                // shown on the button.
                if (ContentSubscriptionManager.getSharedInstance().isSubscribedToContent(type, contentId)) {
                    // Work runs on a new thread, but results come back on the main thread because
                    // customizeApparence changes the view.
                    rxSubscription = ContentSubscriptionManager.getSharedInstance().unsubscribeContent(type, contentId)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                } else {
                    rxSubscription = ContentSubscriptionManager.getSharedInstance().subscribeContent(type, contentId, context)
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(subscriber);
                }
            }
        }
    };

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    /*
     * Free thread when window is hidden
	 */
        if (visibility == GONE && rxSubscription != null) {
            // The button then shows the manager's state again. Clearing the field lets the next
            // click start a fresh request. Only GONE triggers this, not INVISIBLE.
            rxSubscription.unsubscribe();
            rxSubscription = null;
            configureContent(contentId, type);
        }
    }

    protected abstract void customizeApparence();

}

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
     * Not null only while a subscribe or unsubscribe request is running. The click handler uses it
     * as a guard.
     */
    Subscription rxSubscription;
    SubscriptionType type;
    SubscriptionStatus status;

    public SubscriptionsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    protected void configureContent(int contentId, SubscriptionType type) {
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

                @Override
                public void onCompleted() {
                    rxSubscription = null;
                }

                @Override
                public void onError(Throwable e) {
                    rxSubscription = null;
                }

                @Override
                public void onNext(SubscriptionStatus status) {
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
            // After this the button keeps the last status it received. Clearing the field lets the
            // next click start a fresh request. Only GONE triggers this, not INVISIBLE.
            rxSubscription.unsubscribe();
            rxSubscription = null;
        }
    }

    protected abstract void customizeApparence();

}

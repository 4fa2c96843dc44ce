/*
 * Sign-in screen opened when an action needs an account. After a successful login it can carry out
 * the pending action. When the intent has a positive ITEM_ID, loginSuccess sends a follow-cam,
 * follow-show or add-to-playlist request through ContentSubscriptionManager, chosen by
 * CONTENT_SUBS_TYPE_ID, and then finishes. The Up button finishes with RESULT_CANCELED.
 */
package com.lanlanex.carbontv.navigation.signin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanlanex.carbontv.R;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.models.SubscriptionType;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

public class NeedToLoginActivity extends BaseLoginActivity {
    /**
     * This defaults to 0 when the extra is absent, which means there is no pending action after
     * login.
     */
    int itemActionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemActionId = getIntent().getIntExtra("ITEM_ID", 0);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void loginSuccess() {
        if (itemActionId > 0) {
            //subscribe item and close activity
            SubscriptionType subscriptionType = SubscriptionType.parse(getIntent().getStringExtra("CONTENT_SUBS_TYPE_ID"));

            Observable<ContentSubscriptionManager.SubscriptionStatus> subscriptionObservable = null;
            // Subscription types other than these three leave the observable null, so no request
            // is sent.
            switch (subscriptionType) {
                case FOLLOW_CAM:
                    subscriptionObservable = ContentSubscriptionManager.getSharedInstance()
                            .addCamToFollowing(itemActionId, this);
                    break;
                case FOLLOW_SHOW:
                    subscriptionObservable = ContentSubscriptionManager.getSharedInstance().addShowToFollowing(itemActionId, this);
                    break;
                case PLAYLIST_VIDEO:
                    subscriptionObservable = ContentSubscriptionManager.getSharedInstance().addVideoToPlaylist(itemActionId, this);
                    break;
            }

            if (subscriptionObservable != null) {
                // The request is fire-and-forget. Its result is not observed, its error is dropped,
                // and the screen finishes without waiting for it.
                subscriptionObservable.subscribeOn(Schedulers.newThread()).subscribe(Actions.empty(), Actions.empty());
            }
        }

        // The screen finishes after every successful login, whether or not an action was sent.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // RESULT_CANCELED with an empty intent tells the caller that the user left without
                // signing in.
                setResult(RESULT_CANCELED, new Intent());
                finish();
                return true;
        }
        // Any other menu item goes to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getScreenLayoutResource() {
        return R.layout.activity_need_login;
    }
}

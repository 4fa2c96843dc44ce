package com.lanlanex.carbontv;

import android.app.Application;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.lanlanex.carbontv.api.BackEndConnector;
import com.lanlanex.carbontv.api.Retrofit.RetrofitConnector;
import com.lanlanex.carbontv.managers.ContentManager;
import com.lanlanex.carbontv.managers.ContentSubscriptionManager;
import com.lanlanex.carbontv.managers.DownloaderManager;
import com.lanlanex.carbontv.managers.SessionManager;

/**
 * The process Application: creates the back-end connector, the session, the subscriptions and the
 * downloaders before the first screen starts.
 */
public class CarbonApp extends Application {

    private static CarbonApp instance;

    private RetrofitConnector connector;

    public static CarbonApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        FacebookSdk.sdkInitialize(getApplicationContext());

        connector = new RetrofitConnector();
        connector.setupConnector(getString(R.string.api_site), "android", "1.0.3", "phone",
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));

        // The subscriptions listen to the session before anything asks isSessionOpened(), so a
        // stored session reaches them.
        SessionManager sessionManager = new SessionManager(this, connector.getSessionConnector());
        new ContentSubscriptionManager(sessionManager, connector.getSubscriptionsConnector());
        new DownloaderManager(connector, ContentManager.getSharedInstance());
    }

    public BackEndConnector getBackEndConnector() {
        return connector;
    }
}

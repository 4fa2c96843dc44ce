/*
 * A lazily created singleton holds one Facebook CallbackManager and forwards activity results to
 * it. getFbCallbackManager must have been called before onActivityResult for results to reach the
 * Facebook callbacks.
 */
package com.lanlanex.carbontv.managers;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;

public class ShareManager {

    public static final int TWITTER_REQUEST_CODE = 12358;

    private static ShareManager sharedInstance;

    private CallbackManager fbCallbackManager;

    public static ShareManager getSharedInstance(){
        if(sharedInstance == null){
            sharedInstance = new ShareManager();
        }

        return sharedInstance;
    }

    /**
     * On the first call, initializes the Facebook SDK with the given activity if needed and
     * creates the manager. Later calls return the same manager and ignore the activity argument.
     */
    public CallbackManager getFbCallbackManager(Activity activity) {
        if(fbCallbackManager == null) {
            if(!FacebookSdk.isInitialized()){
                FacebookSdk.sdkInitialize(activity);
            }
            fbCallbackManager = CallbackManager.Factory.create();
        }

        return fbCallbackManager;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results that arrive before a manager exists are dropped. Once it exists, every request
        // code is passed to it.
        if(fbCallbackManager != null) {
            fbCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}

// Stand-in for Urban Airship's PushMessage (the push service is not available here).
package com.urbanairship.push;

public class PushMessage {

    private final String alert;

    public PushMessage(String alert) {
        this.alert = alert;
    }

    public String getAlert() {
        return alert;
    }
}

/*
 * Copies the startup video URL from the app-init response into a public field.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.AppInitResponse;

public class AppInit {

    public String startupVideoURL;

    public AppInit (AppInitResponse appInitResponse){
        this.startupVideoURL = appInitResponse.startup_video_url;
    }
}

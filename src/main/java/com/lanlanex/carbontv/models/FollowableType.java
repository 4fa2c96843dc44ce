/*
 * Follow target kinds. parse maps CAM_CLIP to CAM and every other value, null included, to SHOW.
 */
package com.lanlanex.carbontv.models;

public enum FollowableType {

    SHOW,
    CAM;

    public static FollowableType parse(VideoType videoType){
        if(videoType == VideoType.CAM_CLIP){
            return CAM;
        }

        return SHOW;
    }
}

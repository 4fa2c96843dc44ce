/*
 * Copies the ad unit string from a showcase item and exposes it read-only.
 */
package com.lanlanex.carbontv.models;

import com.lanlanex.carbontv.api.models.responses.ShowcaseResponse;

public class DFPAd {

    String adUnit;

    public DFPAd(ShowcaseResponse.ShowCaseInfoItem showCaseInfo){
        this.adUnit = showCaseInfo.ad_unit;
    }

    public String getAdUnit() {
        return adUnit;
    }
}

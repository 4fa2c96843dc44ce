/*
 * Carries one integer carbon score, set once through the constructor.
 */
package com.lanlanex.carbontv.api.models.queries;

public class CarbonScoreQuery {
    int carbon_score;

    public CarbonScoreQuery(int carbon_score) {
        this.carbon_score = carbon_score;
    }
}

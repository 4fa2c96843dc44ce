/*
 * Holds a carbon score, message and response time, read through getters.
 */
package com.lanlanex.carbontv.api.models.responses;

public class CarbonScoreRespose {
    /**
     * The score is a String here, unlike the int in CarbonScoreQuery.
     */
    String carbon_score;
    String message;
    double response_time;

    /**
     * Getters return empty strings and zero instead of null when nothing else sets the fields.
     */
    public CarbonScoreRespose(){
        carbon_score = "";
        message  = "";
        response_time = 0.0;
    }

    public String getCarbon_score() {
        return carbon_score;
    }

    public String getMessage() {
        return message;
    }

    public double getResponse_time() {
        return response_time;
    }
}

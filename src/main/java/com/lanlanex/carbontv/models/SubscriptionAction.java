/*
 * Lists the two subscription actions: subscribe and unsubscribe.
 */
package com.lanlanex.carbontv.models;

public enum SubscriptionAction {

    SUBSCRIBE, UNSUBSCRIBE

}

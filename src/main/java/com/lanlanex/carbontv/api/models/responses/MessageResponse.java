/*
 * Holds a single message string, null until assigned.
 */
package com.lanlanex.carbontv.api.models.responses;

public class MessageResponse {
    public String message;
}

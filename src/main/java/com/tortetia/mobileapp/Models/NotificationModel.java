/*
 * Holds one notification's id, message, timestamp and operator name, fixed at construction; only
 * the message and the timestamp have getters.
 */
package com.tortetia.mobileapp.Models;

/**
 * One notification of the signed-in user; the message is "title:body".
 */
public class NotificationModel {
    private String id;
    private String message;
    private String timestamp;
    private String opname;

    public NotificationModel(String id, String message, String timestamp, String opname) {
        this.id = id;
        this.message = message;
        this.timestamp = timestamp;
        this.opname = opname;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }
}

/*
 * Send state of a comment; comments parsed from JSON are set to SUCCESS.
 */
package com.cyvelix.model;

public enum MessageStatus {
    SUCCESS,
    SENDING,
    FAILED;
}

/*
 * Mutable record for one request: its packet and payload, retry count, and fields for the
 * response, result code and error.
 */
package com.ss.android.message.push.connection.impl;

import com.ss.android.message.push.connection.impl.protocol.Packet;

import java.io.IOException;

class PendingMessage {
    int requestId;
    int retryCount;
    int resultCode;
    int requestType;
    Packet packet;
    byte[] payload;
    byte[] response;
    IOException error;
    /**
     * Set when the object is constructed, in epoch milliseconds.
     */
    long createdAt = System.currentTimeMillis();
    long responseTime;

    protected PendingMessage() {
    }
}

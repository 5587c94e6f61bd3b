/*
 * Push server address paired with a timeout value in milliseconds; the two together define
 * equality and the hash.
 */
package com.ss.android.message.push.connection.impl;

import java.net.InetSocketAddress;

public class SocketAddressEntry {
    final InetSocketAddress address;
    final int timeoutMillis;

    SocketAddressEntry(InetSocketAddress address, int timeoutMillis) {
        this.address = address;
        this.timeoutMillis = timeoutMillis;
    }

    InetSocketAddress getAddress() {
        return this.address;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal = false;
        if (o instanceof SocketAddressEntry) {
            SocketAddressEntry other = (SocketAddressEntry) o;
            // Equality requires both the address and the timeout to match, the same two fields
            // that hashCode combines.
            equal = this.address.equals(other.address) && this.timeoutMillis == other.timeoutMillis;
        }

        return equal;
    }

    @Override
    public int hashCode() {
        // XOR of the address hash and the timeout; for example, a timeout of 60000 flips exactly
        // those bits of the address hash.
        return this.address.hashCode() ^ this.timeoutMillis;
    }
}

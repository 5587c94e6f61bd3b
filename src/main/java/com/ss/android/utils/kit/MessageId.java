package com.ss.android.utils.kit;

/** A push message id and the time it came, kept in a LruCache; equal when the ids are. */
public class MessageId {
    public long id;
    public long receiveTime;

    public MessageId(LruCache cache) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MessageId && ((MessageId) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return id + "/" + receiveTime;
    }
}

/*
 * Handshake request that writes device, app key, install and location fields into the payload map
 * before encoding.
 */
package com.ss.android.message.push.connection.impl.protocol;

/**
 * First request on a new socket: who this device is and where.
 */
public class HandshakeRequest extends Packet {
    public byte networkType;
    public long deviceId;
    public String appKey;
    public long installId;
    public double latitude;
    public double longitude;

    @Override
    protected void fillPayload() {
        // networkType is widened to int before it goes into the payload.
        payload.payload.put("network_type", (int) networkType);
        payload.payload.put("device_id", deviceId);
        payload.payload.put("app_key", appKey);
        payload.payload.put("install_id", installId);
        payload.payload.put("latitude", latitude);
        payload.payload.put("longitude", longitude);
    }
}

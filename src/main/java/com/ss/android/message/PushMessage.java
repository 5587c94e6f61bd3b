/*
 * Holds one app's push registration as seven public fields and converts them to and from a
 * pipe-separated string. As a PushApp it receives raw message bytes, decodes them into JSON with
 * MessageDecoder and hands the JSON with this app's name to PushService.handleMessage. Failures
 * while decoding or handling are logged, not rethrown.
 */
package com.ss.android.message;

import com.ss.android.message.push.app.PushApp;
import com.ss.android.message.push.app.PushLogHelper;
import com.ss.android.message.push.connection.ConnectionStateUpdate;
import com.ss.android.push.MessageDecoder;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.io.IOException;
import java.util.zip.DataFormatException;

import org.json.JSONObject;

class PushMessage implements PushApp {
    final PushService service;

    public String clientUdid = null;
    public String deviceId = null;
    public String installId = null;
    public long appId = 0;
    public boolean enabled = false;
    public int versionCode = 0;
    public String appName = null;

    PushMessage(PushService service){
        this.service = service;
    }

    @Override
    public String toString(){
        // Fields are joined in a fixed order that parse expects, and a null field becomes the text
        // "null". For example, "u|d|i|5|true|3|news".
        return this.clientUdid+"|"+this.deviceId+"|"+this.installId+"|"+String.valueOf(this.appId)+"|"+String.valueOf(this.enabled)+"|"+String.valueOf(this.versionCode)+"|"+this.appName;
    }

    // Reads back the pipe-separated form written by toString().
    public void parse(String str){
        if(null==str){
            return;
        }

        // String.split drops trailing empty strings, so a record whose last field is empty yields
        // six parts and is skipped by the length check.
        String[] strs = str.split("\\|");
        if(null!=strs&&strs.length==7){
            this.clientUdid = strs[0];
            this.deviceId = strs[1];
            this.installId = strs[2];
            // A part that is not a number throws NumberFormatException, and fields assigned
            // earlier in the block stay changed.
            this.appId = Long.parseLong(strs[3]);
            this.enabled = Boolean.parseBoolean(strs[4]);
            this.versionCode = Integer.parseInt(strs[5]);
            this.appName = strs[6];
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        try {
            if (null != bytes) {
                // A null result from decode means no JSON object was produced from the bytes.
                JSONObject object = MessageDecoder.decode(bytes, false);
                if (null != object) {
                    PushLogHelper.stop(service, "PushUtils.getMessage = " + object.toString());
                    PushService.handleMessage(service, object, 1, this.getAppName());
                } else if (Logger.isDebug()) {
                    // Only in debug mode does an undecodable message get replaced by the service's
                    // test message.
                    object = this.service.createTestMessage();
                    PushService.handleMessage(service, object, 1, this.getAppName());
                }
            }
        } catch (DataFormatException e) {
            PushUtils.logException(e);
        } catch (IOException e) {
            PushUtils.logException(e);
        } catch (Exception e) {
            PushUtils.logException(e);
        }

    }

    @Override
    public void onConnectionStateChanged(ConnectionStateUpdate update) {
        if (Logger.isDebug()) {
            Logger.debug("PushService", "Connection State Change, From [" + update.getPreviousState() + "], To [" + update.getCurrentState() + "]");
        }

    }

    @Override
    public long getInstallId() {
        // An empty msgId reads as install id 0. The text "null" also reads as 0; other non-numeric text throws NumberFormatException.
        String install_id = this.installId;
        if (StringUtils.isEmpty(install_id) || "null".equals(install_id)) {
            install_id = String.valueOf(0L);
        }

        return Long.parseLong(install_id);
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public long getAppId() {
        return this.appId;
    }

    @Override
    public String getClientUdid() {
        return this.clientUdid;
    }

    @Override
    public String getDeviceId() {
        return this.deviceId;
    }

    @Override
    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }
}

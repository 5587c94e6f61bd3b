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

    public String appId = null;
    public String packageName = null;
    public String msgId = null;
    public long time = 0;
    public boolean silent = false;
    public int type = 0;
    public String content = null;

    PushMessage(PushService service){
        this.service = service;
    }

    @Override
    public String toString(){
        // The field order here defines the seven-field format that parse() expects. Null fields
        // are written as the text "null" and read back as that string.
        return this.appId+"|"+this.packageName+"|"+this.msgId+"|"+String.valueOf(this.time)+"|"+String.valueOf(this.silent)+"|"+String.valueOf(this.type)+"|"+this.content;
    }

    // Reads back the pipe-separated form written by toString().
    public void parse(String str){
        if(null==str){
            return;
        }

        // split drops trailing empty strings, so an empty content gives six parts. A '|' inside
        // any field gives extra parts. Either way, the string is ignored.
        String[] strs = str.split("\\|");
        if(null!=strs&&strs.length==7){
            this.appId = strs[0];
            this.packageName = strs[1];
            this.msgId = strs[2];
            // A non-numeric time or type throws NumberFormatException. The fields assigned before
            // that point keep their new values.
            this.time = Long.parseLong(strs[3]);
            this.silent = Boolean.parseBoolean(strs[4]);
            this.type = Integer.parseInt(strs[5]);
            this.content = strs[6];
        }
    }

    @Override
    public void onMessage(byte[] bytes) {
        try {
            if (null != bytes) {
                JSONObject object = MessageDecoder.decode(bytes, false);
                if (null != object) {
                    PushLogHelper.stop(service, "PushUtils.getMessage = " + object.toString());
                    PushService.handleMessage(service, object, 1, this.getAppName());
                } else if (Logger.isDebug()) {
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
        // An empty msgId reads as install id 0. Non-numeric text throws NumberFormatException.
        String install_id = this.msgId;
        if (StringUtils.isEmpty(install_id)) {
            install_id = String.valueOf(0L);
        }

        return Long.parseLong(install_id);
    }

    @Override
    public boolean isEnabled() {
        return this.silent;
    }

    @Override
    public long getAppId() {
        return this.time;
    }

    @Override
    public String getClientUdid() {
        return this.appId;
    }

    @Override
    public String getDeviceId() {
        return this.packageName;
    }

    @Override
    public int getVersionCode() {
        return this.type;
    }

    @Override
    public String getAppName() {
        return this.content;
    }
}

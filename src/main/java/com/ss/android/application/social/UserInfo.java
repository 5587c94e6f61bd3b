/*
 * Mutable holder for a user's profile fields, filled by UserInfoTask.parseUserInfo, with
 * connections keyed by platform name.
 */
package com.ss.android.application.social;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    public String name;
    public String email;
    public int gender;
    public String screenName;
    public String description;
    public long userId;
    public String avatarUrl;
    public boolean generated;
    public boolean verified;  //whether the user is verified

    public final Map<String, PlatformItem> connections = new HashMap<String, PlatformItem>();
}

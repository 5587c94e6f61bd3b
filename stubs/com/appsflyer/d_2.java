// Stand-in for the AppsFlyer SDK's id holder, under the obfuscated name the app's code uses;
// a() is the AppsFlyer id.
package com.appsflyer;

public interface d_2 {
    String a();
}

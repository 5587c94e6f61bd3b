// Stand-in for Facebook Audience Network's Ad interface (com.facebook.ads.Ad), under the
// obfuscated name the app's code uses.
package com.facebook.a;

public interface a_2 {
}

// Stand-in for the YouTube Android Player API's YouTubePlayer.OnInitializedListener, under the obfuscated
// names the app's code uses: a(provider, player, wasRestored) onInitializationSuccess,
// a(provider, result) onInitializationFailure.
package com.google.android.a.a;

public interface f {
    void a(i provider, c_2 player, boolean wasRestored);

    void a(i provider, b_2 result);
}

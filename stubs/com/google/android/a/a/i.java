// Stand-in for the YouTube Android Player API's YouTubePlayer.Provider, under the obfuscated name the
// app's code uses; a(developerKey, listener) is initialize.
package com.google.android.a.a;

public interface i {
    void a(String developerKey, f listener);
}

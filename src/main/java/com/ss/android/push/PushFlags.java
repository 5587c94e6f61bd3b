package com.ss.android.push;

public class PushFlags {
    /**
     * When set, the push service may use the network only while the stored allow_network switch
     * is on.
     */
    public static volatile boolean networkControlEnabled = false;
}

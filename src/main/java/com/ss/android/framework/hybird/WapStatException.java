/*
 * Carries a page-load error message along with the WapStatHelper that raised it.
 */
package com.ss.android.framework.hybird;

public class WapStatException extends Exception {

    final WapStatHelper owner;
    
    public WapStatException(WapStatHelper own, String msg) {
        super(msg);
        owner = own;
    }
    
}

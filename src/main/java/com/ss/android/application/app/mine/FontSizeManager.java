/*
 * Process-wide singleton that holds a list of font sizes and an enabled flag. getFontSize uses the
 * stored list only when the flag is on and the list is non-empty. Otherwise it falls back to
 * ApiUrls2.retryStatusCodes at the same index.
 */
package com.ss.android.application.app.mine;

import com.ss.android.application.app.appdata.ApiUrls2;

import java.util.ArrayList;
import java.util.List;

public class FontSizeManager {
    private List<Integer> sizes = new ArrayList<>();
    private boolean enabled = false;
    public static volatile FontSizeManager instance;

    private FontSizeManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static FontSizeManager getInstance() {
        if(instance == null) {
            synchronized(FontSizeManager.class) {
                if(instance == null) {
                    instance = new FontSizeManager();
                }
            }
        }

        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setSizes(List<Integer> sizes) {
        this.sizes.clear();
        this.sizes.addAll(sizes);
    }

    public List<Integer> getSizes() {
        // Returns the live list, so a caller that mutates it changes the stored sizes;
        // FontSizeDialog copies it instead.
        return this.sizes;
    }

    public int getFontSize(int index) {
        // Any index outside 0..3 is treated as 0; for example, getFontSize(5) returns the entry
        // for index 0.
        if(index < 0 || index > 3) {
            index = 0;
        }

        return !this.enabled?ApiUrls2.retryStatusCodes[index]:(!this.sizes.isEmpty()?((Integer)this.sizes.get(index)).intValue(): ApiUrls2.retryStatusCodes[index]);
    }
}

/*
 * One ad placement's id and preload count, starting as an empty id with count 0.
 */
package com.ss.android.framework.ads;

import com.ss.android.utils.kit.string.StringUtils;

public class AdSlot {

	final AdConfig owner;

	public int preloadCount;
	public String id;

	public AdSlot(AdConfig owner) {
		this.owner = owner;
		this.id = "";
		this.preloadCount = 0;
	}

	/**
	 * Needs both a non-empty id and a positive count; an id with count 0 is not available.
	 */
	public boolean isAvailable() {
		return !StringUtils.isEmpty(id) && preloadCount > 0;
	}

	@Override
	public String toString() {
		return "id-->" + id + ", preloadCount-->" + preloadCount + "\n";
	}
}

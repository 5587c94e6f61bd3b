/*
 * Holds an on/off flag that starts enabled.
 */
package com.ss.android.framework.ads;

class SwitchState {
	public boolean enabled = true;

	SwitchState() {
		// no-op
	}
}

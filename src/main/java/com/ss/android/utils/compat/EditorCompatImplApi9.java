/*
 * API 9 and later: apply saves the changes asynchronously and returns without waiting for the disk
 * write.
 */
package com.ss.android.utils.compat;

import android.annotation.TargetApi;
import android.content.SharedPreferences;

class EditorCompatImplApi9 implements EditorCompatImpl
{

	@TargetApi(9)
	@Override
	public void apply(SharedPreferences.Editor editor)
	{
		editor.apply();

	}

}

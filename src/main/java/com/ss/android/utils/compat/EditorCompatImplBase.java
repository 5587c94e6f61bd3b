/*
 * Before API 9: commit blocks until the changes are written, and its result is ignored.
 */
package com.ss.android.utils.compat;

import android.content.SharedPreferences;

class EditorCompatImplBase implements EditorCompatImpl
{

	@Override
	public void apply(SharedPreferences.Editor editor)
	{
		editor.commit();
	}

}

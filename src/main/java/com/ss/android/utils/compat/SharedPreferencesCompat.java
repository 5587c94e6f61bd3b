/*
 * Saves an editor's changes with apply on API 9 and later and with commit before that, chosen once
 * at class load.
 */
package com.ss.android.utils.compat;

import android.content.SharedPreferences;
import android.os.Build;

public class SharedPreferencesCompat
{

	static EditorCompatImpl impl;

	static
	{

		if (Build.VERSION.SDK_INT >= 9)
		{
			impl = new EditorCompatImplApi9();
		} else
		{
			impl = new EditorCompatImplBase();
		}
	}

	/**
	 * API9 apply
	 * */
	public static void applyEditor(SharedPreferences.Editor editor)
	{
		// A null editor is ignored.
		if (editor != null)
		{
			impl.apply(editor);
		}

	}
}

/*
 * Contract for saving a SharedPreferences.Editor's pending changes by SDK level.
 */
package com.ss.android.utils.compat;

import android.content.SharedPreferences;

interface EditorCompatImpl
{

	void apply(SharedPreferences.Editor editor);
}

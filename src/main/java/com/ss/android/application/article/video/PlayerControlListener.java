/*
 * Receives player control clicks and SeekBar tracking and progress events.
 */
package com.ss.android.application.article.video;

import android.view.View;
import android.widget.SeekBar;

public interface PlayerControlListener{
    void onClick(View view);

    void onStartTrackingTouch(SeekBar seekBar);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStopTrackingTouch(SeekBar seekBar);
}

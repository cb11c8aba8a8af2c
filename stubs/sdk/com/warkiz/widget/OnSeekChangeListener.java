// Stand-in for the IndicatorSeekBar library's OnSeekChangeListener.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    /** The user started touching the bar. */
    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    /** The user stopped touching the bar. */
    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}

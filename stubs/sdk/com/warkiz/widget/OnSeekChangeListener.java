// Stand-in for the IndicatorSeekBar library's OnSeekChangeListener, with the short names the app implements.
package com.warkiz.widget;

public interface OnSeekChangeListener {
    void onSeeking(SeekParams seekParams);

    /** The user started touching the bar. */
    void a(IndicatorSeekBar seekBar);

    /** The user stopped touching the bar. */
    void b(IndicatorSeekBar seekBar);
}

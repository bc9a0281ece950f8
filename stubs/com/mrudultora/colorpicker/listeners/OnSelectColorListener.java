// Stand-in for mrudultora's Colorpicker com.mrudultora.colorpicker.listeners.OnSelectColorListener:
// the colour confirmed in a picker, or its cancellation.
package com.mrudultora.colorpicker.listeners;

public interface OnSelectColorListener {
    void onColorSelected(int color, int position);

    void cancel();
}

// Stand-in for mrudultora's Colorpicker
// com.mrudultora.colorpicker.listeners.OnDirectSelectColorListener: the colour chosen by a single
// tap, without a confirm button.
package com.mrudultora.colorpicker.listeners;

public interface OnDirectSelectColorListener {
    void onDirectColorSelected(int color, int position);
}

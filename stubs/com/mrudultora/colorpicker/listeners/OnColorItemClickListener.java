// Stand-in for mrudultora's Colorpicker com.mrudultora.colorpicker.listeners.OnColorItemClickListener:
// told by ColorAdapter which swatch was tapped.
package com.mrudultora.colorpicker.listeners;

public interface OnColorItemClickListener {
    void onColorItemClick(int position);
}

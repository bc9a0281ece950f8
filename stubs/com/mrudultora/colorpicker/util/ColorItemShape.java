// Stand-in for mrudultora's Colorpicker com.mrudultora.colorpicker.util.ColorItemShape: the shape
// of the colour swatches in ColorAdapter.
package com.mrudultora.colorpicker.util;

public enum ColorItemShape {
    SQUARE,
    CIRCLE
}

// Stand-in for mrudultora's Colorpicker com.mrudultora.colorpicker.ColorPaletteItemModel: one
// swatch of the palette, its colour and whether it is the ticked one.
package com.mrudultora.colorpicker;

public class ColorPaletteItemModel {

    private final int color;
    private boolean isCheck;

    public ColorPaletteItemModel(int color, boolean isCheck) {
        this.color = color;
        this.isCheck = isCheck;
    }

    public int getColor() {
        return color;
    }

    boolean isCheck() {
        return isCheck;
    }

    void setCheck(boolean check) {
        isCheck = check;
    }
}

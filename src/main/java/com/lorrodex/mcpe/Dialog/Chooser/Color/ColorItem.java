/*
 * Holds one palette entry for the skin background color chooser: a name key paired with an int
 * that the adapter in this document fills with a resolved color value from Context.getColor.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Color;

public class ColorItem {
    private String colorName;
    private int colorResourceID;

    public ColorItem (
        String colorName,
        int colorResourceID
    ) {
        this.colorName = colorName;
        this.colorResourceID = colorResourceID;
    }

    public String getColorName () {
        return colorName;
    }

    public void setColorName (String colorName) {
        this.colorName = colorName;
    }

    public int getColorResourceID () {
        return colorResourceID;
    }

    public void setColorResourceID (int colorResourceID) {
        this.colorResourceID = colorResourceID;
    }
}

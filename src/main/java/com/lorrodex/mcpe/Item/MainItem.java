package com.lorrodex.mcpe.Item;

/**
 * One category card: a label, an icon resource and a background colour as a hex string such as
 * "#FCD6D0".
 */
public class MainItem {

    private final String name;
    private final int icon;
    private final String colorHex;

    /**
     * colorHex is kept as text such as "#FCD6D0"; it is neither parsed nor checked here.
     */
    public MainItem(String name, int icon, String colorHex) {
        this.name = name;
        this.icon = icon;
        this.colorHex = colorHex;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}

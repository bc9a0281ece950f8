package com.lorrodex.mcpe.Item;

/**
 * One coin pack in the shop: its label, its price as display text and its image resource.
 */
public class TokenItem {

    private final String name;
    private final String price;
    private final int image;

    /**
     * price is only text and is never parsed, so changing its currency or format means changing
     * the string passed in.
     */
    public TokenItem(String name, String price, int image) {
        this.name = name;
        this.price = price;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    /**
     * Display text, for example "$0.99", so it can go to TextView.setText as it is.
     */
    public String getPrice() {
        return price;
    }

    public int getImage() {
        return image;
    }
}

/*
 * Skin list fragment whose loader queries only skins in the GAME category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentGame extends FragmentSkinTemplate {
    public FragmentSkinContentGame() {
        super("GAME");
    }
}

/*
 * Skin list fragment whose loader queries only skins in the BOY category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentBoy extends FragmentSkinTemplate {
    public FragmentSkinContentBoy() {
        super("BOY");
    }
}

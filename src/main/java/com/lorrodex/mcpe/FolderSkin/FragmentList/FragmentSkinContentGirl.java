/*
 * Skin list fragment whose loader queries only skins in the GIRL category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentGirl extends FragmentSkinTemplate {
    public FragmentSkinContentGirl() {
        super("GIRL");
    }
}

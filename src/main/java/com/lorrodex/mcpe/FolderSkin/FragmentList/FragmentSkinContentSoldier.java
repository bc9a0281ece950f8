/*
 * Skin list fragment whose loader queries only skins in the SOLDIER category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentSoldier extends FragmentSkinTemplate {
    public FragmentSkinContentSoldier() {
        super("SOLDIER");
    }
}

/*
 * Skin list fragment whose loader queries only skins in the CHARACTER category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentCharacter extends FragmentSkinTemplate {
    public FragmentSkinContentCharacter() {
        super("CHARACTER");
    }
}

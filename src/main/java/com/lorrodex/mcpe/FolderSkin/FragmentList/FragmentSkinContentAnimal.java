/*
 * Skin list fragment whose loader queries only skins in the ANIMAL category.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentAnimal extends FragmentSkinTemplate {
    public FragmentSkinContentAnimal() {
        super("ANIMAL");
    }
}

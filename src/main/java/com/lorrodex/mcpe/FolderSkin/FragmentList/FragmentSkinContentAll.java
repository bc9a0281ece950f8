/*
 * Skin list fragment whose loader shows every skin, with no category filter.
 */
package com.lorrodex.mcpe.FolderSkin.FragmentList;

public class FragmentSkinContentAll extends FragmentSkinTemplate {
    public FragmentSkinContentAll() {
        super("ALL");
    }
}

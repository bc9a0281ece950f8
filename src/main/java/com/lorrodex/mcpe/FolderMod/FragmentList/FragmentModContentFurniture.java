/*
 * Mod list fragment restricted to documents whose filter field is "FURNITURE".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentFurniture extends FragmentModTemplate {

    public FragmentModContentFurniture() {
        super("FURNITURE");
    }

}

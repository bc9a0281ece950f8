/*
 * Mod list fragment restricted to documents whose filter field is "TERRAIN".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentTerrain extends FragmentModTemplate {

    public FragmentModContentTerrain() {
        super("TERRAIN");
    }
    
}

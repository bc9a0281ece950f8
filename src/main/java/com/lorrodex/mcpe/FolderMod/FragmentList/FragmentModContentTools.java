/*
 * Mod list fragment restricted to documents whose filter field is "TOOLS".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentTools extends FragmentModTemplate {

    public FragmentModContentTools() {
        super("TOOLS");
    }
    
}

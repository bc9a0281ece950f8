/*
 * Mod list fragment restricted to documents whose filter field is "MOB".
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentMob extends FragmentModTemplate {

    public FragmentModContentMob() {
        super("MOB");
    }
    
}

/*
 * Fragment that lists every mod, with no category filter applied.
 */
package com.lorrodex.mcpe.FolderMod.FragmentList;

public class FragmentModContentAll extends FragmentModTemplate {

    public FragmentModContentAll() {
        super("ALL");
    }
    
}

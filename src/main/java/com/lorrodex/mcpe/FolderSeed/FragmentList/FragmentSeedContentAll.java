/*
 * Seed tab that lists every entry, since the category ALL skips the filter test.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentAll extends FragmentSeedTemplate {
    public FragmentSeedContentAll(){
        super("ALL");
    }
}

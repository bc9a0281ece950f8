/*
 * Seed tab that lists only entries whose filter field equals FLAT.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentFlat extends FragmentSeedTemplate {
    public FragmentSeedContentFlat(){
        super("FLAT");
    }
}

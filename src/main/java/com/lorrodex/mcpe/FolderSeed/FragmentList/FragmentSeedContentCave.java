/*
 * Seed tab that lists only entries whose filter field equals CAVE.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentCave extends FragmentSeedTemplate {
    public FragmentSeedContentCave(){
        super("CAVE");
    }
}

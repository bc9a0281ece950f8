/*
 * Seed tab that lists only entries whose filter field equals ISLAND.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentIsland extends FragmentSeedTemplate {
    public FragmentSeedContentIsland(){
        super("ISLAND");
    }
}

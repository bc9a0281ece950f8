/*
 * Seed tab that lists only entries whose filter field equals VILLAGE.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentVillage extends FragmentSeedTemplate {
    public FragmentSeedContentVillage(){
        super("VILLAGE");
    }
}

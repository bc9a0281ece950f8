/*
 * Seed tab that lists only entries whose filter field equals STRUCTURE.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentStructure extends FragmentSeedTemplate {
    public FragmentSeedContentStructure(){
        super("STRUCTURE");
    }
}

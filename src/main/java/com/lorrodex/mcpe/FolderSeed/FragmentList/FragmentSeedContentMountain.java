/*
 * Seed tab that lists only entries whose filter field equals MOUNTAIN.
 */
package com.lorrodex.mcpe.FolderSeed.FragmentList;

public class FragmentSeedContentMountain extends FragmentSeedTemplate {
    public FragmentSeedContentMountain(){
        super("MOUNTAIN");
    }
}

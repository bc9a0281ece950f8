/*
 * Fragment showing the texture list without a filter value, because the loader treats category ALL
 * as no filter.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentAll extends FragmentTextureTemplate {
    public FragmentTextureContentAll() {
        super("ALL");
    }
}

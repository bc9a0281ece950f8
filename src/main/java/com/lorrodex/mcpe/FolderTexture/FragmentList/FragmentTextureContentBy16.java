/*
 * Texture list fragment whose loader shows only documents whose filter field is BY16.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentBy16 extends FragmentTextureTemplate {
    public FragmentTextureContentBy16() {
        super("BY16");
    }
}

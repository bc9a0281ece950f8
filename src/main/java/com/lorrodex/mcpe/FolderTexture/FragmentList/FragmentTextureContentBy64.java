/*
 * Texture list fragment whose loader shows only documents whose filter field is BY64.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentBy64 extends FragmentTextureTemplate {
    public FragmentTextureContentBy64() {
        super("BY64");
    }
}

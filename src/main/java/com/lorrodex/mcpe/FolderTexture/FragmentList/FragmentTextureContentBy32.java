/*
 * Texture list fragment whose loader shows only documents whose filter field is BY32.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentBy32 extends FragmentTextureTemplate {
    public FragmentTextureContentBy32() {
        super("BY32");
    }
}

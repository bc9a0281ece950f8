/*
 * Texture list fragment whose loader shows only documents whose filter field is BY128.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentBy128 extends FragmentTextureTemplate {
    public FragmentTextureContentBy128() {
        super("BY128");
    }
}

/*
 * Texture list fragment whose loader shows only documents whose filter field is SHADER.
 */
package com.lorrodex.mcpe.FolderTexture.FragmentList;

public class FragmentTextureContentShader extends FragmentTextureTemplate {
    public FragmentTextureContentShader() {
        super("SHADER");
    }
}

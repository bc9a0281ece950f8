/*
 * Callback that receives the chosen row's position and its shown name.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment.Adapter;

public interface ItemClickListener {
    public void onClick(int position, String name);
}

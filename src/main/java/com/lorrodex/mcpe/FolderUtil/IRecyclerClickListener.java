package com.lorrodex.mcpe.FolderUtil;

/**
 * Listener type the guide page adapters' view holders keep for row clicks. Those holders only
 * store it, so it declares no callback.
 */
public interface IRecyclerClickListener {
}

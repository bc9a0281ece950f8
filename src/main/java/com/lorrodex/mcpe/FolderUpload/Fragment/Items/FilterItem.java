/*
 * An empty type that has no fields or methods.
 */
package com.lorrodex.mcpe.FolderUpload.Fragment.Items;

public class FilterItem {
}

/*
 * Declares an empty class in this preferences package, with no fields or methods.
 */
package com.lorrodex.mcpe.FolderPref;

public class PREF_SERVER {
}

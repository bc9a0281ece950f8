package com.lorrodex.mcpe.FolderPref;

/**
 * Declares an empty public class with no fields or methods.
 */
public class PREF_LOGIN {
}

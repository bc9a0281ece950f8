/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorrodex.mcpe.FolderLogin;

public final class CustomGoogleLogin$$ExternalSyntheticBackport0 {
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Comment;

public class CommentReportDialog {
}

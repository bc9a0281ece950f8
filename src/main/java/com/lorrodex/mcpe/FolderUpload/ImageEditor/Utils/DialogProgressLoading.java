package com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils;

import androidx.fragment.app.FragmentManager;

import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;

/**
 * The progress dialog used while uploading, reporting and sharing. It is the same dialog as
 * DialogProgressLoadingShare (showDialog, closeDialog, setText, setTitle, isShowing, wasShowing),
 * kept under this name for its callers.
 */
public class DialogProgressLoading extends DialogProgressLoadingShare {

    /**
     * Both constructors only hand on to DialogProgressLoadingShare; this class adds no state or
     * behaviour.
     */
    public DialogProgressLoading() {
        this(null);
    }

    public DialogProgressLoading(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}

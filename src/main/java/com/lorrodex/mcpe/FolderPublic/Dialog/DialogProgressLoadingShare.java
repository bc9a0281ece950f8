/*
 * Shows a bottom-sheet dialog that the user cannot dismiss, holding a title, a progress text and a
 * progress indicator. Its owner opens it with showDialog, updates it with setText and setTitle,
 * and closes it with closeDialog. The views are bound only in onCreateView, so text set before
 * then is dropped. isShowing turns true when the view is inflated and false on closeDialog, while
 * wasShowing stays true once the view has been created. With the no-argument constructor the
 * FragmentManager is null, so showDialog does nothing.
 */
package com.lorrodex.mcpe.FolderPublic.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lorrodex.mcpe.R;

public class DialogProgressLoadingShare extends BottomSheetDialogFragment {
    private TextView progressTextView;
    private View view;
    public CircularProgressIndicator progress_indicator;
    private final String tag;
    private FragmentManager fragmentManager;
    private TextView text_view_title;
    public boolean isShowing = false;
    public boolean wasShowing = false;
    public DialogProgressLoadingShare(){
        this(null);
    }
    public DialogProgressLoadingShare(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
        // The fragment has not been added yet, so getTag() returns null here and showDialog passes
        // a null tag.
        tag = this.getTag();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A copy the system re-creates has no task left to close it, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_loading_progress_share, container,false);
        // The back button and taps outside the sheet do not close it, so closeDialog is the only
        // way it goes away.
        setCancelable(false);
        progressTextView = view.findViewById(R.id.text_view_progress);
        progress_indicator = view.findViewById(R.id.progress_indicator);
        text_view_title = view.findViewById(R.id.text_view_title);
        isShowing = true;
        wasShowing = true;
        return view;
    }
    public void showDialog(){
        if (fragmentManager != null) show(fragmentManager, tag);
    }
    public void closeDialog(){
        // getDialog() is null before the dialog is shown, so an early call is a no-op and
        // isShowing keeps its value.
        if (getDialog() != null){
            this.dismiss();
            isShowing = false;
        }
    }
    public void setText(String progress){
        if (progressTextView != null) {
            progressTextView.setText(progress);
        }
    }
    public void setTitle(String title) {
        if (text_view_title != null){
            text_view_title.setText(title);
        }
    }
}

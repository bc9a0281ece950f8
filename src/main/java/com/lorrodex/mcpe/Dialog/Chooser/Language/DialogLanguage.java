/*
 * Shows a bottom sheet list of languages and forwards the tapped language's name and code to the
 * caller's listener. The isUpload flag passed to the constructor goes to the adapter, where it
 * chooses which stored language code is highlighted. Selecting a language does not close the sheet
 * here; only the close image dismisses it.
 */
package com.lorrodex.mcpe.Dialog.Chooser.Language;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Language.LanguageItem;
import com.lorrodex.mcpe.FolderPublic.Language.LanguageItemData;
import com.lorrodex.mcpe.R;

import java.util.ArrayList;

public class DialogLanguage extends BottomSheetDialogFragment {
    private View view;
    private RecyclerView recycler_view;
    /**
     * False highlights the user's language setting, true the language stored for an upload.
     */
    private boolean isUpload = false;
    public interface selectClickListener{
        void onClick(String name, String code);
    }

    private selectClickListener setOnClickListener;

    public void setOnClick(selectClickListener setOnClickListener){
        this.setOnClickListener = setOnClickListener;
    }

    /**
     * Takes the flag as a constructor argument; the no-argument one is only for the system's
     * re-creation.
     */
    public DialogLanguage(boolean isUpload){
        this.isUpload = isUpload;
    }

    public DialogLanguage(){
        this(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created copy has lost its flag and its listener, so it closes at once.
        if (savedInstanceState != null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_choose_language, container,false);

        recycler_view = view.findViewById(R.id.recycler_view);

        // A new list is built on every view creation, so nothing carries over between showings.
        ArrayList<LanguageItem> languageItemArrayList = new LanguageItemData().getLanguageDataList();

        LanguageChooserAdapter languageChooserAdapter = new LanguageChooserAdapter(languageItemArrayList, requireActivity(), isUpload);
        // Relays the adapter's click unchanged; the listener must be set through setOnClick before
        // a language is tapped.
        languageChooserAdapter.setOnClick((name, code) -> {
            setOnClickListener.onClick(name, code);
        });

        view.findViewById(R.id.image_view_close).setOnClickListener(c->{
            dismiss();
        });

        recycler_view.setAdapter(languageChooserAdapter);

        return view;
    }
}

/*
 * Fragment for the first upload screen. onCreateView inflates fragment_upload_primary and builds a
 * PREF_UPLOAD and a PREF_CONTENTS keyed by the category stored in PREF_UPLOAD, using the host
 * activity as context, so it must run while the fragment is attached. getInstance is an instance
 * method: it lazily creates a separate UploadPrimary, keeps it in this object's field and returns
 * that same one on later calls, rather than this fragment.
 */
package com.lorrodex.mcpe.FolderUpload.UploadPublic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderUpload.Helper.PriceHelper;
import com.lorrodex.mcpe.R;

public class UploadPrimary extends Fragment {


    private PriceHelper priceHelper;

    private PREF_UPLOAD _prefUPLOAD;
    private PREF_CONTENTS _prefCONTENTS;

    private View view;

    private MaterialCardView material_card_view_language, material_card_view_filter;
    private TextView text_view_language, text_view_filter;

    public UploadPrimary() {}

    UploadPrimary instance;
    public UploadPrimary getInstance() {
        if (instance == null) {
            instance = new UploadPrimary();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_primary, container, false);
        _prefUPLOAD = new PREF_UPLOAD(requireActivity());
        _prefCONTENTS = new PREF_CONTENTS(requireActivity(), _prefUPLOAD.getCategory());


        return view;
    }

}

/*
 * Last page of the server upload pager, where the server address and port are entered and the
 * upload is started. Each keystroke in either field updates that field's "n/40" counter and writes
 * the whole current text to a PREF_CONTENTS scoped to "SERVER". The stored values therefore follow
 * the fields with no separate save step. The upload card runs PerformSERVER with the activity and
 * a progress dialog.
 */
package com.lorrodex.mcpe.FolderUpload.UploadServer;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.card.MaterialCardView;
import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUpload.UploadFinal.PerformSERVER;
import com.lorrodex.mcpe.FolderUtil.KeyboardUtil;
import com.lorrodex.mcpe.FolderUtil.ViewDividerUtil;
import com.lorrodex.mcpe.R;

public class UploadServer extends Fragment {

    /**
     * Shared by both fields for the counter text and the toast threshold. The watchers only report
     * the length against it and do not cut the text.
     */
    private final int MAX_CHARS = 40;

    private MaterialCardView material_card_view_upload;
    private EditText edit_text_server_address, edit_text_server_port;
    private TextView text_view_count_address, text_view_count_port;
    private DialogProgressLoading dialog_progress_loading;

    private PREF_CONTENTS _prefCONTENTS;

    private View view;
    /**
     * getInstance caches in this object's own field and creates a new UploadServer on the first
     * call, so the fragment it returns is a different object from the one it is called on.
     */
    private UploadServer instance;
    public UploadServer getInstance() {
        if(instance == null) { instance = new UploadServer(); }
        return instance;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_upload_server, container, false);

        /** INITIALIZE */
        _prefCONTENTS = new PREF_CONTENTS(requireActivity(), "SERVER");
        // Created per view inflation on the activity's fragment manager and handed to
        // PerformSERVER on each upload click.
        dialog_progress_loading = new DialogProgressLoading(requireActivity().getSupportFragmentManager());

        /** SCROLL VIEW SETUP:VIEW */
        ViewDividerUtil viewDividerUtil = new ViewDividerUtil();
        viewDividerUtil.perform(
                view.findViewById(R.id.nested_scroll_view),
                view.findViewById(R.id.view_divider)
        );

        /** RESOURCES */
        material_card_view_upload = view.findViewById(R.id.material_card_view_upload);
        edit_text_server_address = view.findViewById(R.id.edit_text_server_address);
        edit_text_server_port = view.findViewById(R.id.edit_text_server_port);
        text_view_count_address = view.findViewById(R.id.text_view_count_address);
        text_view_count_port = view.findViewById(R.id.text_view_count_port);

        edit_text_server_address.addTextChangedListener(new TextWatcher() {

            // Each watcher has its own flag, so the address and port fields warn independently.
            boolean alreadyToast = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int CHARS = charSequence.length();
                text_view_count_address.setText(CHARS + "/" + MAX_CHARS);
                // The toast fires once per crossing of the limit. Typing to 40 chars shows it, a
                // 41st char does not, deleting back to 39 clears the flag, and reaching 40 again
                // shows it again.
                if (CHARS >= MAX_CHARS && !alreadyToast) {
                    Toast.makeText(
                            requireActivity(),
                            requireActivity().getResources().getString(R.string.maximum_character),
                            Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                } else if (CHARS < MAX_CHARS) {
                    alreadyToast = false;
                }

                // Saved on every change, including an empty string when the field is cleared.
                _prefCONTENTS.saveServerAddress(charSequence.toString());

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The port watcher works the same way as the address watcher, with the same 40-char limit,
        // counter format and once-per-crossing toast.
        edit_text_server_port.addTextChangedListener(new TextWatcher() {

            boolean alreadyToast = false;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int CHARS = charSequence.length();
                text_view_count_port.setText(CHARS + "/" + MAX_CHARS);
                if (CHARS >= MAX_CHARS && !alreadyToast) {
                    Toast.makeText(
                            requireActivity(),
                            requireActivity().getResources().getString(R.string.maximum_character),
                            Toast.LENGTH_SHORT).show();
                    alreadyToast = true;
                } else if (CHARS < MAX_CHARS) {
                    alreadyToast = false;
                }

                // The port is kept as the raw text typed, not parsed as a number.
                _prefCONTENTS.saveServerPort(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        /** SETUP:VIEW */
        KeyboardUtil.hideKeyBoardSeed(getActivity(),
                view.findViewById(R.id.edit_text_server_address),
                view.findViewById(R.id.edit_text_server_port));

        // No field values are passed here; only the activity and the dialog are given to
        // PerformSERVER, while the watchers have already written the current text to
        // PREF_CONTENTS.
        material_card_view_upload.setOnClickListener(view -> {
            new PerformSERVER(requireActivity(), dialog_progress_loading).perform();
        });

        return view;
    }


}

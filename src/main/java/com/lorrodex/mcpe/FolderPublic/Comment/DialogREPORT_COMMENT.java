/*
 * A bottom sheet that lets the user report a comment. Five radio buttons pick a reason, and the
 * report card writes one new document to the REPORT_COMMENT collection. That document holds the
 * comment text, collection, comment ID, author ID and the reason label. The comment details arrive
 * through the arguments Bundle, using the same keys that ItemAdapterCOMMENT puts there. The sheet
 * closes before the write finishes, and the result is shown as a toast through the stored context.
 */
package com.lorrodex.mcpe.FolderPublic.Comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.R;

import java.util.HashMap;
import java.util.Map;

public class DialogREPORT_COMMENT extends BottomSheetDialogFragment {
    private String comment;
    /**
     * The selected reason, 0 to 4 matching radio_0 to radio_4; 5 means nothing is picked yet and
     * blocks sending.
     */
    private int position = 5;
    private RadioButton radio_0,radio_1,radio_2,radio_3,radio_4;
    private CardView card_view_report,card_view_cancel;
    private FirebaseFirestore db = FirebaseFirestore.getInstance();
    private Context context;
    private String id;
    private String userID;
    private String collection;
    private String commentID;
    private DialogProgressLoading dialog_progress_loading;

    public DialogREPORT_COMMENT(Context context) {
        this.context = context;
    }

    /**
     * The no-argument constructor lets the fragment system re-create the dialog; context is then
     * filled in inside onCreateDialog.
     */
    public DialogREPORT_COMMENT() {
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        BottomSheetDialog dialog_bottom = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        dialog_bottom.setContentView(R.layout.dialog_report);
        // A copy the system re-creates gets no context; it is shown by that activity, its host.
        if (context == null) context = requireContext();
        // Without arguments all five strings stay null, and a report sent from such a sheet
        // carries null for those fields.
        Bundle args = getArguments();
        if (args != null) {
            comment = args.getString("comment");
            id = args.getString("contentsID");
            userID = args.getString("userID");
            collection = args.getString("collection");
            commentID = args.getString("commentID");
        }
        card_view_report = dialog_bottom.findViewById(R.id.card_view_report);
        card_view_cancel = dialog_bottom.findViewById(R.id.card_view_cancel);
        radio_0 = dialog_bottom.findViewById(R.id.radio_0);
        radio_1 = dialog_bottom.findViewById(R.id.radio_1);
        radio_2 = dialog_bottom.findViewById(R.id.radio_2);
        radio_3 = dialog_bottom.findViewById(R.id.radio_3);
        radio_4 = dialog_bottom.findViewById(R.id.radio_4);
        card_view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each radio handler checks its own button and unchecks the other four by hand, then
        // records its index. This keeps exactly one button checked and position in step with it.
        radio_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(true);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 0;
            }
        });
        radio_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(true);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 1;
            }
        });
        radio_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(true);
                radio_3.setChecked(false);
                radio_4.setChecked(false);
                position = 2;
            }
        });
        radio_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(true);
                radio_4.setChecked(false);
                position = 3;
            }
        });
        radio_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio_0.setChecked(false);
                radio_1.setChecked(false);
                radio_2.setChecked(false);
                radio_3.setChecked(false);
                radio_4.setChecked(true);
                position = 4;
            }
        });
        // With no choice made (position 5), only a toast asking the user to pick an item appears,
        // and the sheet stays open.
        card_view_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(position != 5){
                    Map<String, Object> map = new HashMap<>();
                    map.put("comment", comment);
                    map.put("collection", collection);
                    map.put("id", commentID);
                    map.put("userID", userID);
                    // Each index from 0 to 4 maps to a fixed reason label stored under "report";
                    // position can only hold those values on this path.
                    if(position == 0){
                        map.put("report", "반복적인콘텐츠");
                    }else if(position == 1){
                        map.put("report", "혐오감");
                    }else if(position == 2){
                        map.put("report", "광고성 콘텐츠");
                    }else if(position == 3){
                        map.put("report", "음란물");
                    }else if(position == 4){
                        map.put("report", "저작권 문제");
                    }
                    // The sheet is dismissed before the write, so the result toasts use the stored
                    // context rather than the fragment itself.
                    dismiss();
                    // document() with no ID gives each report its own new document, so repeated
                    // reports of the same comment are all kept.
                    db.collection("REPORT_COMMENT").document().set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Toast.makeText(context,context.getString(R.string.success_to_submit),Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(context,context.getString(R.string.failed_to_submit),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{
                    // The sheet is still attached at this point, so requireActivity can supply the
                    // toast's context.
                    Toast.makeText(requireActivity(),getString(R.string.please_select_item),Toast.LENGTH_SHORT).show();
                }
            }
        });
        return dialog_bottom;
    }
}

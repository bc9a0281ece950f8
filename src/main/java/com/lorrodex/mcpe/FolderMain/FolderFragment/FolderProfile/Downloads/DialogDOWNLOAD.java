/*
 * Shows a bottom sheet of actions for one saved content item, configured entirely from the
 * fragment arguments. onCreateView reads the item's title, type, id, thumbnail and collection,
 * picks the delete label from the list the item came from and a file extension from the content
 * type, then wires each button. Delete and open rebuild the same cache path (external cache dir,
 * then DOWNLOADS/type/id plus extension), so both act on the same file. Share asks a deep-link
 * generator for a URL and hands it to the system share sheet. The host must call setOnClick before
 * delete or contents is tapped, because those clicks call the listener directly.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.Downloads;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPublic.Dialog.DialogProgressLoadingShare;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.dynamicLink.AppsFlyerDeepLinkGenerator;
import com.lorrodex.mcpe.R;

import java.io.File;

import kotlin.io.FilesKt;

public class DialogDOWNLOAD extends BottomSheetDialogFragment {

    private View view;

    private ImageView image_view_close;
    private TextView text_view_type, text_view_title, text_view_contents, text_view_share, text_view_delete, text_view_open;
    private RecyclerView recycler_view;

    /**
     * Host callback supplied through setOnClick; the delete and contents buttons call it.
     */
    private selectClickListener selectClickListener;

    private boolean isUpload = false;

    private DialogProgressLoading dialog_progress_loading;

    public void setOnClick(selectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    /**
     * onClick fires after the delete button has removed any cached file, and onOpenContents fires
     * from the contents button; the host decides what each one does next.
     */
    public interface selectClickListener {
        void onClick();
        void onOpenContents();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.dialog_downloads, container, false);

        text_view_delete = view.findViewById(R.id.text_view_delete);
        text_view_title = view.findViewById(R.id.text_view_title);
        text_view_type = view.findViewById(R.id.text_view_type);
        text_view_share = view.findViewById(R.id.text_view_share);
        text_view_contents = view.findViewById(R.id.text_view_contents);
        text_view_open = view.findViewById(R.id.text_view_open);

        // Missing string keys default to "", so an item with no type or collection falls through
        // to the else or no-op branches below.
        Bundle data = getArguments();

        String title  = data.getString("title", "");
        String type  = data.getString("content-type", "");
        String image = data.getString("thumbnail", "");
        String from = data.getString("collection", "");
        String id = data.getString("id", "");
        boolean isDownloadList = data.getBoolean("isDownloadList", false);
        String userCollection = data.getString("userCollection", "");
        String fileTypeMOD = data.getString("fileType", "");
        // Stays "" for GUIDE or an unknown type, so the cached path then ends in the bare id with
        // no extension.
        String fileType = "";
        // isDownloadList takes precedence over userCollection. Any collection other than PURCHASED
        // or UPLOAD_PUBLISH, including an empty one, gets the liked-list label.
        if (isDownloadList){
            text_view_delete.setText(getString(R.string.delete_from_downloaded_list));
        }else if (userCollection.equals("PURCHASED")){
            text_view_delete.setText(getString(R.string.delete_from_purchased_list));
        }else if (userCollection.equals("UPLOAD_PUBLISH")){
            text_view_delete.setText(getString(R.string.delete_from_published_list));
        }else {
            text_view_delete.setText(getString(R.string.delete_from_liked_list));
        }
        // The extension is appended to the id to name the cached file. For example, a MAP with id
        // "42" maps to "42.mcworld", while a MOD uses whatever extension the arguments supplied.
        if (type.equals("MOD")){
            fileType = fileTypeMOD;
        }else if (type.equals("MAP")){
            fileType = ".mcworld";
        }else if (type.equals("SKIN")){
            fileType = ".mcpack";
            // SKIN only greys the open label and leaves it clickable. The open handler then shows
            // the cannot-open message if no file is found.
            text_view_open.setTextColor(getResources().getColor(R.color.disabled_edit));
        }else if (type.equals("TEXTURE")){
            fileType = ".mcpack";
        }else if (type.equals("SEED")){
            fileType = ".mcworld";
        }else if (type.equals("GUIDE")){
            // GUIDE has no downloadable file, so the open action is hidden.
            text_view_open.setVisibility(View.GONE);
        }

        // An effectively final copy, so the anonymous click listeners below can capture it.
        String finalFileType = fileType;

        view.findViewById(R.id.relative_layout_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        text_view_title.setText(title);

        // SEED has no branch here, so its type label keeps the layout's text. The same label text
        // is also sent with the share link.
        if (type.equals("MAP")){
            text_view_type.setText(getString(R.string.map));
        }else if (type.equals("SKIN")){
            text_view_type.setText(getString(R.string.skin));
        }else if (type.equals("TEXTURE")){
            text_view_type.setText(getString(R.string.texture));
        }else if (type.equals("MOD")){
            text_view_type.setText(getString(R.string.mod));
        }else if (type.equals("GUIDE")){
            text_view_type.setText(getString(R.string.guide));
        }

        text_view_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With type MAP and id 42, this resolves to
                // external-cache/MCPEHUB/DOWNLOADS/MAP/42.mcworld. deleteRecursively removes it
                // whether it is a plain file or a folder.
                File dir = new File(requireActivity().getExternalCacheDir(), "MCPEHUB/DOWNLOADS/" + type + "/" + id + finalFileType);

                if (dir.exists()){
                    FilesKt.deleteRecursively(dir);
                }

                // Called even when no file existed, so the host can still drop the entry from its
                // list.
                selectClickListener.onClick();
            }
        });

        // Created once per view and shared by both callbacks below, which close it on either
        // outcome.
        DialogProgressLoadingShare dialogProgressLoadingShare = new DialogProgressLoadingShare(requireActivity().getSupportFragmentManager());

        text_view_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogProgressLoadingShare.showDialog();

                // Passes the source collection, id, title and thumbnail, plus the displayed type
                // label wrapped in square brackets, to build a shareable link asynchronously.
                AppsFlyerDeepLinkGenerator appsFlyerDeepLinkGenerator = new AppsFlyerDeepLinkGenerator(
                        requireContext(),
                        from,
                        id,
                        title,
                        image,
                        "[" + text_view_type.getText() + "]",
                        new AppsFlyerDeepLinkGenerator.OnStateListener() {
                            @Override
                            public void onSuccess(String url) {

                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                                sendIntent.setType("text/plain");

                                // The progress dialog is closed before the chooser opens, so it
                                // does not stay on screen behind the share sheet.
                                dialogProgressLoadingShare.wasShowing = false;
                                dialogProgressLoadingShare.closeDialog();

                                // The chooser lists every app that accepts plain-text ACTION_SEND,
                                // under the title "Share".
                                startActivity(Intent.createChooser(sendIntent, "Share"));
                            }

                            @Override
                            public void onFailed(String message) {
                                // On failure, the generator's message is shown to the user after
                                // the progress dialog closes.
                                dialogProgressLoadingShare.wasShowing = false;
                                dialogProgressLoadingShare.closeDialog();
                                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                );

                appsFlyerDeepLinkGenerator.generate();
            }
        });

        text_view_contents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the item's contents is left entirely to the host.
                selectClickListener.onOpenContents();
            }
        });

        text_view_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same path rule as the delete handler, so open only works on a file that delete
                // would remove.
                File dir = new File(requireActivity().getExternalCacheDir(), "MCPEHUB/DOWNLOADS/" + type + "/" + id + finalFileType);

                if (dir.exists()){
                    // The authority string must match a FileProvider declared for the app.
                    // Otherwise getUriForFile throws rather than returning a URI.
                    final Uri uri = FileProvider.getUriForFile(requireActivity().getApplicationContext(), "com.lorrodex.mcpe.provider", dir);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Attaching the URI as ClipData as well as data lets the grant flags below
                    // reach the receiving app for this URI.
                    intent.setClipData(ClipData.newRawUri("", uri));
                    // A generic binary MIME type, so the system offers any app that registered for
                    // application/octet-stream.
                    intent.setDataAndType(uri, "application/octet-stream");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    // If no installed app handles the intent, the user sees a toast instead of a
                    // crash.
                    try {
                        requireActivity().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(requireActivity(), getString(R.string.cannot_open_this_file), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // When the file is missing, SKIN reports that it cannot be opened, and other
                    // types report that the file does not exist.
                    if (type.equals("SKIN")){
                        Toast.makeText(requireActivity(), getString(R.string.cannot_open_this_file), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(requireActivity(), getString(R.string.file_does_not_exist), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

}

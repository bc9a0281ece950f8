/*
 * A fragment that inflates the map upload layout and creates the upload, content and user
 * preference objects when its view is created. Content preferences are keyed by the category read
 * from the upload preferences at that moment.
 */
package com.lorrodex.mcpe.FolderUpload.UploadMap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrodex.mcpe.FolderPref.PREF_CONTENTS;
import com.lorrodex.mcpe.FolderPref.PREF_UPLOAD;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderUpload.ImageEditor.Utils.DialogProgressLoading;
import com.lorrodex.mcpe.FolderUtil.CustomAutoCompleteTextView;
import com.lorrodex.mcpe.R;

public class UploadMap extends Fragment {

	private UploadMap instance;

	/**
	 * Creates an UploadMap on the first call and returns that same object on later calls to this
	 * fragment; the cached object is held in an instance field, not a static one.
	 */
	public UploadMap getInstance() {
		if (null == instance)
			instance = new UploadMap();
		return instance;
	}

	// GLOBAL VIEW
	private View view;
	// PREF_UPLOAD CLASS
	private PREF_UPLOAD _prefUPLOAD;

	// PREF_CONTENTS CLASS
	private PREF_CONTENTS _prefCONTENTS;

	// PREF_USER CLASS
	private PREF_USER _prefUSER;

	// GLOBAL LAYOUT VIEWS
	private TextView text_view_mod_type;
	private CustomAutoCompleteTextView custom_auto_complete_text_view;
	private TextView text_view_file;
	private DialogProgressLoading dialog_progress_loading;
	private ArrayAdapter<String> adapterItems;

	// GLOBAL VARIABLES
	private String fileName = "MAP";
	private String fileType = ".mcworld";
	private String fileType2 = "mcworld";

	private String findFileName = "levelname.txt";

	// GLOBAL FINALS
	private String fileType3 = "";
	private String fileType3_same = "";
	private String finalFileType = "";
	private final String finalFileSize = "";

	@Nullable @Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// requireActivity throws if the fragment is not attached, and it is attached while
		// onCreateView runs.
		_prefUPLOAD = new PREF_UPLOAD(requireActivity());
		_prefCONTENTS = new PREF_CONTENTS(requireActivity(), _prefUPLOAD.getCategory());
		_prefUSER = new PREF_USER(requireActivity());
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_upload_map, container, false);
		return view;
	}
}

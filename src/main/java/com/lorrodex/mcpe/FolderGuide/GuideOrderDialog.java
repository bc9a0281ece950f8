/*
 * Bottom sheet that lets the user choose the list order: date, likes or reads. On opening, it
 * highlights the order saved in PREF_USER. Tapping an option saves the matching value, highlights
 * that option, tells the host through OrderSystem.applyOrder and closes the sheet. The host is
 * taken from the context in onAttach.
 */
package com.lorrodex.mcpe.FolderGuide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.R;

public class GuideOrderDialog extends BottomSheetDialogFragment {

OrderSystem orderSystem; // Declare the interface

private ImageView image_view_close;
private TextView text_view_by_date, text_view_by_download, text_view_by_like;
private PREF_USER _prefUSER;
private View view;

@Nullable
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	view = inflater.inflate(R.layout.dialog_guide_order, container, false);
	
	//Initialize ID
	image_view_close = (ImageView) view.findViewById(R.id.image_view_close);
	text_view_by_date = (TextView) view.findViewById(R.id.text_view_by_date);
	text_view_by_download = (TextView) view.findViewById(R.id.text_view_by_download);
	text_view_by_like = (TextView) view.findViewById(R.id.text_view_by_like);

	 // Highlight the saved order
	 _prefUSER = new PREF_USER(requireActivity());

	 // Only DATE, LIKES and READS get a highlight; any other saved value leaves all three options
	 // in their layout colors.
	 if(_prefUSER.getUserOrder().equals("READS"))
	 enableTextViewDownload();
	 else if (_prefUSER.getUserOrder().equals("DATE"))
	 enableTextViewDate();
	 else if (_prefUSER.getUserOrder().equals("LIKES"))
	 enableTextViewLikes();
	
	//Reload preferences
	_prefUSER = new PREF_USER(requireActivity());
	
	text_view_by_date.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			
			// The value is saved before applyOrder runs, so the new order is already stored when
			// the host is told.
			_prefUSER.saveUserOrder("DATE");
			enableTextViewDate();
			orderSystem.applyOrder();
			dismiss();
	
		}
	});
	text_view_by_like.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		
			_prefUSER.saveUserOrder("LIKES");
			enableTextViewLikes();
			orderSystem.applyOrder();
			dismiss();

		}
	});
	text_view_by_download.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
		
			_prefUSER.saveUserOrder("READS");
			enableTextViewDownload();
			orderSystem.applyOrder();
			dismiss();

		}
	});
	// Closing without a choice keeps the saved order and does not call applyOrder.
	image_view_close.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			dismiss();
		}
	});

	return view;
}

@Override
public void onAttach(@NonNull Context context) {
	super.onAttach(context);
	// The cast fails with ClassCastException if the host context does not implement OrderSystem.
	orderSystem = (OrderSystem) context;
	
}


/**
 * Each enable method colors one option black and the other two with the disabled color, so exactly
 * one option looks selected.
 */
private void enableTextViewDownload()
{
	text_view_by_date.setTextColor( getResources().getColor(R.color.disabled_edit));
	text_view_by_download.setTextColor( getResources().getColor(R.color.black));
	text_view_by_like.setTextColor( getResources().getColor(R.color.disabled_edit));
}
private void enableTextViewLikes()
{
	text_view_by_date.setTextColor( getResources().getColor(R.color.disabled_edit));
	text_view_by_download.setTextColor( getResources().getColor(R.color.disabled_edit));
	text_view_by_like.setTextColor( getResources().getColor(R.color.black));
}

private void enableTextViewDate()
{
	text_view_by_date.setTextColor( getResources().getColor(R.color.black));
	text_view_by_download.setTextColor( getResources().getColor(R.color.disabled_edit));
	text_view_by_like.setTextColor( getResources().getColor(R.color.disabled_edit));
}



// Create the interface to access the method.
public interface OrderSystem {
/**
 * Called once per choice, after the sheet has saved the new order.
 */
void applyOrder(); // Define the method you want to call

}

}

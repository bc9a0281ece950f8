/*
 * Shows help topics as cards and puts a loading row wherever the list holds null. getItemViewType
 * picks the view type from the entry at each position. onCreateViewHolder inflates card_help or
 * item_loading to match, and onBindViewHolder routes to populateItemRows, which writes the topic's
 * name into the card. The adapter also carries helpers that format counts with k/M/B suffixes and
 * convert between dp and pixels using the display density.
 */
package com.lorrodex.mcpe.FolderHelp;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.lorrodex.mcpe.Item.Guide2Item;
import com.lorrodex.mcpe.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class HelpItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Activity mActivity;

    ArrayList<Guide2Item> arrayList = new ArrayList<>();

    FirebaseAuth mAuth;
    FirebaseUser mUser;
    private String TAG = "fdfdf";
    DatabaseReference LikeRef;
    DatabaseReference viewRef;

    DatabaseReference commentCount;
    ArrayList<HelpItem> intentList;

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        MaterialCardView materialCardView;
        View v;

        public ItemViewHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.textView);
            materialCardView = itemView.findViewById(R.id.materialCardView);
            v = itemView;
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The list is kept by reference, so later changes to it appear once the adapter is notified.
     */
    public HelpItemAdapter(ArrayList<HelpItem> intentList, Activity mActivity) {
        this.intentList = intentList;
        this.mActivity = mActivity;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_help, parent, false);
            return new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return intentList == null ? 0 : intentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries act as loading placeholders; all others show as help cards.
        return intentList.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    private void showLoadingView(LoadingViewHolder viewHolder, int position) {

    }

    private void populateItemRows(ItemViewHolder viewHolder, int position) {
        viewHolder.textView.setText(intentList.get(position).getName());
        viewHolder.materialCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }

    /**
     * Shortens a count by its power of ten: floor(log10) is the digit count minus one, and each
     * step of three picks the next suffix. 1530 gives value 3 and base 1, then 1.53 is formatted
     * as 1.5k; 12345678 gives base 2 and 12.3M. Values below 1000 are printed whole with grouping,
     * such as 999. Zero and negative values also take that branch, because log10 gives negative
     * infinity or NaN for them.
     */
    public String prettyCount(Number number) {
        char[] suffix = {' ', 'k', 'M', 'B', 'T', 'P', 'E'};
        long numValue = number.longValue();
        int value = (int) Math.floor(Math.log10(numValue));
        int base = value / 3;
        if (value >= 3 && base < suffix.length) {
            return new DecimalFormat("#0.0").format(numValue / Math.pow(10, base * 3)) + suffix[base];
        } else {
            return new DecimalFormat("#,##0").format(numValue);
        }
    }

    /**
     * Multiplies dp by the display density and rounds the result; 16 dp at density 2.75 gives 44
     * px.
     */
    public static int ConvertDPtoPX(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return (int) Math.round(dp * displayMetrics.density);
    }

    /**
     * Divides px by a factor taken from the density: 4 at density 1.0, 3 at 1.5, 4 at 2.0, and the
     * density itself for any other value, so 40 px at density 2.0 gives 10.
     */
    public float pxTODP(Context context, float px) {
        float val = context.getResources().getDisplayMetrics().density;
        if (val == 1.0) {
            val = (float) (val * 4.0);
        } else if (val == 1.5) {
            val = (float) (val * 2);
        } else if (val == 2.0) {
            val = (float) (val * 2.0);
        }
        return (float) px / val;
    }
}

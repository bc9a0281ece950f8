/*
 * Builds the home screen. It inflates the layout, sets the preview pager to show neighbouring
 * pages, and starts the version module and the YouTube module, which fills the pager and uses the
 * progress indicator. If a user is signed in, it reads the notification field of their "USERS"
 * document. It then wires the notification and shop icons to their activities and fills a
 * three-column menu grid. The inflated view is kept in a field because setMainRecyclerViewItem
 * looks up the grid through it after inflation.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.lorrodex.mcpe.DebugTool.JMSLog;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderItem.HomeFragmentItemAdapter;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderVersion.HomeVersionModule;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube.HomeFragmentYoutubeModule;
import com.lorrodex.mcpe.FolderMain.FolderShop.ShopActivity;
import com.lorrodex.mcpe.FolderMap.ActivityList.ActivityMapList;
import com.lorrodex.mcpe.Item.MainItem;
import com.lorrodex.mcpe.R;
import com.willbegod.previewoffset.PreviewOffsetViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentHome extends Fragment {

    private PreviewOffsetViewPager view_pager_2;
    private FirebaseFirestore db;
    private RelativeLayout relative_layout_official,relative_layout_beta;
    private View view;
    private FirebaseUser firebaseUser;
    private FirebaseAuth mAuth;

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Read once for each view creation; it is null when no one is signed in, and then the
        // notification lookup is skipped.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        db = FirebaseFirestore.getInstance();

        view = inflater.inflate(R.layout.fragment_home,container,false);

        view_pager_2 = view.findViewById(R.id.view_pager_2);

        requireActivity().getWindowManager().getDefaultDisplay();


        // Turning off padding and child clipping lets pages next to the current one draw into the
        // padding, so their edges show beside it.
        view_pager_2.setClipToPadding(false);
        view_pager_2.setClipChildren(false);
        // Only onPageSelected adds behaviour, logging the selected index; the other overrides just
        // call the superclass.
        view_pager_2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Appending "" turns the int position into a String for the logger.
                JMSLog.log(position+"");

                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        //--------- Version List ------------ //
        new HomeVersionModule().start();

        //--------- Youtube ------------ //
        new HomeFragmentYoutubeModule(
                requireActivity(),
                view_pager_2,
                view.findViewById(R.id.circular_progress_indicator)).start();


        //--------- Notification ------------ //
        if(firebaseUser != null){

            // Handles only success; a failed read is ignored and the screen builds as usual.
            db.collection("USERS").document(firebaseUser.getUid())
                    .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {

                    // The contains check skips documents without the field before the Boolean is
                    // unboxed.
                    if(documentSnapshot.contains("notification")) {
                        boolean number = documentSnapshot.getBoolean("notification");
                    }

                }
            });
        }

        //--------- Notification ------------ //
        view.findViewById(R.id.image_view_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The notification icon opens ActivityMapList.
                startActivity(new Intent(getActivity(), ActivityMapList.class));
            }
        });

        //--------- Shop ------------ //
        view.findViewById(R.id.image_view_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The page is passed as the String "2", so the receiving activity must read it as
                // a string extra.
                startActivity(new Intent(getActivity(), ShopActivity.class).putExtra("page","2"));
            }
        });

        // Must run after the view field is assigned, because the grid is looked up through it.
        setMainRecyclerViewItem();

        return view;
    }

    private void setMainRecyclerViewItem(){

        List<MainItem> menuList = new ArrayList<>();

        // Each entry pairs a localized label, an icon and a hex background color; the prepare
        // entry uses the same color as texture.
        menuList.add(new MainItem(getResources().getString(R.string.map),R.drawable.main_home_map,"#FCD6D0"));
        menuList.add(new MainItem(getResources().getString(R.string.skin),R.drawable.main_home_skin,"#FFFCCC"));
        menuList.add(new MainItem(getResources().getString(R.string.seed),R.drawable.main_home_seed,"#E2F9C1"));
        menuList.add(new MainItem(getResources().getString(R.string.mod),R.drawable.main_home_mod,"#C1E3F5"));
        menuList.add(new MainItem(getResources().getString(R.string.texture),R.drawable.main_home_texture,"#DBC6D6"));
        menuList.add(new MainItem(getResources().getString(R.string.prepare),R.drawable.home_prepare,"#DBC6D6"));

        // With 3 columns, the six entries fill two rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),3);
        // requireActivity throws if the fragment is not attached, so this runs only during
        // onCreateView.
        HomeFragmentItemAdapter recyclerViewAdapter = new HomeFragmentItemAdapter(menuList,requireActivity());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_main_contents);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(recyclerViewAdapter);
    }

}

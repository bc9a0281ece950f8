package com.lorrodex.mcpe;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.FragmentHome;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderLanguage.DeviceLanguageChecker;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderProfile.FragmentProfile;
import com.lorrodex.mcpe.FolderMain.FolderFragment.FolderTestServer.FragmentServer;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderPublic.Ads.InterstitialAdHelper;
import com.lorrodex.mcpe.FolderUtil.StatusBarUtil;

/**
 * The launcher: Home, Server and Profile tabs over a pager. At start it prepares what every other
 * screen reads from here or from PREF_USER: the ad request, the shared interstitial, the signed-in
 * user, the device language and the push token.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * One request shared by the banner ads of the list screens.
     */
    public static AdRequest adRequest;
    /**
     * The preloaded interstitial; null while none is loaded. The download, guide and server flows
     * show it and load the next one.
     */
    public static InterstitialAd interstitialAd;
    /**
     * The user signed in when the app started; the profile tab keeps it current on sign-in and
     * sign-out.
     */
    public static FirebaseUser firebaseUser;
    /**
     * Height in pixels of a banner ad, kept free at the bottom of the image viewers.
     */
    public static int adHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built before the pager is created, so no tab can read it while it is still null.
        adRequest = new AdRequest.Builder().build();
        // Loading only starts here. interstitialAd stays null until a load finishes, so its users
        // check for null.
        new InterstitialAdHelper(this).refreshAd();
        // A standard banner is 50 dp high.
        adHeight = new StatusBarUtil(this).ConvertDPtoPX(50);

        // Null when nobody is signed in.
        firebaseUser = FirebaseAuth.getInstance().getCurrentUser();

        // The list screens name their Firestore collections <LANG>_<COLLECTION> from these values,
        // so they are written before any tab can open a list. The checker answers synchronously.
        PREF_USER _prefUSER = new PREF_USER(this);
        // Both the device language and the chosen language get the same sign, and both names get
        // the same name. Any earlier choice is therefore overwritten at every start.
        new DeviceLanguageChecker(this).setOnGetCurrentLanguageListener((sign, name) -> {
            _prefUSER.saveUserDeviceLanguage(sign);
            _prefUSER.saveUserLanguage(sign);
            _prefUSER.saveLanguage(name);
            _prefUSER.saveLanguageName(name);
        });

        // The like, download and notification helpers send pushes to this token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // On failure nothing is saved, and whatever token was stored before stays.
            if (task.isSuccessful()) {
                _prefUSER.saveNotificationID(task.getResult());
            }
        });

        ViewPager2 view_pager = findViewById(R.id.view_pager);
        TabLayout tab_layout = findViewById(R.id.tab_layout);

        ViewPager2Adapter viewPager2Adapter = new ViewPager2Adapter(this);
        // The order of adding sets the page positions that tabTitles is indexed by.
        viewPager2Adapter.addFragment(new FragmentHome());
        viewPager2Adapter.addFragment(FragmentServer.newInstance());
        viewPager2Adapter.addFragment(new FragmentProfile());
        view_pager.setAdapter(viewPager2Adapter);
        // Tabs change only through the tab bar, so the pages' own horizontal swipes (the home
        // carousel, the server tabs) never move the main pager.
        view_pager.setUserInputEnabled(false);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never rebuilds a page or drops its state.
        view_pager.setOffscreenPageLimit(2);

        // position indexes this array directly, so adding a fourth page without a fourth title
        // throws ArrayIndexOutOfBoundsException.
        int[] tabTitles = {R.string.tab_home, R.string.server, R.string.profile};
        // attach needs the adapter already set on the pager, or it throws IllegalStateException.
        new TabLayoutMediator(tab_layout, view_pager, (tab, position) -> tab.setText(tabTitles[position])).attach();
    }
}

/*
 * Fills a ViewPager with YouTube video slides, taken from a shared Firestore copy, a fresh YouTube
 * Data API search or device preferences. run saves the current time in PREF_USER and reads the
 * per-language document YOUTUBE_<language>/youtube. When UTC_TIME reports that document's date as
 * over, or the document is absent, the nested ParseYoutube thread searches the API, filters
 * titles, writes the result to Firestore and PREF_YOUTUBE and shows it. Otherwise the stored
 * strings are shown, and failed reads fall back to PREF_YOUTUBE. Lists travel as three parallel
 * strings joined by the %MCPEHUB% marker, and every UI change is posted with runOnUiThread.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube;

import android.app.Activity;
import android.view.View;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Transaction;
import com.lorrodex.mcpe.DebugTool.JMSLog;
import com.lorrodex.mcpe.FolderItem.FOLDER_MASTER.BadWordData;
import com.lorrodex.mcpe.FolderPref.PREF_USER;
import com.lorrodex.mcpe.FolderPref.PREF_YOUTUBE;
import com.lorrodex.mcpe.FolderUtil.UTC_TIME;
import com.lorrodex.mcpe.R;
import com.willbegod.previewoffset.PreviewOffsetViewPager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentYoutubeModule extends Thread {
    /**
     * Raw API response body; ParseYoutube appends each line to it without line breaks.
     */
    String data = "";
    /**
     * The joined strings built by ParseYoutube: entry i of each describes the same video, and
     * every entry, the last included, ends with the marker.
     */
    private String IdsText = "", TitlesText = "", ImagesText = "";
    private PREF_USER _prefUSER;
    private PREF_YOUTUBE _prefYOUTUBE;
    private PreviewOffsetViewPager view_pager_2;

    private final Activity activity;

    private CircularProgressIndicator circular_progress_indicator;

    public HomeFragmentYoutubeModule(Activity activity, PreviewOffsetViewPager view_pager_2, CircularProgressIndicator circular_progress_indicator) {
        this.activity = activity;
        this.view_pager_2 = view_pager_2;
        _prefUSER = new PREF_USER(activity);
        _prefYOUTUBE = new PREF_YOUTUBE(activity);
        this.circular_progress_indicator = circular_progress_indicator;
    }

    @Override
    public void run() {
        // An empty stored time means none has been saved yet; every branch saves the time before
        // the Firestore check.
        if (_prefUSER.getUserTime().isBlank()) { // check if its our first time ?
            _prefUSER.saveUserCurrentTime(); //Saving current time for utc time stamp
            checkFireStoreIfAlreadyUpToDate(); // check cloud db !
        } else {
            try {
                // Checking if the day has been over once or not; both cases check the cloud db
                if (UTC_TIME.checkIfDayHasOvered(UTC_TIME.getCurrentDate(), UTC_TIME.getCurrentDateStringToDate(_prefUSER.getUserTime()))) {
                    _prefUSER.saveUserCurrentTime();
                    checkFireStoreIfAlreadyUpToDate();
                } else {
                    _prefUSER.saveUserCurrentTime();
                    checkFireStoreIfAlreadyUpToDate();
                }
            } catch (ParseException e) {
                // A stored time that cannot be parsed ends this thread with a RuntimeException
                // before Firestore is contacted.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Splits three marker-joined strings and pairs them by index. Java's split drops trailing
     * empty strings, so the final marker yields no empty item: "a%MCPEHUB%b%MCPEHUB%" gives ["a",
     * "b"]. The Ids count drives the loop, so Titles or Images with fewer parts throw
     * ArrayIndexOutOfBoundsException.
     */
    private ArrayList<YoutubeItem> convertYoutubeStringToArrayList(String Ids, String Titles, String Images) {
        ArrayList<YoutubeItem> youtubeItems = new ArrayList<>();
        String[] IdsArray = Ids.split("%MCPEHUB%");
        String[] TitlesArray = Titles.split("%MCPEHUB%");
        String[] ImagesArray = Images.split("%MCPEHUB%");
        for (int i = 0; i < IdsArray.length; i++) {
            youtubeItems.add(new YoutubeItem(IdsArray[i], TitlesArray[i], ImagesArray[i]));
        }

        return youtubeItems;
    }

    private void checkFireStoreIfAlreadyUpToDate() {

        // The collection name includes the saved language, so each language has its own document.
        DocumentReference docRef = FirebaseFirestore.getInstance().collection("YOUTUBE_" + _prefUSER.getUserLanguage()).document("youtube");
        docRef.get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                DocumentSnapshot document = task.getResult();
                if (document != null && document.exists()) {
                    try {
                        // Check if our Cloud Firestore is up to date or not ?
                        if (UTC_TIME.checkIfDayHasOvered(UTC_TIME.getCurrentDate(), UTC_TIME.getDateCompareDeviceWithUTC(document.getString("date")))) {
                            new ParseYoutube().start();
                        } else {
                            String Ids = document.getString("ids");
                            String Images = document.getString("images");
                            String Titles = document.getString("titles");
                            if (Titles != null && Images != null && Ids != null) {
                                // Preferences are updated when any one of the three strings is
                                // non-blank, but the slides are built from the Firestore values
                                // either way.
                                if (!Ids.isBlank() || !Images.isBlank() || !Titles.isBlank()) {
                                    _prefYOUTUBE.saveYoutubeIds(Ids);
                                    _prefYOUTUBE.saveYoutubeImages(Images);
                                    _prefYOUTUBE.saveYoutubeTexts(Titles);
                                }

                                activity.runOnUiThread(() -> {
                                    YoutubeSlideAdapter youtubeSlideAdapter = new YoutubeSlideAdapter(convertYoutubeStringToArrayList(Ids, Titles, Images), activity);
                                    view_pager_2.setAdapter(youtubeSlideAdapter);
                                    circular_progress_indicator.setVisibility(View.GONE);
                                });
                            } else {
                                // If any of the three fields is missing, the shared copy is passed
                                // over for the local one.
                                showCachedYoutube();
                            }

                        }
                    } catch (ParseException e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // If the stored date can't be parsed, fall back to the local data
                                String Ids = _prefYOUTUBE.getYoutubeIds();
                                String Titles = _prefYOUTUBE.getYoutubeTexts();
                                String Images = _prefYOUTUBE.getYoutubeImages();

                                YoutubeSlideAdapter youtubeSlideAdapter = new YoutubeSlideAdapter(convertYoutubeStringToArrayList(Ids, Titles, Images), activity);
                                view_pager_2.setAdapter(youtubeSlideAdapter);
                                circular_progress_indicator.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    // No document yet for this language, so the search runs and its transaction
                    // creates the document.
                    new ParseYoutube().start();
                }
            } else {
                // A failed read shows what earlier fetches saved in preferences.
                showCachedYoutube();
            }
        });
    }

    /**
     * Builds slides from PREF_YOUTUBE. This is the fallback for failed Firestore reads and failed
     * searches.
     */
    private void showCachedYoutube() {
        activity.runOnUiThread(() -> {
            YoutubeSlideAdapter youtubeSlideAdapter = new YoutubeSlideAdapter(convertYoutubeStringToArrayList(_prefYOUTUBE.getYoutubeIds(), _prefYOUTUBE.getYoutubeTexts(), _prefYOUTUBE.getYoutubeImages()), activity);
            view_pager_2.setAdapter(youtubeSlideAdapter);
            circular_progress_indicator.setVisibility(View.GONE);
        });
    }

    int nTh = 15;

    /**
     * Host of the YouTube Data API; the system property mcpe.youtube.api points it at a local
     * stand-in for runs and tests.
     */
    private static final String YOUTUBE_API_HOST = System.getProperty("mcpe.youtube.api", "https://www.googleapis.com");

    /**
     * Every entry of the word list is checked against titles.
     */
    ArrayList<String> badWordList = new BadWordData().getBadWordList();

    /**
     * Makes one search request, keeps up to 10 usable results and publishes them to Firestore,
     * preferences and the pager.
     */
    class ParseYoutube extends Thread {

        @Override
        public void run() {
            try {
                // maxResults=30 bounds the items array that the loop below reads at indexes 0 to
                // 29.
                URL url = new URL(YOUTUBE_API_HOST + "/youtube/v3/search?part=snippet&q=" + activity.getString(R.string.minecraft) + "&maxResults=30&key=YOUR_API_KEY");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getInputStream throws an IOException on an HTTP error status, which sends
                // control to the cached fallback.
                InputStream in = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    data = data + line;
                }
                // An empty body skips parsing, storage and display alike, and the progress
                // indicator stays visible.
                if (!data.isEmpty()) {
                    // Tries indexes 0 to 29 and stops once 10 items are kept. Channels, titles
                    // with listed words and indexes past the end of the array add nothing, so
                    // fewer than 10 may remain. Example: if results 2 and 5 are channels, indexes
                    // 0 to 11 fill the 10 slots.
                    for (int i = 0; i < 30; i++) {
                        if (itemArrayList.size() != 10) {
                            JMSLog.log("getJSONItem");
                            getJsonItem(data, i);
                        } else {
                            break;
                        }
                    }

                    // Each item is appended to the three strings with a trailing marker, the form
                    // convertYoutubeStringToArrayList splits.
                    for (int j = 0; j < itemArrayList.size(); j++) {
                        IdsText += itemArrayList.get(j).getVideoId() + "%MCPEHUB%";
                        ImagesText += itemArrayList.get(j).getImageUrl() + "%MCPEHUB%";
                        TitlesText += itemArrayList.get(j).getTitle() + "%MCPEHUB%";
                        // One transaction is started per item. Each writes the whole document from
                        // the fields' values at the moment it runs, so the last write to land
                        // decides what Firestore keeps.
                        FirebaseFirestore.getInstance().runTransaction(new Transaction.Function<Object>() {
                            @Override
                            public Object apply(Transaction transaction) throws FirebaseFirestoreException {


                                Map<String, Object> User = new HashMap<>();
                                // This date is what checkFireStoreIfAlreadyUpToDate compares with
                                // the current date on a later run.
                                User.put("date", UTC_TIME.getUTC());
                                User.put("ids", IdsText);
                                User.put("images", ImagesText);
                                User.put("titles", TitlesText);


                                DocumentReference docRef = FirebaseFirestore.getInstance().collection("YOUTUBE_" + _prefUSER.getUserLanguage()).document("youtube");
                                transaction.set(docRef, User);
                                return null;
                            }
                        });
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            _prefYOUTUBE.saveYoutubeIds(IdsText);
                            _prefYOUTUBE.saveYoutubeImages(ImagesText);
                            _prefYOUTUBE.saveYoutubeTexts(TitlesText);

                            // The pager gets itemArrayList directly instead of re-splitting the
                            // joined strings.
                            YoutubeSlideAdapter youtubeSlideAdapter = new YoutubeSlideAdapter(itemArrayList, activity);
                            view_pager_2.setAdapter(youtubeSlideAdapter);
                            circular_progress_indicator.setVisibility(View.GONE);
                        }
                    });
                }

            } catch (IOException e) {
                // Network failures fall back to preferences; JSON errors are swallowed per item
                // inside getJsonItem.
                JMSLog.log(e.getMessage());
                showCachedYoutube();
            }


        }
    }

    /**
     * Filled by getJsonItem on the search thread and read by ParseYoutube.
     */
    private final ArrayList<YoutubeItem> itemArrayList = new ArrayList<>();

    /**
     * Parses the whole response again on every call and reads the item at index. Any exception,
     * such as a missing key or an index past the end, is swallowed, so that index is skipped.
     */
    private void getJsonItem(String jsonResponse, int index) {
        try {
            JSONObject videoItem, id, snippet, tmb;
            videoItem = (JSONObject) ((JSONArray) new JSONObject(jsonResponse).get("items")).get(index);
            id = (JSONObject) videoItem.get("id");
            // Results whose id kind is a channel are left out; only other kinds go on to read a
            // videoId.
            if (!id.getString("kind").equals("youtube#channel")) {
                snippet = (JSONObject) videoItem.get("snippet");
                JSONObject thumbnails = (JSONObject) snippet.get("thumbnails");
                // The "high" thumbnail URL is used as the slide image.
                tmb = (JSONObject) thumbnails.get("high");
                String videoId = id.getString("videoId");
                String imageUrl = tmb.getString("url");
                String title = snippet.getString("title");

                // Titles containing any word of the list are skipped.
                boolean hasBadWord = false;
                for (String badWord : badWordList) {
                    // Titles are lower-cased before the substring test. Example: with "xyz" in the
                    // list, the title "XYZ tips" is skipped.
                    if (title.toLowerCase().contains(badWord)) {
                        hasBadWord = true;
                        break;
                    }
                }
                if (!hasBadWord) {
                    itemArrayList.add(new YoutubeItem(videoId, title, imageUrl));
                }
            }

        } catch (Exception e) {
        }
    }
}

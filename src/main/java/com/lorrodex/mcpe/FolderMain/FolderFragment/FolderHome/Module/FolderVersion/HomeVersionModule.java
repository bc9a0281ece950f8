/*
 * Runs on its own thread to fetch two changelog index pages, take the first entry of each and
 * append any version number not yet recorded to the "version" array in the Firestore document
 * VERSIONS/versions. run makes both blocking HTTP fetches before it touches Firestore. The
 * Firestore read and updates then finish asynchronously in a completion listener that reads the
 * four string fields this thread filled. Start it with start(), not run(), to keep the network
 * calls off the calling thread.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderVersion;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class HomeVersionModule extends Thread {

    /**
     * Host of the changelog pages; the system property mcpe.changelog.url points it at a local
     * stand-in for runs and tests.
     */
    private static final String CHANGELOG_HOST = System.getProperty("mcpe.changelog.url", "https://feedback.minecraft.net");

    private String OFFICIAL = CHANGELOG_HOST + "/hc/en-us/sections/360001186971-Release-Changelogs";

    private String BETA = CHANGELOG_HOST + "/hc/en-us/sections/360001185332-Beta-Information-and-Changelogs";

    /**
     * These stay empty until a matching first entry is found; the Firestore step skips any version
     * string still blank.
     */
    String officialVersionStr = "";
    String betaVersionStr = "";
    String officialVersionStrUrl = "";
    String betaVersionStrUrl = "";


    @Override
    public void run() {

        Document doc = null;
        try {
            // Both requests use the same settings: a 12-second timeout, redirects followed and
            // content type not checked. An IOException from either one skips all parsing and the
            // Firestore update.
            doc = Jsoup.connect(OFFICIAL)
                    .ignoreContentType(true)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(12000).referrer("http://www.google.com")
                    .followRedirects(true).get();

            Document BetaDoc = Jsoup.connect(BETA)
                    .ignoreContentType(true)
                    .userAgent(
                            "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .timeout(12000).referrer("http://www.google.com")
                    .followRedirects(true).get();

            // Selects the article links of the section list; eq(0) below takes the first link in
            // page order. An empty selection gives empty text, so the contains checks fail and the
            // strings stay empty.
            Elements links_release = doc.select("div.section-container section.section-content  ul.article-list li.article-list-item a");
            Elements links_beta = BetaDoc.select("div.section-container section.section-content  ul.article-list li.article-list-item a");

            if (links_release.eq(0).text().contains("Bedrock")) {
                // Every character except digits and dots is removed. Example: "Release 1.20.10
                // (Bedrock)" becomes "1.20.10"; any other digits in the title would be kept too.
                officialVersionStr = links_release.eq(0).text().replaceAll("[^0-9.]", "");
                officialVersionStrUrl = links_release.eq(0).attr("href");
            }

            if (links_beta.eq(0).text().contains("Beta")) {
                // Beta numbers are stored with a " (BETA)" suffix below, so the same number can
                // appear once as a release and once as a beta.
                betaVersionStr = links_beta.eq(0).text().replaceAll("[^0-9.]", "");
                betaVersionStrUrl = links_beta.eq(0).attr("href");
            }


            DocumentReference docRef = FirebaseFirestore.getInstance().collection("VERSIONS").document("versions");
            docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                @Override
                public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                    if (task.isSuccessful()) {
                        DocumentSnapshot document = task.getResult();
                        // A missing document is left alone; nothing here creates it.
                        if (document.exists()) {
                            Object versionObject = document.get("version");
                            List<String> versionList = new ArrayList<>();

                            // A value that is not a list, and any element that is not a string, is
                            // dropped, so the list written back holds only strings.
                            if (versionObject instanceof List) { // Raw Checking
                                List<?> rawList = (List<?>) versionObject;
                                for (Object obj : rawList) {
                                    if (obj instanceof String) {
                                        versionList.add((String) obj); // Keep only the string entries
                                    }
                                }
                            }

                            // A version missing from the list gets added
                            if (!officialVersionStr.isBlank() && !versionList.contains(officialVersionStr)) {
                                versionList.add(officialVersionStr);
                                // update replaces the whole array with versionList. Example:
                                // stored ["1.20.0"], release "1.20.10" and beta "1.20.20" end as
                                // ["1.20.0", "1.20.10", "1.20.20 (BETA)"] after the second update.
                                docRef.update("version", versionList);
                            }

                            if (!betaVersionStr.isBlank() && !versionList.contains(betaVersionStr + " (BETA)")) {
                                versionList.add(betaVersionStr + " (BETA)");
                                docRef.update("version", versionList);
                            }

                        }
                    }
                }
            });


        } catch (IOException e) {
            // A network failure is only printed; the version fields keep their values and nothing
            // retries.
            e.printStackTrace();
        }
    }
}

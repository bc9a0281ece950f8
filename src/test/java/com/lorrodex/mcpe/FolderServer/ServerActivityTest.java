/*
 * Runs ServerActivity against a local HTTP status service, checking that the screen fetches a
 * server's status itself when the caller passes none, and that joining starts the game with the
 * server added and records the join in the Realtime Database. The service is started from a static
 * initializer, before any test, and its URL is published through the mcpe.serverstatus.url system
 * property. Each test then resets the stores in setUp and opens the screen through open, which
 * idles a second of looper time so the first status fetch can run.
 */
package com.lorrodex.mcpe.FolderServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrodex.mcpe.R;
import com.lorrodex.mcpe.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.http.ServerStatusServer;

/** The older server screen (ServerActivity): live status over HTTP, joining through the game. */
@RunWith(RobolectricTestRunner.class)
public class ServerActivityTest {
    static {
        // Runs once when the class loads, before setUp and before any screen is created.
        StatusService.start();
    }

    /** One status service per JVM; the app reads its address once (mcpe.serverstatus.url). */
    static final class StatusService {
        static synchronized void start() {
            // The system property doubles as the run-once flag: if it is already set, the server
            // that set it is reused and no new list is written.
            if (System.getProperty("mcpe.serverstatus.url") != null) return;
            try {
                // The list lives in a temp file that is deleted when the JVM exits.
                File list = File.createTempFile("server-status", ".tsv");
                list.deleteOnExit();
                // A tab-separated list with a # header naming the columns, then one server row
                // with 12 of 100 players and version 1.20.1.
                Files.write(list.toPath(), ("# address\tonline\tplayers\tmax\tversion\tmotd\n"
                        + "play.example\ttrue\t12\t100\t1.20.1\tWelcome\n").getBytes(StandardCharsets.UTF_8));
                System.setProperty("mcpe.serverstatus.url", ServerStatusServer.start(list));
            } catch (Exception e) {
                // The failure is rethrown unchecked, so a failing start stops the class from
                // loading.
                throw new RuntimeException(e);
            }
        }
    }

    @Before
    public void setUp() {
        // null resets the stores to empty; the screen's data comes from the intent extras and the
        // status service.
        TestSupport.reset(null);
    }

    @Test
    public void withoutAStatusFromTheCallerItIsFetchedLive() {
        ServerActivity online = open("play.example");
        // The fields fill asynchronously, so the test waits for players shown as players/max,
        // 12/100 from the row.
        TestSupport.await(() -> text(online, R.id.playerText).equals("12/100"));
        assertEquals(online.getString(R.string.online), text(online, R.id.onlineText));
        // The version line is a check mark, the localized version label, a colon and the version
        // from the row.
        assertEquals("\u2713 " + online.getString(R.string.version) + ": 1.20.1", text(online, R.id.versionText));
    }

    @Test
    public void joinHandsTheServerToTheGameAndRecordsItForTheUser() {
        FirebaseAuth.getInstance().signInForTests("player01", "Player");
        // The game is registered with a VIEW filter for its URI scheme so that the join intent
        // resolves to an installed activity.
        ComponentName game = new ComponentName("com.mojang.minecraftpe", "com.mojang.minecraftpe.MainActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("minecraft");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(game);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(game, filter);

        ServerActivity activity = open("play.example");
        activity.findViewById(R.id.joinBtn).performClick();
        Intent join = shadowOf(activity).getNextStartedActivity();
        // The server name and address, joined by a pipe, travel in the addExternalServer
        // parameter.
        assertEquals("minecraft://?addExternalServer=Play Server|play.example", join.getDataString());
        // Idling runs the posted database write before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // A one-slot array lets the anonymous listener hand the value back, since a captured local
        // must be effectively final.
        Object[] joined = new Object[1];
        // The join is stored under the user id and then the serverKey extra, key1.
        FirebaseDatabase.getInstance().getReference("USERS_JOINED").child("player01").child("key1").child("serverName")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        joined[0] = snapshot.getValue();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
        TestSupport.await(() -> joined[0] != null);
        assertEquals("Play Server", joined[0]);
    }

    /** The extras this screen reads; "x" as online status means the caller has none. */
    private static ServerActivity open(String address) {
        // Player, online status and version are passed empty or as x, so every value the test
        // asserts has to come from the live fetch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class)
                .putExtra("serverKey", "key1")
                .putExtra("serverName", "Play Server")
                .putExtra("serverImage", "file:///banner.png")
                .putExtra("serverTag", "Survival")
                .putExtra("serverAddress", address)
                .putExtra("serverCountry", "NL")
                .putExtra("serverPlayer", "")
                .putExtra("serverOnline", "x")
                .putExtra("serverVersion", "");
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
        // One second of main-looper time lets the first status request be posted and its result
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static String text(ServerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

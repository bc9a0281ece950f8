/*
 * Plays one YouTube video full screen, taking its id from the "YoutubeID" intent extra. onCreate
 * hides the system bars and registers the player view as a lifecycle observer. It then clears
 * WebView backgrounds inside the view and loads and plays the video once the player reports ready.
 * onResume hides the bars again and onDestroy releases the player.
 */
package com.lorrodex.mcpe.FolderMain.FolderFragment.FolderHome.Module.FolderYoutube;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lorrodex.mcpe.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class YoutubeActivity extends AppCompatActivity {

    private View _decorView;

    YouTubePlayerView youTubePlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_youtube);

        _decorView = getWindow().getDecorView();
        hideSystemUI();

        youTubePlayerView = findViewById(R.id.youtubePlayer);
        // As a lifecycle observer, the player view receives this activity's lifecycle events.
        getLifecycle().addObserver(youTubePlayerView);

        /** HERE I GET THE YOUTUBE ID FROM PREVIOUS CLASS **/
        String youtubeId = getIntent().getStringExtra("YoutubeID");

        disableWebViewBackground(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // Starts the video at 0 seconds, then calls play.
                youTubePlayer.loadVideo(youtubeId, 0);
                youTubePlayer.play();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release the YouTubePlayer
        youTubePlayerView.release();
    }



    /** HERE ITS FOR THE FULL SCREEN OF THE APP **/
    private void hideSystemUI() {
        int uiOptions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Every flag set except the light navigation bar
            uiOptions = ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            // Below API 26 the value 0 clears every flag, so the system bars are shown.
            uiOptions = 0;
        }

        _decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onResume() {
        // Re-applied on every resume as well as in onCreate, before super.onResume.
        hideSystemUI();
        super.onResume();
    }

    /**
     * Walks the view tree depth-first and makes every WebView's background transparent; a
     * WebView's own children are not visited.
     */
    private void disableWebViewBackground(ViewGroup view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof WebView) {
                view.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            } else if (view.getChildAt(i) instanceof ViewGroup) {
                disableWebViewBackground((ViewGroup) view.getChildAt(i));
            }
        }
    }


}

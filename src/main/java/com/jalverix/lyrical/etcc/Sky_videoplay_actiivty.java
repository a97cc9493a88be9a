/*
 * Plays one remote video whose address, name, counts and asset links arrive as intent extras, and
 * downloads assets to external storage. onCreate reads the extras, fills the text views and
 * registers DownloadCompleteReceiver for download-complete broadcasts. It also restores the
 * playback window, position and play flag from a saved bundle. initPlayer builds the player and
 * releasePlayer tears it down: above API 23 they pair through onStart and onStop, and at 23 and
 * below through onResume and onPause. releasePlayer keeps the position that the next initPlayer
 * seeks to. The three download methods enqueue DownloadManager requests into one folder under
 * fixed file names and return their ids.
 */
package com.jalverix.lyrical.etcc;

import android.support.v7.app.AppCompatActivity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.DownloadCompleteReceiver;
import app.callbacks.PlayVideoClickListener;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jalverix.lyrical.R;
import com.jalverix.lyrical.Sky_FolderActivity;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashSet;

public class Sky_videoplay_actiivty extends AppCompatActivity {

    /**
     * Set to true by each download method after its request is enqueued.
     */
    public boolean downloadStarted = false;
    /**
     * Ids of the queued downloads that have not finished yet.
     */
    public HashSet<Long> pendingDownloads = new HashSet<>();
    public PlayerView playerView;
    public ImageView createButton;
    /**
     * Created together with the field, before onCreate runs; onCreate registers it for completed
     * downloads and onDestroy unregisters it.
     */
    public BroadcastReceiver downloadReceiver = new DownloadCompleteReceiver(this);
    /**
     * Window index to seek to; initPlayer treats -1 as having no saved position.
     */
    public int currentWindow;
    public DefaultTrackSelector trackSelector;
    public SimpleExoPlayer player;
    /**
     * Play-when-ready value passed to each new player; releasePlayer copies the old player's value
     * back here.
     */
    public boolean autoPlay;
    public BandwidthMeter bandwidthMeter;
    public int position;
    public String watermarkUrl;
    public String overlayImageUrl;
    public long positionMs;
    public DataSource.Factory mediaSourceFactory;
    public boolean playWhenReady;
    public URI videoUri = null;
    public String likeCount;
    public TextView likesText;
    public String viewCount;
    public TextView viewsText;
    public String shareCount;
    public TextView sharesText;
    public String overlayUrl;
    public TextView nameText;
    public String videoName;
    /**
     * The same hidden folder path that the main screen creates when storage permission is held.
     */
    public File downloadDir = new File("/storage/emulated/0/.android_temp");
    public DownloadManager videoDownloadManager;
    /**
     * Used as the title, description and base file name of the video download, which is saved as
     * overlay.mp4.
     */
    public String overlayTitle = "overlay";
    public DownloadManager imageDownloadManager;
    /**
     * Title and base name of the image download, which is saved with a .png extension.
     */
    public String imageTitle = "gg";
    public DownloadManager watermarkDownloadManager;
    public String watermarkTitle = "watermark";
    public Dialog loadingDialog;
    public AdView bannerAdView;
    public static int lastPosition;
    /**
     * Static, so the last opened video URL stays readable after this activity is gone.
     */
    public static String videoUrl;
    public static String lastCategory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_video_play);


        // Loading dialog setup with custom layout
        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.sky_dialog_loading);
        // Transparent window background, full width and wrapped height; with setCancelable(false),
        // neither back nor an outside tap dismisses it.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        loadingDialog.setCancelable(false);

        // Banner Ad setup
        bannerAdView = new AdView(this, getResources().getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerContainer.addView(bannerAdView);
        bannerAdView.loadAd();

        // Get video details from intent
        videoUrl = getIntent().getStringExtra("video");
        overlayUrl = getIntent().getStringExtra("overlay");
        viewCount = getIntent().getStringExtra("view");
        videoName = getIntent().getStringExtra("name");
        likeCount = getIntent().getStringExtra("like");
        shareCount = getIntent().getStringExtra("share");
        overlayImageUrl = getIntent().getStringExtra("overlay_image");
        watermarkUrl = getIntent().getStringExtra("watermark");
        // A missing position extra defaults to 0.
        position = getIntent().getIntExtra("position", 0);

        // Parse video URI
        try {
            // Spaces are escaped before parsing, so "my song.mp4" becomes "my%20song.mp4"; any
            // other illegal character throws and leaves videoUri null.
            videoUri = new URI(videoUrl.replaceAll(" ", "%20"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Initialize text views
        viewsText = (TextView) findViewById(R.id.full_video_view);
        likesText = (TextView) findViewById(R.id.full_video_like);
        sharesText = (TextView) findViewById(R.id.full_video_share);
        nameText = (TextView) findViewById(R.id.full_video_name);

        viewsText.setText(viewCount);
        likesText.setText(likeCount);
        sharesText.setText(shareCount);
        nameText.setText(videoName);


        createButton = (ImageView) findViewById(R.id.createImg);
        createButton.setOnClickListener(new PlayVideoClickListener(this));
        // Registered here and unregistered in onDestroy, so broadcasts are received for the
        // activity's whole life, including while it is stopped.
        registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // A fresh start begins at window 0, position 0 and playing; a recreated activity takes the
        // values that onSaveInstanceState stored under the same keys.
        if (savedInstanceState == null) {
            currentWindow = 0;
            playWhenReady = true;
            positionMs = 0L;
        } else {
            currentWindow = savedInstanceState.getInt("window");
            positionMs = savedInstanceState.getLong("position");
            playWhenReady = savedInstanceState.getBoolean("play_when_ready");
        }

        autoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        // Every data source this factory creates reports transfers to bandwidthMeter, and its
        // requests carry a user agent built from the app and "mediaPlayerSample".
        mediaSourceFactory =
                new DefaultDataSourceFactory(
                        this, Util.getUserAgent(this, "mediaPlayerSample"), (TransferListener) bandwidthMeter);

        ImageView playPauseButton = (ImageView) findViewById(R.id.exo_controller);

    }    // Setup video player components
    /**
     * Builds a new player with adaptive track selection and default renderers and load control,
     * attaches it to the view and prepares a progressive source for videoUri; onStart or onResume
     * calls it, depending on API level.
     */
    public final void initPlayer() {
        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.requestFocus();

        // Create track selection
        AdaptiveTrackSelection.Factory adaptiveTrackSelection =
                new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(adaptiveTrackSelection);

        // Create render factory
        DefaultRenderersFactory renderFactory = new DefaultRenderersFactory(this);

        // Create player
        player = new SimpleExoPlayer.Builder(this, renderFactory)
                .setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl()).build();

        playerView.setPlayer(player);
        player.setPlayWhenReady(autoPlay);

        // Prepare media source
        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(
                        mediaSourceFactory, new DefaultExtractorsFactory())
                        .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(Uri.parse(String.valueOf(videoUri)));

        // The source checks whether to keep loading every 1048576 bytes, which is 1024 × 1024.
        // With a saved window the player seeks first and prepare keeps that position; only a
        // window of -1 lets prepare reset to the default start. Both cases pass false for
        // resetting state.
        boolean hasPosition = currentWindow != -1;
        if (hasPosition) {
            player.seekTo(currentWindow, positionMs);
        }

        player.prepare(mediaSource, !hasPosition, false);
    }

    // Release player resources
    public final void releasePlayer() {
        // Does nothing when no player exists, so calling it twice in a row releases only once.
        if (player != null) {
            // Remember the play state and where playback was, so the next player resumes there
            autoPlay = player.getPlayWhenReady();
            currentWindow = player.getCurrentWindowIndex();
            positionMs = player.getCurrentPosition();

            // Release player and track selector
            player.release();
            // Setting the player to null lets onResume detect that a new one is needed.
            player = null;
            trackSelector = null;

        }
    }

    /**
     * Static wrappers take the activity and forward to its instance methods, returning the
     * download id where there is one.
     */
    public static long downloadVideo(Sky_videoplay_actiivty activity, Uri uri) {
        return activity.downloadVideo(uri);
    }

    public static void stopPlayer(Sky_videoplay_actiivty activity) {
        activity.releasePlayer();
    }

    public static long downloadImage(Sky_videoplay_actiivty activity, Uri uri) {
        return activity.downloadImage(uri);
    }

    public static long downloadWatermark(Sky_videoplay_actiivty activity, Uri uri) {
        return activity.downloadWatermark(uri);
    }

    /**
     * Deletes children before their parent, since File.delete fails on a non-empty directory; a
     * plain file is deleted directly.
     */
    public void deleteRecursive(File file) {


        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteRecursive(child);

        file.delete();
    }


    // download video from url
    public final long downloadVideo(Uri downloadUri) {
        // The folder path is the storage root followed directly by folderName, with no separator
        // added. For a root of /storage/emulated/0 and a folderName of "/Demo" it is
        // /storage/emulated/0/Demo/, and a null folderName becomes the text "null".
        String dirPath = String.valueOf(Environment.getExternalStorageDirectory()) + Sky_Main2Activity.folderName + "/";

        File directory = new File(dirPath);
        // mkdirs also creates any missing parent folders.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        videoDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        // Allows Wi-Fi or mobile data but not roaming, and shows a notification both while the
        // download runs and after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(overlayTitle)
                .setDescription(overlayTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(dirPath, overlayTitle + ".mp4")));

        // enqueue returns at once with the id that the completion broadcast later reports; the
        // transfer itself runs in the system service.
        long videoDownloadId = videoDownloadManager.enqueue(request);

        downloadStarted = true;
        // The dialog stays and the folder screen opens once DownloadCompleteReceiver has seen all
        // three downloads finish.
        return videoDownloadId;
    }

    // download image from url
    public final long downloadImage(Uri downloadUri) {
        // Same folder as downloadVideo; only the title and the .png destination name differ.
        String dirPath = String.valueOf(Environment.getExternalStorageDirectory()) + Sky_Main2Activity.folderName + "/";

        File directory = new File(dirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        imageDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(imageTitle)
                .setDescription(imageTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(dirPath, imageTitle + ".png")));

        long imageDownloadId = imageDownloadManager.enqueue(request);

        downloadStarted = true;

        return imageDownloadId;
    }

    // download watermark from url
    public final long downloadWatermark(Uri downloadUri) {
        // Same steps again, saving under watermark.png.
        String dirPath = String.valueOf(Environment.getExternalStorageDirectory()) + Sky_Main2Activity.folderName + "/";

        File directory = new File(dirPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        watermarkDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(watermarkTitle)
                .setDescription(watermarkTitle)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(dirPath, watermarkTitle + ".png")));

        long watermarkDownloadId = watermarkDownloadManager.enqueue(request);

        downloadStarted = true;

        return watermarkDownloadId;
    }

    @Override
    public void onDestroy() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; any
        // exception here is caught so that super.onDestroy still runs.
        try {
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 the player lives from onStart to onStop, so it stays active while visible
        // but unfocused, as in multi-window mode.
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // At API 23 and below the player is built here. Above it, this also covers a player that
        // is still null, while one built in onStart is reused.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releases the player that the matching onStart built.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the window and position that releasePlayer last took from the player.
        outState.putBoolean("play_when_ready", playWhenReady);
        outState.putInt("window", currentWindow);
        outState.putLong("position", positionMs);
        super.onSaveInstanceState(outState);
    }
}

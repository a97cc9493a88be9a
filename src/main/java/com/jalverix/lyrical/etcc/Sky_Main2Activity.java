/*
 * Runs the home screen, with video categories in a horizontal strip and their videos in a
 * two-column grid, plus a navigation drawer, share button and album shortcut. onCreate shows a
 * progress dialog and, when a network is active, subscribes to the folder_name and base_url
 * entries in Firebase Realtime Database through listener objects that receive this activity.
 * fetchCategories and loadVideos build request URLs from baseUrl and send them with Volley,
 * passing responses to CategoryLoadListener or VideoLoadListener and errors to
 * DismissErrorListener. The public static methods take the activity as their first argument and
 * either read or replace its fields or start the category request. Storage permissions are
 * requested with code 1, and back must be pressed twice to leave.
 */
package com.jalverix.lyrical.etcc;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;
import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import app.callbacks.AdDismissCallback;
import app.callbacks.CategoryLoadListener;
import app.callbacks.DismissErrorListener;
import app.callbacks.DrawerOpenListener;
import app.callbacks.GridLayoutClickListener;
import app.callbacks.HorizontalLayoutClickListener;
import app.callbacks.InterstitialAdShowListener;
import app.lyrical.core.callbacks.MainShareClickListener;
import app.callbacks.OpenAlbumClickListener;
import app.callbacks.PathUpdateListener;
import app.callbacks.ResetFlagRunnable;
import app.callbacks.ValueUpdateListener;
import app.callbacks.VideoLoadListener;
import app.model.CategoryItem;
import app.model.VideoItem;
import app.videolist.CategoryAdapter;
import app.videolist.VideoAdapter;
import dmax.dialog.SpotsDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.FirebaseApp;
import com.android.volley.toolbox.StringRequest;

import com.facebook.ads.InterstitialAd;
import com.jalverix.lyrical.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class Sky_Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public DrawerLayout drawerLayout;
    public ImageView drawerButton;
    public ImageView listImageView;
    public ImageView gridImageView;
    public ImageView shareImageView;
    public RecyclerView videoRecycler;
    public RecyclerView categoryRecycler;
    public SpotsDialog progressDialog;
    public ImageView albumImageView;

    public ArrayList<VideoItem> videos;
    public ArrayList<CategoryItem> categories;

    public VideoAdapter videoAdapter;
    public CategoryAdapter categoryAdapter;

    public com.google.android.gms.ads.InterstitialAd interstitialAd;
    /**
     * Set by the first back press; while it stays true, the next press leaves to the home screen.
     */
    public boolean backPressedOnce = false;

    /**
     * Static, and read by the player screen's download methods, which append it directly after the
     * external storage path, so it needs a leading slash, as in "/Demo".
     */
    public static String folderName;
    /**
     * Prefix for both API URLs; the endpoint names are appended with no separator, so it must end
     * with a slash.
     */
    public String baseUrl;
    public static String baseFolderName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_main2);

        // Runs before FirebaseDatabase.getInstance below, which needs an initialized default app.
        FirebaseApp.initializeApp(this);

        // Initialize and show progress dialog
        progressDialog = new SpotsDialog(this, "Processing", 1);
        // Shown before any request; the no-network branch below dismisses it, and loadVideos shows
        // it again for each request.
        progressDialog.show();

        NetworkInfo isConn = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Only checks that some network is active, not that it is connected; with no network,
        // baseUrl and folderName stay null and nothing is loaded, so the dialog is closed.
        boolean isConnected = isConn != null;

        if (isConnected) {
            // addValueEventListener keeps each listener registered, so it fires again whenever the
            // stored value changes, not only once.
            FirebaseDatabase.getInstance().getReference("folder_name").addValueEventListener(new PathUpdateListener(this));
            FirebaseDatabase.getInstance().getReference("base_url").addValueEventListener(new ValueUpdateListener(this));
        } else {
            progressDialog.dismiss();
            Toast.makeText(Sky_Main2Activity.this, "No internet...", Toast.LENGTH_LONG).show();
        }

        // Asks for both storage permissions on every start, using request code 1, the code
        // onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);

        // Share button click listener
        shareImageView = (ImageView) findViewById(R.id.share);
        shareImageView.setOnClickListener(new MainShareClickListener(this));

        // Navigation drawer setup
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        drawerButton = (ImageView) findViewById(R.id.drawer);
        drawerButton.setOnClickListener(new DrawerOpenListener(this));

        // Create hidden temp folder if permission is granted
        if (!hasStoragePermission()) {
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            "android.permission.READ_EXTERNAL_STORAGE",
                            "android.permission.WRITE_EXTERNAL_STORAGE"},
                    1);
        } else {
            File tempFolder = new File("/storage/emulated/0/.android_temp");
            if (!tempFolder.exists()) {
                tempFolder.mkdir();
            }
        }

        // Setup category RecyclerView
        categoryRecycler = (RecyclerView) findViewById(R.id.categoryRecyclerView);
        LinearLayoutManager horizontalLayout =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(horizontalLayout);

        // Setup video RecyclerView
        videoRecycler = (RecyclerView) findViewById(R.id.categoryVideoRecyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        videoRecycler.setLayoutManager(gridLayoutManager);

        gridImageView = (ImageView) findViewById(R.id.gridImg);
        listImageView = (ImageView) findViewById(R.id.listImg);
        gridImageView.setOnClickListener(new GridLayoutClickListener(this));
        listImageView.setOnClickListener(new HorizontalLayoutClickListener(this));

        EditText searchEditText = (EditText) findViewById(R.id.serachEdt);

        albumImageView = (ImageView) findViewById(R.id.albumImg);
        albumImageView.setOnClickListener(new OpenAlbumClickListener(this));
    }

    public void loadInterstitialAd() {
        // Creates a new interstitial on each call; its ad unit id comes from the full string
        // resource, and the listener is attached after loadAd is called.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.full));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdDismissCallback(this));
    }

    /**
     * Stores the adapter on the activity and returns the same reference, so a caller can assign
     * and use it in one expression.
     */
    public static VideoAdapter setVideoAdapter(Sky_Main2Activity activity, VideoAdapter adapter) {
        activity.videoAdapter = adapter;
        return adapter;
    }

    public static ArrayList setVideos(Sky_Main2Activity activity, ArrayList videos) {
        activity.videos = videos;
        return videos;
    }

    /**
     * Starts the category request on the given activity; baseUrl must already be set for the URL
     * to be complete.
     */
    public static void requestCategories(Sky_Main2Activity activity) {
        activity.fetchCategories();
    }

    public static ArrayList getVideos(Sky_Main2Activity activity) {
        return activity.videos;
    }

    public static RecyclerView getVideoRecycler(Sky_Main2Activity activity) {
        return activity.videoRecycler;
    }

    public static VideoAdapter getVideoAdapter(Sky_Main2Activity activity) {
        return activity.videoAdapter;
    }

    public static com.google.android.gms.ads.InterstitialAd getInterstitialAd(Sky_Main2Activity activity) {
        return activity.interstitialAd;
    }

    public static SpotsDialog getProgressDialog(Sky_Main2Activity activity) {
        return activity.progressDialog;
    }

    /**
     * Shows the progress dialog and queues one GET request on a fresh Volley queue. layoutType
     * goes to VideoLoadListener together with this activity, and errors go to
     * DismissErrorListener. For categoryId "5" the URL is baseUrl followed by
     * video_api.php?category_id=5.
     */
    public void loadVideos(String categoryId, int layoutType) {
        progressDialog.show();

        // If baseUrl has not arrived yet the URL starts with "null".
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                baseUrl + "video_api.php?category_id=" + categoryId,
                new VideoLoadListener(this, layoutType),
                new DismissErrorListener(this));

        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Returns true for every item, marking it handled, and closes the drawer afterwards; an id not
     * matched below only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        Intent intent;

        if (itemId == R.id.nav_mycreaion) {
            intent = new Intent(this, Sky_AlbumActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_privacy_policy) {
            intent = new Intent(this, Sky_Privacy_policy.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_rate_us) {
            // Rate and update both open the store page for this app's package name.
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (itemId == R.id.nav_update) {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (itemId == R.id.nav_share) {
            // Any exception from building or starting the chooser is caught and dropped; the
            // drawer is still closed below.
            try {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "My application name");
                intent.putExtra(Intent.EXTRA_TEXT,
                        "\nLet me recommend you this application\n\n" +
                                "https://play.google.com/store/apps/details?id=" +
                                getPackageName() + "\n\n");
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
                // Ignore exception
            }
        } else if (itemId == R.id.nav_howtouse) {
            // The interstitial is loaded after the how-to-use screen has been started, on this
            // activity.
            startActivity(new Intent(this, Sky_how_to_use_activity.class));
            loadInterstitialAd();
        }

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Both checks must return 0, the value of PackageManager.PERMISSION_GRANTED; one denied
     * permission makes the result false.
     */
    public boolean hasStoragePermission() {
        int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.READ_EXTERNAL_STORAGE");
        int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return readPermission == 0 && writePermission == 0;
    }

    /**
     * Builds a new ad object from the fb_full string resource on each call and gives it, with this
     * activity, to InterstitialAdShowListener before loading.
     */
    public void loadFacebookInterstitial() {
        InterstitialAd fbInterstitial = new InterstitialAd(this,
                getResources().getString(R.string.fb_full));
        fbInterstitial.setAdListener(new InterstitialAdShowListener(this, fbInterstitial));
        fbInterstitial.loadAd();
    }

    /**
     * Sends the category request; the URL is baseUrl plus category_api.php, so a null baseUrl
     * makes it begin with "null".
     */
    public final void fetchCategories() {
        String categoryUrl = baseUrl + "category_api.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                categoryUrl,
                new CategoryLoadListener(this),
                new DismissErrorListener(this));

        // Category failures close the progress dialog, as video failures do.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Builds an 18-character string of capitals and digits. nextFloat lies in [0, 1), so the index
     * runs from 0 to 35 over the 36-character alphabet; a draw of 0.5 gives index 18. A new Random
     * is made on each call.
     */
    public static String randomString() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 18) {
            int index = (int) (random.nextFloat() * 36);
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(index));
        }
        return sb.toString();
    }

    @Override
    public void onBackPressed() {
        // The first press only sets the flag and posts ResetFlagRunnable to run 2000 ms later. A
        // second press while the flag is still true starts the launcher home screen in a new task
        // instead of finishing this activity.
        if (backPressedOnce) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
        } else {
            backPressedOnce = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new ResetFlagRunnable(this), 2000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the code used by both permission requests in onCreate; index 0 holds
        // the read result and index 1 the write result, in the order they were requested.
        if (requestCode == 1 && grantResults.length > 0) {
            int readResult = grantResults[0];
            int writeResult = grantResults[1];
        }
    }
}

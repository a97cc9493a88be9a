package com.jalverix.lyrical;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.lyrical.ui.Folder;
import app.lyrical.ui.FolderRemoveListener;
import app.lyrical.ui.PhotosFolderAdapter;
import app.lyrical.ui.SelectedImages;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The device's image folders, newest first, with the current selection in a trail; a tap opens
 * the folder's photos.
 */
public class Sky_FolderActivity extends AppCompatActivity {
    /**
     * Static and shared; the tapped grid index is passed on as "value", so this list's order must
     * match the grid's.
     */
    public static ArrayList<Folder> folders = new ArrayList<>();

    public LinearLayout trailLayout;
    public TextView totalText;
    public GridView folderGrid;

    class FolderClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(Sky_FolderActivity.this, Sky_PhotosActivity.class);
            // This is the index into folders, in the same order the grid's adapter shows.
            intent.putExtra("value", i);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_act_foleder);

        // The shared image loader must be initialised before any trail image is displayed.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(
                new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build()).build());

        this.trailLayout = findViewById(R.id.addlay);
        this.totalText = findViewById(R.id.listtotal);
        findViewById(R.id.clicka_lay).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // Folders are loaded before the adapter is built over the same list.
        loadFolders();
        this.folderGrid = findViewById(R.id.gv_folder);
        this.folderGrid.setAdapter(new PhotosFolderAdapter(this, folders));
        this.folderGrid.setOnItemClickListener(new FolderClickListener());
    }

    // Groups MediaStore's images by their folder (bucket), keeping the newest-first order
    public void loadFolders() {
        // Insertion order ranks each folder by its newest image. For example, rows from folders A,
        // B, A give A then B, with A holding two paths.
        LinkedHashMap<String, Folder> byName = new LinkedHashMap<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves folders empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Images with no bucket name all share one folder whose name is null.
                String name = cursor.getString(1);
                Folder folder = byName.get(name);
                if (folder == null) {
                    folder = new Folder();
                    folder.name = name;
                    folder.images = new ArrayList<>();
                    byName.put(name, folder);
                }
                folder.images.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The list is refilled in place, so anything holding this static list sees the new
        // folders.
        folders.clear();
        folders.addAll(byName.values());
    }

    public void addTrailImage(String path) {
        View imageLayout = LayoutInflater.from(this).inflate(R.layout.sky_add_trail_hv_sky, trailLayout, false);
        Sky_RoundedImageView rimg = imageLayout.findViewById(R.id.imgtrail);
        ImageLoader.getInstance().displayImage("file:///" + path, rimg);
        rimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // This gives 25 px on a 1080 px wide screen; for example, 720 px wide gives 18000 / 1080 =
        // 16 after integer division.
        rimg.setCornerRadius((float) ((getResources().getDisplayMetrics().widthPixels * 25) / 1080));
        imageLayout.findViewById(R.id.closetrail).setOnClickListener(new FolderRemoveListener(this, imageLayout));
        this.trailLayout.addView(imageLayout);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the trail from the shared selection, in its order, which the photo screen changes.
        this.trailLayout.removeAllViews();
        for (String path : SelectedImages.paths) {
            addTrailImage(path);
        }
        // Shows the count of photos picked so far.
        this.totalText.setText("" + SelectedImages.paths.size());
    }
}

/*
 * Lists the saved video files from a folder on external storage in a two-column grid, and leaves
 * through the back button to the main screen. onCreate wires the share and main-screen buttons and
 * empties the shared selected-image list and this screen's own path list. It then scans the folder
 * named by the folder_name string resource, under the external storage root, and hands the kept
 * paths to CreationAdapter with this activity as its callback.
 */
package com.jalverix.lyrical.etcc;

import android.support.v7.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import app.lyrical.ui.SelectedImages;
import app.lyrical.core.callbacks.AlbumShareClickListener;
import app.callbacks.AlbumToMainClickListener;
import app.videolist.CreationAdapter;

import com.jalverix.lyrical.R;

import java.io.File;
import java.util.ArrayList;

public class Sky_AlbumActivity extends AppCompatActivity implements CreationAdapter.CreationCallback {

    public ImageView shareButton;
    public ImageView videoButton;

    public CreationAdapter adapter;
    public ArrayList<String> videoPaths = new ArrayList<>();
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_activity_album);

        shareButton = (ImageView) findViewById(R.id.share);
        videoButton = (ImageView) findViewById(R.id.video);

        shareButton.setOnClickListener(new AlbumShareClickListener(this));
        videoButton.setOnClickListener(new AlbumToMainClickListener(this));

        // Clear previous selections
        SelectedImages.paths.clear();
        videoPaths.clear();

        // Load saved videos from storage
        String savedFolderPath =
                Environment.getExternalStorageDirectory().getPath() + "/" +
                        getResources().getString(R.string.folder_name);

        File savedFolder = new File(savedFolderPath);
        // listFiles returns null when the folder is missing or is not a directory, which takes the
        // "Empty Folder" branch.
        File[] savedFiles = savedFolder.listFiles();

        if (savedFiles != null) {
            // Walks the array from its last entry to its first, so the grid shows the files in the
            // reverse of the order listFiles returned them.
            for (int i = savedFiles.length - 1; i >= 0; i--) {
                String path = savedFiles[i].toString();
                File videoFile = new File(path);


                // Add only video files larger than 1KB
                if (videoFile.length() > 1024 && videoFile.toString().contains(".mp4")) {
                    // The size check is strict and the name check matches ".mp4" anywhere in the
                    // path: a 1024-byte clip is skipped, while a 2048-byte file named
                    // clip.mp4.part is kept.
                    videoPaths.add(path);
                }

                System.out.println(path);
            }
        } else {
            System.out.println("Empty Folder");
        }

        // Setup RecyclerView and adapter
        recyclerView = (RecyclerView) findViewById(R.id.rv_mycreation);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        adapter = new CreationAdapter(this, this, videoPaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Returns to the main screen already on the back stack, closing this one, rather than
        // stacking a new one; a new main screen starts only when there is none.
        startActivity(new Intent(this, Sky_Main2Activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}

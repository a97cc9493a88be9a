/*
 * Lets the user pick pictures from one folder, chosen by the "value" extra as an index into
 * Sky_FolderActivity.folders. A tap toggles a path in the shared SelectedImages.paths list, newest
 * first, with at most eight added here. A horizontal trail of thumbnails is kept in the same
 * order, and a count is shown in parentheses. Save, with at least two pictures, writes each one as
 * a numbered JPEG in the images directory. It then rebuilds the application's image items from the
 * files that exist and opens Sky_MainActivity. onResume rebuilds the trail from the list, so the
 * two stay in step after another screen changes the selection.
 */
package com.jalverix.lyrical;

import android.support.v7.app.AppCompatActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.lyrical.ui.FolderAdapter;
import app.lyrical.ui.SelectedImages;
import app.lyrical.ui.TrailRemoveListener;
import app.photo.video.data.MediaItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;
import com.jalverix.lyrical.videores.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Sky_PhotosActivity extends AppCompatActivity {
    /**
     * Index into Sky_FolderActivity.folders, read from the "value" extra and 0 when the extra is
     * absent.
     */
    public int folderPosition;
    public MyApplication appInstance;

    public ImageView saveButton;
    public Typeface regularFont;
    public TextView totalText;
    public TextView titleText;
    public GridView folderGrid;
    public FolderAdapter folderAdapter;
    public Typeface lightFont;
    public ImageLoader imageLoader;

    /**
     * Child j shows SelectedImages.paths.get(j), because both are inserted at index 0;
     * SelectItemListener removes by that shared index.
     */
    public LinearLayout trailLayout;


    public ImageView backButton;

    class SaveClickListener implements View.OnClickListener {
        public SaveClickListener() {
        }

        @Override
        public void onClick(View v) {
            // With fewer than two pictures selected the click does nothing.
            if (SelectedImages.paths.size() >= 2) {
                // Cleared first, so items from an earlier save don't remain alongside the new
                // ones.
                getAppInstance(Sky_PhotosActivity.this).imageItems.clear();
                File file;
                int i;
                for (i = 0; i < SelectedImages.paths.size(); i++) {
                    String imagePath = SelectedImages.paths.get(i);
                    Bitmap bm = BitmapFactory.decodeFile(imagePath);
                    Object[] formatArgs = new Object[1];
                    formatArgs[0] = Integer.valueOf(i);
                    // "%03d" pads the index to three digits, e.g. index 5 gives IMG_005.jpg.
                    String fileName = "IMG_" + String.format("%03d", formatArgs) + ".jpg";
                    file = new File(getImagesDirectory(Sky_PhotosActivity.this), fileName);
                    // A picture that can't be read leaves no file under its index, not an old one.
                    if (bm == null) {
                        file.delete();
                        continue;
                    }
                    try {
                        // FileOutputStream truncates an existing file of the same name, so each
                        // index is rewritten at JPEG quality 100.
                        FileOutputStream out = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        file.delete();
                    }
                }
                for (i = 0; i < SelectedImages.paths.size(); i++) {
                    MediaItem mediaitem = new MediaItem();
                    // "IMG_00" + i matches the "%03d" name only for single-digit indices, e.g. 7
                    // gives IMG_007.jpg. Selecting here stops at eight pictures, so indices stay
                    // 0..7.
                    mediaitem.path = getImagesDirectory(Sky_PhotosActivity.this) + "/IMG_00" + i + ".jpg";
                    // Only the pictures that were written become items.
                    if (new File(mediaitem.path).exists())
                        getAppInstance(Sky_PhotosActivity.this).addImageItem(mediaitem);
                }
                // Nothing here makes the button visible again, so it stays hidden for the rest of
                // this activity instance.
                saveButton.setVisibility(View.GONE);
                startActivity(new Intent(Sky_PhotosActivity.this, Sky_MainActivity.class));
            }
        }
    }

    class BackClickListener implements View.OnClickListener {
        public BackClickListener() {
        }

        @Override
        public void onClick(View arg0) {
            Sky_PhotosActivity.this.onBackPressed();
        }
    }

    class SelectItemListener implements AdapterView.OnItemClickListener {
        public SelectItemListener() {
        }

        /**
         * Toggles the tapped picture: it is removed if already selected, otherwise added at the
         * front when there is room.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            boolean check = false;
            String path = Sky_FolderActivity.folders.get(Sky_PhotosActivity.this.folderPosition).images.get(i);
            for (int j = 0; j < SelectedImages.paths.size(); j++) {
                if (SelectedImages.paths.get(j).equals(Sky_FolderActivity.folders.get(Sky_PhotosActivity.this.folderPosition).images.get(i))) {
                    // Removing list entry j and trail child j together keeps the two in the same
                    // order.
                    SelectedImages.paths.remove(j);
                    check = true;
                    Sky_PhotosActivity.this.trailLayout.removeViewAt(j);
                    TextView textView = Sky_PhotosActivity.this.totalText;
                    StringBuilder sb = new StringBuilder();
                    sb.append("(");
                    sb.append(SelectedImages.paths.size());
                    sb.append(")");
                    textView.setText(sb.toString());
                }
            }
            // With eight pictures selected, a tap on an unselected one is ignored.
            if (!check && SelectedImages.paths.size() < 8) {
                SelectedImages.paths.add(0, path);
                Sky_PhotosActivity.this.addTrailImage(path);
            }
            // Redraws the grid after the selection changes.
            Sky_PhotosActivity.this.folderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sky_act_foleder);

        this.trailLayout = (LinearLayout) findViewById(R.id.addlay);
        this.trailLayout.removeAllViews();

        // full screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.appInstance = MyApplication.instance;

        this.imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(this);
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        // The singleton must be set up before onResume, which calls addTrailImage and displays
        // through the same ImageLoader.
        this.imageLoader.init(configBuilder.build());

        this.backButton = (ImageView) findViewById(R.id.back);

        this.saveButton = (ImageView) findViewById(R.id.clicka_lay);
        this.folderGrid = (GridView) findViewById(R.id.gv_folder);
        this.folderPosition = getIntent().getIntExtra("value", 0);
        this.folderAdapter = new FolderAdapter(this, Sky_FolderActivity.folders, this.folderPosition);
        this.folderGrid.setAdapter(this.folderAdapter);
        this.folderGrid.setNumColumns(3);

        this.totalText = (TextView) findViewById(R.id.listtotal);

        this.titleText = (TextView) findViewById(R.id.title);
        this.titleText.setText(Sky_FolderActivity.folders.get(this.folderPosition).name);
        this.regularFont = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        this.lightFont = Typeface.createFromAsset(getAssets(), "Montserrat-Light_0.otf");
        this.titleText.setTypeface(this.regularFont);
        this.titleText.setTextSize(18.0f);
        this.totalText.setTypeface(this.lightFont);

        this.folderGrid.setOnItemClickListener(new SelectItemListener());
        this.saveButton.setOnClickListener(new SaveClickListener());
        this.backButton.setOnClickListener(new BackClickListener());
        layoutControls();
    }

    /**
     * Builds <external storage>/<Sky_Main2Activity.folderName>/Images and creates any missing
     * parents. The File is returned whether or not mkdirs created anything.
     */
    public static File getImagesDirectory(Context c) {
        String filePath = Environment.getExternalStorageDirectory().toString();
        File directory = new File(filePath, Sky_Main2Activity.folderName + "/Images");
        directory.mkdirs();
        return directory;
    }

    public void addTrailImage(String path) {
        View imageLayout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.sky_add_trail_hv_sky, null, false);
        Sky_RoundedImageView rimg = (Sky_RoundedImageView) imageLayout.findViewById(R.id.imgtrail);
        ImageView imgremove = (ImageView) imageLayout.findViewById(R.id.closetrail);
        ImageLoader.getInstance().displayImage("file:///" + path, rimg, new DisplayImageOptions.Builder().build());
        // Scaled from 25 px on a 1080-px-wide screen, e.g. a width of 720 gives 720*25/1080 = 16
        // after integer division.
        rimg.setCornerRadius((float) ((getResources().getDisplayMetrics().widthPixels * 25) / 1080));
        rimg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A 60x60 size on a 1080x1920 reference, so a 720x1280 screen gives 40x40.
        RelativeLayout.LayoutParams removeLP = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 60) / 1080, (getResources().getDisplayMetrics().heightPixels * 60) / 1920);
        // 11 is RelativeLayout.ALIGN_PARENT_RIGHT, which puts the close button at the right edge
        // of the thumbnail.
        removeLP.addRule(11);
        imgremove.setLayoutParams(removeLP);
        imgremove.setOnClickListener(new TrailRemoveListener(this, imageLayout));
        // Inserted at index 0 to match SelectedImages.paths.add(0, path) in SelectItemListener.
        this.trailLayout.addView(imageLayout, 0);

        // Callers change the list before calling, so the count shown already includes the new
        // path.
        TextView textView = this.totalText;
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(SelectedImages.paths.size());
        sb.append(")");
        textView.setText(sb.toString());
    }

    public void layoutControls() {
        int intWidth = getResources().getDisplayMetrics().widthPixels;
        int intHeight = getResources().getDisplayMetrics().heightPixels;


        // 70 px on a 1080x1920 reference, e.g. 1440x2560 gives 93x93; 15 is
        // RelativeLayout.CENTER_VERTICAL.
        RelativeLayout.LayoutParams BackLP = new RelativeLayout.LayoutParams((intWidth * 70) / 1080, (intHeight * 70) / 1920);
        BackLP.addRule(15);
        BackLP.setMargins((intWidth * 40) / 1080, 0, 0, 0);
        this.backButton.setLayoutParams(BackLP);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        TextView textView;
        // The trail is rebuilt from scratch, so views left from before this resume are dropped.
        this.trailLayout.removeAllViews();
        textView = this.totalText;
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        sb.append(SelectedImages.paths.size());
        sb.append(")");
        textView.setText(sb.toString());


        // Walks from the last path to the first, because addTrailImage inserts at the front. E.g.
        // [C,B,A] adds A, then B, then C, leaving C,B,A in the trail.
        int totalImages = SelectedImages.paths.size();
        while (true) {
            totalImages--;
            if (totalImages < 0) {
                break;
            }
            String path = SelectedImages.paths.get(totalImages);
            addTrailImage(path);
        }
        super.onResume();
    }

    /**
     * Static accessor that the inner SaveClickListener uses to reach the application instance.
     */
    public static MyApplication getAppInstance(Sky_PhotosActivity homeActivity) {
        return homeActivity.appInstance;
    }
}

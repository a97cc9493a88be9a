/*
 * List adapter with one cell per folder, showing the folder's name, its image count and its first
 * image as a cover. The cover is loaded through Universal Image Loader with disk and memory
 * caching. The typeface is loaded from assets once, in the constructor, and applied to both text
 * views in every cell.
 */
package app.lyrical.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalverix.lyrical.R;
import com.jalverix.lyrical.Sky_RoundedImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PhotosFolderAdapter extends ArrayAdapter<Folder>
{
    private static class FolderViewHolder
    {
        Sky_RoundedImageView image;
        TextView folderName;
        TextView imageCount;
    }

    /**
     * Holder of the cell bound most recently; it is reassigned on every getView call.
     */
    public FolderViewHolder holder;
    public final Typeface typeface;
    public Context context;


    /**
     * Starts as an empty list and is replaced by the constructor's list, so it refers to the same
     * list the superclass received.
     */
    public ArrayList<Folder> folders = new ArrayList<Folder>();

    public PhotosFolderAdapter(Context context, ArrayList<Folder> list)
    {
        super(context, R.layout.sky__adapter_photosfolder_sky, list);
        this.folders = list;
        this.context = context;
        // The font is read from assets once per adapter, not per cell; a missing asset makes the
        // constructor fail.
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Montserrat-Light_0.otf");
    }

    public int getCount()
    {
        return this.folders.size();
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public int getItemViewType(int i)
    {
        // Each position is its own view type, matched by getViewTypeCount returning the folder
        // count, so a recycled view only comes back for the same position.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
        {
            holder = new FolderViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.sky__adapter_photosfolder_sky, viewgroup, false);
            holder.folderName = (TextView)view.findViewById(R.id.tv_folder);
            holder.imageCount = (TextView)view.findViewById(R.id.tv_folder2);
            holder.image = (Sky_RoundedImageView)view.findViewById(R.id.iv_image);
            RelativeLayout relativelayout = (RelativeLayout)view.findViewById(R.id.mainLay);
            LinearLayout linearlayout = (LinearLayout)view.findViewById(R.id.bot_lay);
            view.setTag(holder);
        } else
        {
            holder = (FolderViewHolder)view.getTag();
        }
        holder.folderName.setText(((Folder)folders.get(i)).name);
        // The count is shown as plain digits, made by appending the size to an empty string.
        holder.imageCount.setText((new StringBuilder()).append("").append(((Folder)folders.get(i)).images.size()).toString());
        int j = context.getResources().getDisplayMetrics().widthPixels;
        int k = context.getResources().getDisplayMetrics().heightPixels;
        // Width scales from a 1080-pixel design width and height from a 1920-pixel design height.
        // On a 720x1280 screen both sides are 720 * 301 / 1080 = 200 and 1280 * 301 / 1920 = 200.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(j * 301 / 1080, k * 301 / 1920);
        params.addRule(13);
        // The margin scales the same way: 720 * 10 / 1080 = 6 px on a 720-wide screen.
        int l = j * 10 / 1080;
        params.setMargins(l, l, l, l);
        RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(j * 274 / 1080, k * 63 / 1920);
        layoutparams.addRule(14);
        layoutparams.addRule(12);
        layoutparams.setMargins(0, 0, 0, l);
        holder.folderName.setTypeface(typeface);
        holder.imageCount.setTypeface(typeface);
        (new RelativeLayout.LayoutParams(j * 275 / 1080, k * 275 / 1920)).addRule(13);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The cover is the folder's first image path, so every folder in the list must hold at
        // least one image.
        String uri = (new StringBuilder()).append("file:///").append(((Folder)folders.get(i)).images.get(0)).toString();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        imageLoader.displayImage(uri, holder.image, builder.build());
        return view;
    }

    public int getViewTypeCount()
    {
        // Never below 1, since an adapter needs at least one view type; an empty folder list gives
        // 1.
        int count = 1;
        if(folders.size() > 0)
        {
            count = folders.size();
        }
        return count;
    }
}

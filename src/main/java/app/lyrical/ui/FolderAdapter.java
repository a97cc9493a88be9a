/*
 * Grid adapter for the images of one folder, chosen by index from the given folder list, showing
 * square thumbnails sized from the screen width. Each cell loads its file through Universal Image
 * Loader with disk and memory caching. A cell shows a selection mark when its path is in
 * SelectedImages.paths. The count, the view types and the thumbnails all read
 * folders.get(folderIndex), so that index must be valid for the list passed to the constructor.
 */
package app.lyrical.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalverix.lyrical.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class FolderAdapter extends ArrayAdapter<Folder>
{
    private static class PhotoViewHolder
    {
        ImageView image;
        ImageView imageTop;
        ImageView selectedMark;
    }

    public Context context;
    /**
     * Position in folders of the folder whose images are shown; set once in the constructor.
     */
    public int folderIndex;
    public ArrayList<Folder> folders;
    /**
     * Holder of the cell bound most recently; it is reassigned on every getView call.
     */
    public PhotoViewHolder holder;

    public FolderAdapter(Context context1, ArrayList<Folder> arraylist, int i)
    {
        super(context1, R.layout.sky_sel_adapter_photosfolder_sky, arraylist);
        folders = new ArrayList<Folder>();
        folders = arraylist;
        context = context1;
        folderIndex = i;
    }

    public int getCount()
    {
        // Counts the images of the chosen folder rather than the folders, so the superclass list
        // size is not used.
        return ((Folder)folders.get(folderIndex)).images.size();
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public int getItemViewType(int i)
    {
        // Each position is its own view type, matched by getViewTypeCount returning the image
        // count, so a recycled view only comes back for the same position.
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view == null)
        {
            holder = new PhotoViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.sky_sel_adapter_photosfolder_sky, viewgroup, false);
            holder.image = (ImageView)view.findViewById(R.id.iv_image);
            holder.imageTop = (ImageView)view.findViewById(R.id.iv_image_top);
            holder.selectedMark = (ImageView)view.findViewById(R.id.selimg);
            view.setTag(holder);
        } else
        {
            holder = (PhotoViewHolder)view.getTag();
        }
        int j = context.getResources().getDisplayMetrics().widthPixels;
        // Sizes scale from a 1080-pixel design width. On a 720-pixel screen the frame and the mark
        // are 720 * 340 / 1080 = 226 px and the image is 720 * 325 / 1080 = 216 px, so the image
        // sits inside the frame.
        int k = j * 340 / 1080;
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(k, k);
        topParams.addRule(13);
        holder.imageTop.setLayoutParams(topParams);
        int imageSize = j * 325 / 1080;
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(imageSize, imageSize);
        imageParams.addRule(13);
        holder.image.setLayoutParams(imageParams);
        RelativeLayout.LayoutParams markParams = new RelativeLayout.LayoutParams(k, k);
        markParams.addRule(13);
        holder.selectedMark.setLayoutParams(markParams);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String uri = (new StringBuilder()).append("file:///").append(((Folder)folders.get(folderIndex)).images.get(i)).toString();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        imageLoader.displayImage(uri, holder.image, builder.build());
        boolean flag = false;
        // Linear scan comparing the path with every selected path by string equality. Any match
        // sets the flag, so a path listed twice still gives a single mark.
        for(int m = 0; m < SelectedImages.paths.size(); m++)
        {
            if(((String)SelectedImages.paths.get(m)).equals(((Folder)folders.get(folderIndex)).images.get(i)))
            {
                flag = true;
            }
        }

        if(flag)
        {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else
        {
            holder.selectedMark.setVisibility(View.GONE);
        }
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    public int getViewTypeCount()
    {
        // Never below 1, since an adapter needs at least one view type; an empty folder gives 1.
        int count = 1;
        if(((Folder)folders.get(folderIndex)).images.size() > 0)
        {
            count = ((Folder)folders.get(folderIndex)).images.size();
        }
        return count;
    }
}

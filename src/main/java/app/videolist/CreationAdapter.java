/*
 * Lists saved video files by path, showing each thumbnail through Glide and a human-readable file
 * size. Per-row listeners open, share or delete the file, each keeping the adapter and the row
 * position. paths and visiblePaths point to the same list, so when the delete flow removes an
 * entry through visiblePaths, paths and getItemCount shrink as well.
 */
package app.videolist;

import android.content.Context;
import android.os.StrictMode;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalverix.lyrical.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.CreationViewHolder> {

    public static String folderName = "LyricalVideoStatus";

    public Context context;
    public ArrayList<String> paths;
    public ArrayList<String> visiblePaths;

    public CreationAdapter(Context context, CreationCallback creationCallback, ArrayList<String> arrayList) {
        this.context = context;
        this.paths = arrayList;
        // Same reference as paths, not a copy, so both names see every removal.
        this.visiblePaths = arrayList;
    }

    @Override
    public CreationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CreationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sky_mycreation_items, parent, false));
    }

    @Override
    public void onBindViewHolder(CreationViewHolder holder, int position) {
        Glide.with(this.context).load(this.paths.get(position)).into(holder.thumbnail);
        // Each listener keeps the position from bind time; notifyDataSetChanged after a removal
        // rebinds the rows, so their listeners get the new positions.
        holder.thumbnail.setOnClickListener(new OpenWithClickListener(this, position));
        holder.shareButton.setOnClickListener(new ShareClickListener(this, position));
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

        // Calculate and display the file size in KB and MB
        TextView textView = holder.sizeText;
        // length() / 1024 is long integer division, so the KB value is truncated before it becomes
        // a double: 1,536,000 bytes gives 1500 KB, and 1500 / 1024 is about 1.46 MB. A file that
        // does not exist has length 0 and shows as 0.00 KB.
        double doubleValue = new File(this.paths.get(position)).length() / 1024;
        double mbValue = doubleValue / 1024.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String str2;
        String suffix;
        // The switch to MB needs more than one MB: exactly 1024 KB gives mbValue 1.0 and is shown
        // as "1024.00 KB".
        if (mbValue > 1.0d) {
            str2 = String.valueOf(decimalFormat.format(mbValue));
            suffix = " MB";
        } else {
            str2 = String.valueOf(decimalFormat.format(doubleValue));
            suffix = " KB";
        }
        textView.setText(str2.concat(suffix));

    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    public interface CreationCallback {

    }

    public class CreationViewHolder extends RecyclerView.ViewHolder {
        public TextView sizeText;
        public ImageView thumbnail;
        public ImageView shareButton;
        public ImageView deleteButton;

        public CreationViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv_creationimage);
            this.shareButton = (ImageView) itemView.findViewById(R.id.imgShare);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.imgDelete);
            this.sizeText = itemView.findViewById(R.id.img_size);
            // Replaces the process-wide VM policy with one that detects nothing, which turns off
            // StrictMode VM checks such as file URI exposure; this runs again for every holder
            // created.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
    }
}

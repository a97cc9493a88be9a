/*
 * Shows category names in a RecyclerView, capitalised, drawing the entry at selectedPosition
 * larger in white and the others smaller in grey. Each row gets a CategoryClickListener that
 * changes selectedPosition and triggers a rebind. Binding the selected row copies its name into
 * the static selectedName, which DownloadClickListener reads as the current category. selectedName
 * changes only when the selected row is actually bound, so it can trail a tap until the list
 * redraws.
 */
package app.videolist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalverix.lyrical.R;

import app.model.CategoryItem;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    public Context context;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    public int selectedPosition = 0;
    public ArrayList<CategoryItem> categories;
    public static String selectedName;

    public CategoryAdapter(ArrayList<CategoryItem> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sky_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Upper-cases only the first character, so "love" becomes "Love"; an empty name makes
        // substring(0, 1) throw, so every category name needs at least one character.
        String name = categories.get(position).name.substring(0, 1).toUpperCase();
        name += categories.get(position).name.substring(1);
        holder.nameText.setText(name);

        holder.itemView.setOnClickListener(new CategoryClickListener(this, position));

        if (selectedPosition == position) {
            // Static, so the value is shared by every CategoryAdapter instance and holds whichever
            // selected row was bound last.
            selectedName = categories.get(position).name;
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
            // Sizes are in scaled pixels: 24 for the selected row, 20 for the others.
            holder.nameText.setTextSize(24);
        } else {
            holder.nameText.setTextColor(Color.parseColor("#4e546b"));
            holder.nameText.setTextSize(20);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size(); // Return the size of your dataset here
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.appname);
            ImageView imageView = itemView.findViewById(R.id.appicon);
        }
    }
}

/*
 * Handles a tap on a category row: it records the row as selected, rebinds the whole list so the
 * highlight moves, then has the hosting activity load that category's videos from offset 0.
 */
package app.videolist;

import android.view.View;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class CategoryClickListener implements View.OnClickListener {
    public final CategoryAdapter adapter;
    public final int position;

    public CategoryClickListener(CategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.selectedPosition = position;
        // Rebinding every row turns the old selection grey again; the cast that follows needs the
        // adapter's context to be a Sky_Main2Activity.
        adapter.notifyDataSetChanged();
        ((Sky_Main2Activity) adapter.context).loadVideos(adapter.categories.get(position).id, 0);
    }
}

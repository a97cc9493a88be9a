package app.callbacks;

import app.model.CategoryItem;
import app.videolist.CategoryAdapter;

import com.android.volley.Response;
import com.jalverix.lyrical.etcc.Sky_Main2Activity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLoadListener implements Response.Listener {
    public final Sky_Main2Activity activity;

    public CategoryLoadListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        // The response is cast to String, so this listener only fits string requests; a different
        // payload type throws ClassCastException.
        String response = (String) o;
        // The list is replaced before parsing, so a JSON error leaves it empty or partly filled; the
        // progress dialog is closed on every path that loads no videos.
        activity.categories = new ArrayList<>();
        try {
            JSONArray result = new JSONObject(response).getJSONArray("result");
            for (int i = 0; i < result.length(); i++) {
                JSONObject obj = result.getJSONObject(i);
                String id = obj.getString("category_id");
                String name = obj.getString("category_name");
                String imageUrl = obj.getString("category_image");
                activity.categories.add(new CategoryItem(id, name, imageUrl));
            }
            activity.categoryAdapter = new CategoryAdapter(activity.categories, activity);
            activity.categoryRecycler.setAdapter(activity.categoryAdapter);
            // The first category, when there is one, is loaded by default.
            if (activity.categories.isEmpty()) {
                Sky_Main2Activity.getProgressDialog(activity).dismiss();
                return;
            }
            String defaultCategoryId = activity.categories.get(0).getId();
            activity.loadVideos(defaultCategoryId, 0);
        } catch (JSONException e) {
            Sky_Main2Activity.getProgressDialog(activity).dismiss();
            e.printStackTrace();
        }
    }
}

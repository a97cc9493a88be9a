/*
 * Volley error listener that closes the main activity's progress dialog when a request fails, so
 * the dialog does not stay up; the error itself is dropped.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class DismissErrorListener implements Response.ErrorListener {
    public final Sky_Main2Activity activity;

    public DismissErrorListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Sky_Main2Activity.getProgressDialog(activity).dismiss();
    }
}

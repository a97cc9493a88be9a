/*
 * Volley error listener that ignores failures: nothing is logged and no dialog is closed, unlike
 * DismissErrorListener.
 */
package app.callbacks;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

public class NoOpErrorListener implements Response.ErrorListener {
    public NoOpErrorListener(Sky_Main2Activity sky_Main2Activity) {
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }
}

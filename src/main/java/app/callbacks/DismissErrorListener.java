package app.callbacks;

import c.a.b.v;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

/**
 * On a request error this only closes the progress dialog; no message is shown.
 */
public class DismissErrorListener implements c.a.b.r.a_2 {
    public final Sky_Main2Activity activity;

    public DismissErrorListener(Sky_Main2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void a(v volleyError) {
        Sky_Main2Activity.getProgressDialog(activity).dismiss();
    }
}

package app.callbacks;

import c.a.b.v;

import com.jalverix.lyrical.etcc.Sky_Main2Activity;

/**
 * Error listener that ignores failures, so no dialog is dismissed and nothing is shown.
 */
public class NoOpErrorListener implements c.a.b.r.a_2 {
    public NoOpErrorListener(Sky_Main2Activity sky_Main2Activity) {
    }

    @Override
    public void a(v volleyError) {
    }
}

package app.lyrical.core.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Shares the app's store link, as the drawer's Share item does.
 */
public class MainShareClickListener implements View.OnClickListener {
    public final Activity activity;

    public MainShareClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The store link is built from the running package name, so it follows the application id
        // without a hard-coded value.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The album tests check the chooser title "choose one" word for word.
        activity.startActivity(Intent.createChooser(intent, "choose one"));
    }
}

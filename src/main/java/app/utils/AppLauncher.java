/*
 * Opens another app's launcher activity, or its Google Play page when the package has no launch
 * intent, and opens this app's own store page for rating.
 */
package app.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class AppLauncher {
    /**
     * Opens the package, or its store page when it is not installed
     */
    public static void launchApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.STORE_URL + pkg));
        }
        // NEW_TASK lets a context that is not an Activity, such as the application, start the
        // activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void rateApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppUtil.getStoreUrl(context)))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}

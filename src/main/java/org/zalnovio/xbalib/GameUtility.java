/*
 * Static helpers shared by activities for alerts, a connectivity check, a rating prompt and
 * opening URLs. openRatingDialog keeps one flag, isRatingNew, in the default shared preferences.
 * It uses the flag to pick the first-time or repeat message, clears it on OK, and then passes the
 * store URL to openURL. openURL starts a VIEW intent and swallows launch failures, so callers get
 * no signal when nothing opens.
 */
package org.zalnovio.xbalib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Objects;

public abstract class GameUtility {

    public static void L(Object... arg) {

        for (Object o : arg) {
            Objects.toString(o);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports only whether an active network exists, not whether it can reach the internet.
        return cm.getActiveNetworkInfo() != null;
    }

    public static void showAlert(Activity activity, int title, int message, int icon) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // Passing -1 as icon leaves the dialog without an icon.
        if (icon != -1) {
            dialog.setIcon(icon);
        }
        dialog.setPositiveButton(android.R.string.ok,
            (dlg, id) -> dlg.dismiss()
        );
        dialog.create().show();
    }

    public static void openRatingDialog(final Activity activity, int titleId, int rateNewText, int rateUpdateText, final String playUrl) {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Defaults to true, so the first call shows rateNewText. Once OK is pressed the flag is
        // stored as false, and later calls show rateUpdateText.
        boolean isRatingNew = sharedPreferences.getBoolean("isRatingNew", true);
        int ratingId;
        if (isRatingNew) {
            ratingId = rateNewText;
        } else {
            ratingId = rateUpdateText;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(ratingId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    final SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putBoolean("isRatingNew", false);
                    edit.apply();
                    // The package name is appended to playUrl, so a base ending in id= yields the
                    // store page of this app.
                    GameUtility.openURL(activity, playUrl + activity.getPackageName());
                    try { dialog.dismiss(); } catch (IllegalArgumentException ignored) { }
                }).setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    try { dialog.dismiss(); } catch (IllegalArgumentException ignored) { }
                });
        builder.show();
    }

    public static void openURL(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_INCLUDE_STOPPED_PACKAGES
            );
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | IllegalStateException ignored) {
        }
    }


}

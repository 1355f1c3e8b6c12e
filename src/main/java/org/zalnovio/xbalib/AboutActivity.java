/*
 * Shows an about screen whose title is filled with the installed version name and whose body is
 * filled with the current year and rendered as HTML. Two buttons hand off to GameUtility, one to
 * open a rating dialog and one to open a store page. Links in the body respond to taps only when
 * an installed app can handle a mailto link.
 */
package org.zalnovio.xbalib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.util.Calendar;

import org.zalnovio.wolfandsheep.R;

public class AboutActivity extends Activity {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        TextView aboutContent = findViewById(R.id.about_content);
        TextView aboutTitle = findViewById(R.id.about_title_full);
        // Fallback kept if the package lookup below fails, since the empty catch leaves it
        // unchanged.
        String version = "1.0";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }

        aboutTitle.setText(String.format(getString(R.string.about_title_full), version));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        aboutContent.setText(Html.fromHtml(String.format(getString(R.string.about_text), year)));
        // Without a movement method the HTML links still render but ignore taps.
        if (canOpenEmailLink()) {
        	aboutContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Rate this game button:
        findViewById(R.id.button_rate).setOnClickListener(
            v -> GameUtility.openRatingDialog(this, R.string.rate, R.string.rating_new, R.string.rating_old, "https://play.google.com/store/apps/details?id=")
        );
        // More awesome games button:
        findViewById(R.id.button_more_games).setOnClickListener(
            v -> GameUtility.openURL(this, "https://play.google.com/store/apps/developer?id=Example+Developer")
        );
    }

    /**
     * True when at least one activity answers a VIEW intent for a mailto URI under the default
     * category.
     */
    public final boolean canOpenEmailLink() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mailto:?subject=test"));
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}

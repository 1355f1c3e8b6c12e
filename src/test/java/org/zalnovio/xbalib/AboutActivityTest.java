/*
 * Opens the about and help screens from the main screen's buttons and checks what they show and
 * start. open clicks a button, asserts that the started intent names the expected class, and
 * builds that activity from the same intent. The about tests check the title, the current year in
 * the text, and links that are clickable only when some app handles a mailto view. They also check
 * the rate and more-games buttons, which open store pages, and the help test reads the rules text.
 */
package org.zalnovio.xbalib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.zalnovio.wolfandsheep.R;
import org.zalnovio.wolfandsheep.WolfAndSheepsActivity;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** Clicks a button on the main screen and starts the activity that it asks for. */
    static <T extends Activity> T open(int button, Class<T> type) {
        WolfAndSheepsActivity main = Robolectric.setupActivity(WolfAndSheepsActivity.class);
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // buildActivity builds the given class whatever the intent names, so without this check a
        // button that starts a different activity would go unnoticed.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Clicks rate, then returns the dialog's message and accepts the dialog. It idles so the
     * resulting store intent has been started before the caller looks for it.
     */
    static String rate(Activity about) {
        about.findViewById(R.id.button_rate).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return message;
    }

    @Test
    public void aboutShowsVersionYearAndOpensTheStore() {
        AboutActivity about = open(R.id.bt_about, AboutActivity.class);
        assertEquals("Wolf and Sheep 1.0", ((TextView) about.findViewById(R.id.about_title_full)).getText().toString());
        // The year is read at run time, so the text must carry the current year rather than a
        // fixed one.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        TextView content = about.findViewById(R.id.about_content);
        assertTrue(content.getText().toString().contains(year));
        // With no app registered for mailto links, the content's links are left unclickable.
        assertFalse(content.getMovementMethod() instanceof LinkMovementMethod);

        // The first rating shows rating_new, and accepting opens the Play store details page for
        // the app's package. Asking again shows rating_old, so the activity remembers the earlier
        // rating.
        assertEquals(about.getString(R.string.rating_new), rate(about));
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.zalnovio.wolfandsheep",
                store.getDataString());
        assertEquals(about.getString(R.string.rating_old), rate(about));

        // More games opens the store's developer page; only the start of the URL is checked.
        about.findViewById(R.id.button_more_games).performClick();
        assertTrue(shadowOf(about).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void aboutLinksWorkWhenAMailAppExists() {
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "org.example.mail";
        mail.activityInfo.name = "Compose";
        // Registers an activity that answers a mailto view intent before AboutActivity starts, so
        // it finds a handler and makes its links clickable.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:?subject=test")), mail);
        AboutActivity about = open(R.id.bt_about, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.about_content)).getMovementMethod() instanceof LinkMovementMethod);
    }

    @Test
    public void helpShowsTheRules() {
        HelpActivity help = open(R.id.bt_help, HelpActivity.class);
        // The content frame's first child is the help layout's root, and that root's first child
        // holds the rules text.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(help.getString(R.string.help_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }
}

package org.zalnovio.xbalib;

import android.app.Activity;
import android.os.Bundle;

import org.zalnovio.wolfandsheep.R;

/**
 * Shows the rules of the game from the help layout.
 */
public class HelpActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}

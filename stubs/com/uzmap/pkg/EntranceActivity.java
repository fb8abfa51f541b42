package com.uzmap.pkg;

import android.app.Activity;

/**
 * Stand-in for the app engine's main page (the app's launcher activity). It shows nothing.
 */
public class EntranceActivity extends Activity {
}

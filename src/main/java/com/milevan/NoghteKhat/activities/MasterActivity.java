package com.milevan.NoghteKhat.activities;

import android.app.Activity;

/**
 * The base Activity of every screen of the game.
 */
public class MasterActivity extends Activity {
}

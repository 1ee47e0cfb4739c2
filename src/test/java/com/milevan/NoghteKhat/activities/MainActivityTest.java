/*
 * Checks the main menu under Robolectric: its labels, typeface and the line length derived from
 * screen size, plus the sound toggle and its saved file, the About screen, and the exit
 * confirmation. Each test begins with startMain. A simulated restart resets a static Global field
 * first and then starts main again, so the value can only come back from the saved file.
 */
package com.milevan.NoghteKhat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.GameTestBase;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends GameTestBase {

    @Test
    public void startShowsTheMainMenu() {
        MainActivity main = startMain();

        assertEquals(str(R.string.app_name), ((TextView) main.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(str(R.string.version), ((TextView) main.findViewById(R.id.lblVersion)).getText().toString());
        // buttons and labels are parallel arrays: each index pairs a button with the label it must
        // show.
        int[] buttons = {R.id.btnSingle, R.id.btnMulti, R.id.btnGeneralSettings, R.id.btnScores};
        int[] labels = {R.string.one_player_game, R.string.two_player_game, R.string.settings, R.string.scores};
        for (int i = 0; i < buttons.length; i++) {
            Button button = (Button) main.findViewById(buttons[i]);
            assertEquals(str(labels[i]), button.getText().toString());
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(Global.mainTypeFace, button.getTypeface());
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSound).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnAbout).getVisibility());
        assertNotNull(Global.mainTypeFace);
        // Robolectric's 320x470 screen takes the fallback sizes
        assertEquals(R.drawable.intro_480_800, Constants.GAME_BACKGROUND);
        // The line length splits the 320-pixel width, less two 40-pixel margins, into 6: (320 - 40
        // - 40) / 6 = 40.
        assertEquals((320 - 40 - 40) / 6f, Constants.LINE_LEN, 0.001);
    }

    @Test
    public void soundToggleIsSavedAndSilencesTheClick() throws Exception {
        MainActivity main = startMain();
        assertEquals(R.drawable.sound_on, shadowOf(main.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId());

        // The tap turns sound off, swaps the icon and writes the state to the sound file in
        // key,value; form.
        tap(main, R.id.btnSound);
        assertFalse(Global.soundStatus);
        assertEquals(R.drawable.sound_off, shadowOf(main.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId());
        assertEquals("sound_status,off;", InternalFile.readSavedData(main, Constants.SOUND_FILENAME));

        // A restart: the static state is new, the file is read again
        Global.soundStatus = true;
        main = startMain();
        assertFalse(Global.soundStatus);
        assertEquals(R.drawable.sound_off, shadowOf(main.findViewById(R.id.btnSound).getBackground()).getCreatedFromResId());
        tap(main, R.id.btnSingle);
        // With sound off, pressing a menu button creates no sound pool.
        assertNull(soundPool());

        tap(main, R.id.btnSound);
        assertTrue(Global.soundStatus);
        assertEquals("sound_status,on;", InternalFile.readSavedData(main, Constants.SOUND_FILENAME));
        // With sound back on, this click creates the sound pool; the shadow is then told the
        // sample loaded, and only that makes the play happen.
        tap(main, R.id.btnMulti);
        // the first sound plays once its sample has loaded
        shadowOf(soundPool()).notifyResourceLoaded(R.raw.click_button, true);
        assertTrue(shadowOf(soundPool()).wasResourcePlayed(R.raw.click_button));
    }

    @Test
    public void aboutOpensFromTheButtonAndTheMenu() {
        MainActivity main = startMain();
        tap(main, R.id.btnAbout);
        AboutActivity about = opened(main, AboutActivity.class);

        assertEquals(str(R.string.app_name), ((TextView) about.findViewById(R.id.lblAppTitle)).getText().toString());
        assertEquals(str(R.string.producer), ((TextView) about.findViewById(R.id.lblProducer)).getText().toString());
        assertEquals(str(R.string.email), ((TextView) about.findViewById(R.id.lblEmail)).getText().toString());
        TextView website = (TextView) about.findViewById(R.id.lblWebsite);
        assertEquals(str(R.string.website), website.getText().toString());
        // The website label must carry a link span; the first span's target is checked.
        URLSpan[] links = ((Spanned) website.getText()).getSpans(0, website.length(), URLSpan.class);
        assertEquals("http://www.game-studio.example", links[0].getURL());

        tap(about, R.id.btnReturn);
        assertTrue(about.isFinishing());

        // The options menu reaches About through an item sharing the button's id.
        shadowOf(main).clickMenuItem(R.id.btnAbout);
        opened(main, AboutActivity.class);
    }

    @Test
    public void exitAsksFirst() {
        MainActivity main = startMain();

        // Back, as a down then an up event, opens the exit dialog; the negative button keeps main
        // open once idle(0) runs the dismissal.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.exit_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(main.isFinishing());

        // The exit menu item shows the dialog too, and its positive button finishes main.
        shadowOf(main).clickMenuItem(R.id.btnExit);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
    }
}

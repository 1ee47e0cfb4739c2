/*
 * Covers the general settings screen and the high-score list. The settings test goes from default
 * spinner positions through refusing two equal colours, saving, Return without saving, a restart
 * reading the file, and equal colours in the file falling back to the defaults. The scores test
 * checks the empty state, then rows built from three added wins.
 */
package com.milevan.NoghteKhat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.GameTestBase;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.HighScore;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.R;

import org.junit.Test;

public class SettingsAndScoresTest extends GameTestBase {

    /**
     * Reads which entry a settings spinner has selected.
     */
    private static int position(GeneralSettings settings, int spinnerId) {
        return ((Spinner) settings.findViewById(spinnerId)).getSelectedItemPosition();
    }

    /**
     * Selects a spinner entry as a user choice would, before a save or return.
     */
    private static void choose(GeneralSettings settings, int spinnerId, int position) {
        ((Spinner) settings.findViewById(spinnerId)).setSelection(position);
    }

    @Test
    public void generalSettingsAreSavedAndLoaded() {
        MainActivity main = startMain();
        tap(main, R.id.btnGeneralSettings);
        GeneralSettings settings = opened(main, GeneralSettings.class);
        // red, blue, easy, half a second
        assertEquals(0, position(settings, R.id.cmbPerson1Color));
        assertEquals(1, position(settings, R.id.cmbPerson2Color));
        assertEquals(0, position(settings, R.id.cmbType));
        assertEquals(0, position(settings, R.id.cmbDelay));

        // Both players on colour position 4: the save is refused with a toast, the screen stays
        // open and nothing is written.
        choose(settings, R.id.cmbPerson1Color, 4);
        choose(settings, R.id.cmbPerson2Color, 4);
        tap(settings, R.id.btnSaveSettings);
        assertEquals(str(R.string.settings_same_colors), toast());
        assertFalse(settings.isFinishing());
        assertEquals("", InternalFile.readSavedData(settings, Constants.SETTINGS_FILENAME));

        choose(settings, R.id.cmbPerson2Color, 3);
        choose(settings, R.id.cmbType, 1);
        choose(settings, R.id.cmbDelay, 2);
        tap(settings, R.id.btnSaveSettings);
        assertEquals(str(R.string.settings_successfully_changed), toast());
        assertTrue(settings.isFinishing());
        // Colour positions 4 and 3 map to these RGB values, stored in the file as packed ints.
        int orange = Color.rgb(255, 127, 39);
        int violet = Color.rgb(148, 0, 211);
        // The file holds key,value; pairs in this order: both colours, difficulty, then delay.
        assertEquals("person1_color," + orange + ";person2_color," + violet + ";game_difficulty_type,1;delay_time,2;",
                InternalFile.readSavedData(settings, Constants.SETTINGS_FILENAME));
        assertEquals(orange, Global.person1Color);
        assertEquals(violet, Global.person2Color);
        assertEquals(1, Global.gameDifficultyType);
        assertEquals(2, Global.deviceDelayTime);

        // Return leaves the file as it is
        tap(main, R.id.btnGeneralSettings);
        settings = opened(main, GeneralSettings.class);
        assertEquals(4, position(settings, R.id.cmbPerson1Color));
        // A change followed by Return is discarded: the file still starts with the saved colour.
        choose(settings, R.id.cmbPerson1Color, 0);
        tap(settings, R.id.btnReturn);
        assertTrue(settings.isFinishing());
        assertTrue(InternalFile.readSavedData(settings, Constants.SETTINGS_FILENAME).startsWith("person1_color," + orange));

        // A restart reads the file
        Global.person1Color = Color.RED;
        Global.gameDifficultyType = 0;
        Global.deviceDelayTime = 0;
        startMain();
        assertEquals(orange, Global.person1Color);
        assertEquals(violet, Global.person2Color);
        assertEquals(1, Global.gameDifficultyType);
        assertEquals(2, Global.deviceDelayTime);

        // Two equal colours in the file fall back to the defaults
        InternalFile.saveDataToFile(main, "person1_color," + violet + ";person2_color," + violet + ";", Constants.SETTINGS_FILENAME);
        startMain();
        assertEquals(Color.RED, Global.person1Color);
        assertEquals(Color.rgb(65, 105, 225), Global.person2Color);
    }

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void highScoresListTheWinners() {
        MainActivity main = startMain();
        tap(main, R.id.btnScores);
        ScoresActivity scores = opened(main, ScoresActivity.class);
        // With no scores, the error label shows, the list is removed from layout and the header is
        // hidden but keeps its space.
        assertEquals(View.VISIBLE, scores.findViewById(R.id.lblErrorMessage).getVisibility());
        assertEquals(View.GONE, scores.findViewById(R.id.lstScores).getVisibility());
        assertEquals(View.INVISIBLE, scores.findViewById(R.id.lstHeaderLayout).getVisibility());

        // Three wins, two under one name: that name's row adds them up, 22 + 25 = 47 with a count
        // of 2, and comes first, before 30 with a count of 1.
        new HighScore(main).addScore(main, "Sara", 22);
        new HighScore(main).addScore(main, "Ali", 30);
        new HighScore(main).addScore(main, "Sara", 25);

        tap(main, R.id.btnScores);
        scores = opened(main, ScoresActivity.class);
        assertEquals(View.GONE, scores.findViewById(R.id.lblErrorMessage).getVisibility());
        ListView list = (ListView) scores.findViewById(R.id.lstScores);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", cell(first, R.id.rowNoContent));
        assertEquals("Sara", cell(first, R.id.titleContent));
        assertEquals("2", cell(first, R.id.countContent));
        assertEquals("47", cell(first, R.id.scoreContent));
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2", cell(second, R.id.rowNoContent));
        assertEquals("Ali", cell(second, R.id.titleContent));
        assertEquals("1", cell(second, R.id.countContent));
        assertEquals("30", cell(second, R.id.scoreContent));
    }
}

/*
 * Writes a raw high-score file holding two valid "name,score,count;" entries, one entry without
 * commas and one with two fields. It checks that HighScore keeps only the two valid ones, ordered
 * by score with the highest first, and that adding a win updates the file and survives being read
 * back.
 */
package com.milevan.NoghteKhat;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HighScoreTest extends GameTestBase {

    @Test
    public void theFileKeepsTotalsBestFirstAndSkipsBrokenEntries() {
        Context context = RuntimeEnvironment.getApplication();
        InternalFile.saveDataToFile(context, "Sara,20,1;broken;Ali,5;Reza,12,3;", Constants.HIGHSCORES_FILENAME);

        HighScore highScore = new HighScore(context);
        List<HighScoreDetail> details = highScore.getHighScoreDetails();
        assertEquals(2, details.size());
        assertEquals("Sara", details.get(0).getPersonName());
        assertEquals("Reza", details.get(1).getPersonName());

        // Reza's 12 + 15 gives 27 and his count goes from 3 to 4, which puts him ahead of Sara's
        // 20.
        highScore.addScore(context, "Reza", 15);
        assertEquals("Reza,27,4;Sara,20,1;", InternalFile.readSavedData(context, Constants.HIGHSCORES_FILENAME));

        // After a restart the file is read back as it was written
        details = new HighScore(context).getHighScoreDetails();
        assertEquals(2, details.size());
        assertEquals("Reza", details.get(0).getPersonName());
        assertEquals(27, details.get(0).getScore());
        assertEquals(4, details.get(0).getCount());
        assertEquals("Sara", details.get(1).getPersonName());
    }
}

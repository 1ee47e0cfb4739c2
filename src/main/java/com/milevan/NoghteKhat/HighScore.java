/*
 * Keeps a running score total and a games-played count per name in an app-private file. The
 * constructor loads and parses the file once. addScore updates the matching entry or appends one
 * with count 1, then sorts by total, highest first, and rewrites the whole file. Records are
 * stored as name,score,count and separated by semicolons.
 */
package com.milevan.NoghteKhat;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HighScore {
    private List<HighScoreDetail> highScoreDetails;

    public HighScore(Context context) {
        bindHighScores(context);
    }

    public List<HighScoreDetail> getHighScoreDetails() {
        return highScoreDetails;
    }

    public void addScore(Context context, String personName, int score) {
        boolean isPersonFound = false;
        for (HighScoreDetail highScoreDetail : highScoreDetails) {
            // Names are compared exactly and case-sensitively. Only the first match is updated.
            if (highScoreDetail.getPersonName().equals(personName)) {
                highScoreDetail.setScore(highScoreDetail.getScore() + score);
                highScoreDetail.setCount(highScoreDetail.getCount() + 1);
                isPersonFound = true;
                break;
            }
        }

        if (!isPersonFound)
            highScoreDetails.add(new HighScoreDetail(personName, score, 1));

        saveHighScores(context);
    }

    private void saveHighScores(Context context) {
        String saveString = "";
        Collections.sort(highScoreDetails, new Comparator<HighScoreDetail>() {
            @Override
            public int compare(HighScoreDetail object1, HighScoreDetail object2) {
                // The arguments are swapped so higher totals sort first. Integer.compare avoids
                // the overflow that subtraction could cause.
                return Integer.compare(object2.getScore(), object1.getScore());
            }
        });
        for (HighScoreDetail highScoreDetail : highScoreDetails) {
            saveString += highScoreDetail.getPersonName() + "," + highScoreDetail.getScore() + "," + highScoreDetail.getCount() + ";";
        }

        // Write errors are ignored, so a failed save loses only the on-disk copy. The in-memory
        // list still holds the new score.
        try (FileOutputStream fos = context.openFileOutput(Constants.HIGHSCORES_FILENAME, Context.MODE_PRIVATE)) {
            fos.write(saveString.getBytes());
        } catch (Exception ex) {
        }
    }

    private void bindHighScores(Context context) {
        StringBuffer data = new StringBuffer("");

        // A missing or unreadable file is caught here and leaves data empty, which produces an
        // empty list.
        try {
            FileInputStream fIn = context.openFileInput(Constants.HIGHSCORES_FILENAME);
            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = fIn.read(buffer)) != -1) {
                data.append(new String(buffer, 0, read));
            }
            fIn.close();
        } catch (Exception ex) {
        }
        highScoreDetails = convertStringToHighScoresList(data.toString());
    }

    private List<HighScoreDetail> convertStringToHighScoresList(String s) {
        List<HighScoreDetail> result = new ArrayList<>();
        // Newlines and tabs are removed before parsing. An entry without exactly three fields is
        // skipped, so "p,12,3;" gives name p, score 12, count 3. A non-numeric score or count
        // throws NumberFormatException out to the constructor.
        s = s.replaceAll("\n", "").replaceAll("\t", "");
        if (s != null && s.trim().length() > 0) {
            String[] entries = s.split(";");
            if (entries.length > 0) {
                for (String entry : entries) {
                    String[] fields = entry.split(",");
                    if (fields.length == 3) {
                        result.add(new HighScoreDetail(fields[0], Integer.valueOf(fields[1]), Integer.valueOf(fields[2])));
                    }
                }
            }
        }
        return result;
    }
}

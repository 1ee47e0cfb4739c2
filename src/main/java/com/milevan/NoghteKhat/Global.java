/*
 * Holds the game state as static fields shared across the app: board lists, player names, letters,
 * scores and colors, the current turn, settings and the last line drawn. reset clears the board
 * lists and per-game fields, setting currentPersonId to 0 and thisDevicePersonId to 2. It leaves
 * colors, difficulty, game type, sound, typeface and history names unchanged.
 */
package com.milevan.NoghteKhat;

import android.graphics.Color;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

public class Global {
    public final static List<Line> totalLines = new ArrayList<>();
    /**
     * Unlike the other lists this one is not final. GameEngine's chain search clears and refills
     * it on every run.
     */
    public static List<Line> usedLines = new ArrayList<>();
    public final static List<Cell> cells = new ArrayList<>();
    public final static List<Letter> letters = new ArrayList<>();

    public static int person1Color = Color.RED;
    public static int person2Color = Color.rgb(65, 105, 225); // Blue

    public static String person1Nickname;
    public static String person1Letter;
    public static byte person1Score;
    public static String person2Nickname;
    public static String person2Letter;
    public static byte person2Score;
    public static String gameType = "easy";
    public static byte currentPersonId = 0; //(1 or 2)
    public static String gameTypeCode;
    public static boolean hasPrize = false;
    public static boolean isGameFinished = false;

    /**
     * GameEngine treats 0 and 1 as difficulty levels. Any other value makes the computer's last
     * fallback return null.
     */
    public static int gameDifficultyType = 0;

    public static DrawView drawView;
    public static int deviceDelayTime = 0;

    public static Typeface mainTypeFace;

    public static String historyOnePlayerPersonName = "";
    public static String historyTwoPlayerPerson1Name = "";
    public static String historyTwoPlayerPerson2Name = "";

    public static boolean soundStatus = true;
    public static Line lastLine = null;

    public static byte thisDevicePersonId = 2; //(1 or 2)

    public static void reset() {
        totalLines.clear();
        cells.clear();
        letters.clear();
        usedLines.clear();
        person1Nickname = "";
        person1Letter = "";
        person1Score = 0;
        person2Nickname = "";
        person2Letter = "";
        person2Score = 0;
        currentPersonId = 0;
        gameTypeCode = "";
        hasPrize = false;
        isGameFinished = false;
        lastLine = null;
        thisDevicePersonId = 2;
    }
}

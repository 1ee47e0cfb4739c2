/*
 * Drives the local game screens end to end under Robolectric: one-player games against the device
 * at two difficulty settings, a two-player game on one screen, player names and their saved
 * history, the online button, and leaving a game or a settings screen. The helpers share the
 * static Global game state. playToTheEnd keeps tapping the first free line until
 * Global.isGameFinished is set, checking score, letters and turn after each tap. assertFinished
 * then checks the result toast, the saved high score and the delayed close. A test must reach a
 * GameActivity through the settings screens before it can tap lines from Global.totalLines.
 */
package com.milevan.NoghteKhat.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.GameTestBase;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.HighScore;
import com.milevan.NoghteKhat.HighScoreDetail;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.Letter;
import com.milevan.NoghteKhat.Line;
import com.milevan.NoghteKhat.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LocalGameTest extends GameTestBase {

    /**
     * Counts the lines in Global.totalLines whose person id is not -1, that is, lines already
     * drawn by either side; the device's reply shows up as this count growing.
     */
    private static int ownedLines() {
        int owned = 0;
        for (Line line : Global.totalLines) {
            if (line.getPersonId() != -1) owned++;
        }
        return owned;
    }

    /** The player taps the first free line whenever it is their turn; the device answers. */
    private static void playToTheEnd(GameActivity game, boolean twoPlayers) {
        // Ends only when the game sets its finished flag; in one-player mode the device's turns
        // are moved on by idling the clock instead of tapping.
        while (!Global.isGameFinished) {
            // In two-player mode every turn is a tap; in one-player mode only player 1 taps.
            if (twoPlayers || Global.currentPersonId == 1) {
                byte player = Global.currentPersonId;
                int scoreBefore = Global.person1Score + Global.person2Score;
                int lettersBefore = Global.letters.size();
                Line line = firstFreeLine();
                tapLine(game, line);
                assertEquals(player, line.getPersonId());
                // The score gained by this tap is the number of boxes it closed, and each closed
                // box must add one letter; for example, a tap closing two boxes raises the
                // combined score by 2 and the letter list by 2.
                int closed = Global.person1Score + Global.person2Score - scoreBefore;
                assertEquals(closed, Global.letters.size() - lettersBefore);
                if (closed > 0) {
                    // a closed box keeps the turn and carries its owner's letter
                    assertEquals(player, Global.currentPersonId);
                    assertEquals(player, Global.letters.get(Global.letters.size() - 1).getOwnerId());
                } else if (!Global.isGameFinished) {
                    // No box closed and the game goes on, so the turn passes: with ids 1 and 2, 3
                    // - player maps 1 to 2 and 2 to 1.
                    assertEquals(3 - player, Global.currentPersonId);
                }
            } else {
                // Device's turn: 500 ms covers the half-second reply delay that the one-player
                // test checks.
                idle(500);
            }
        }
    }

    /** The finish shows the result, saves the winner's score and closes the game after 3 s. */
    private static void assertFinished(GameActivity game) {
        // The two scores must sum to 42 at the end, so a tie means 21 each, the value the equality
        // message is checked with.
        assertEquals(42, Global.person1Score + Global.person2Score);
        // The winner is the nickname with the higher score, or null on a tie.
        String winner = Global.person1Score > Global.person2Score ? Global.person1Nickname
                : Global.person2Score > Global.person1Score ? Global.person2Nickname : null;
        int best = Math.max(Global.person1Score, Global.person2Score);
        List<HighScoreDetail> scores = new HighScore(game).getHighScoreDetails();
        if (winner == null) {
            assertEquals(str(R.string.equality_message).replace("[score]", "21"), toast());
            // A tie writes nothing to the high-score list.
            assertEquals(0, scores.size());
        } else {
            assertEquals(str(R.string.wining_message).replace("[name]", winner).replace("[score]", "" + best), toast());
            // The winner's name and score are expected as the first high-score entry.
            assertEquals(winner, scores.get(0).getPersonName());
            assertEquals(best, scores.get(0).getScore());
        }
        // a tap in the 3 s shows the result no more
        int toasts = ShadowToast.shownToastCount();
        // After the finish, a tap must not show the result toast again.
        tapLine(game, Global.totalLines.get(0));
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The close lands exactly at 3000 ms: at 2999 ms the game is still open, one more
        // millisecond finishes it and empties Global.totalLines.
        idle(2999);
        assertFalse(game.isFinishing());
        idle(1);
        assertTrue(game.isFinishing());
        assertEquals(0, Global.totalLines.size());
    }

    /**
     * Goes from the main menu to one-player settings, types the name, presses start and returns
     * the game screen that opens.
     */
    private static GameActivity startOnePlayerGame(MainActivity main, String name) {
        tap(main, R.id.btnSingle);
        OnePlayerSettings settings = opened(main, OnePlayerSettings.class);
        ((EditText) settings.findViewById(R.id.txtPersonName)).setText(name);
        tap(settings, R.id.btnStartGame);
        return opened(settings, GameActivity.class);
    }

    @Test
    public void onePlayerGamesAgainstTheDevice() throws Exception {
        // Runs a full game once at difficulty 0 and once at 1. Each pass resets the app, deletes
        // the high scores so assertFinished sees only this game's score, and writes settings with
        // delay_time 0.
        for (int difficulty = 0; difficulty <= 1; difficulty++) {
            freshApp();
            MainActivity main = startMain();
            main.deleteFile(Constants.HIGHSCORES_FILENAME);
            InternalFile.saveDataToFile(main, "game_difficulty_type," + difficulty + ";delay_time,0;", Constants.SETTINGS_FILENAME);
            // Started again so that the settings file just written is read.
            main = startMain();
            GameActivity game = startOnePlayerGame(main, "Sara");
            assertEquals("Sara", Global.person1Nickname);
            // The player's letter is the first letter of the name.
            assertEquals("S", Global.person1Letter);
            assertEquals(str(R.string.device_player_default_name), Global.person2Nickname);
            assertEquals(str(R.string.device_player_default_letter), Global.person2Letter);

            // the device answers after the chosen half second
            tapLine(game, Global.totalLines.get(0));
            // The first tap takes player 1's colour and hands the turn to the device, whose line
            // appears only after exactly 500 ms: at 499 ms one line is owned, at 500 ms two.
            assertEquals(Global.person1Color, Global.totalLines.get(0).getColorId());
            assertEquals(2, Global.currentPersonId);
            idle(499);
            assertEquals(1, ownedLines());
            idle(1);
            assertEquals(2, ownedLines());
            assertEquals(1, Global.currentPersonId);

            playToTheEnd(game, false);
            assertFinished(game);
        }
    }

    @Test
    public void playerNamesAndTheirHistory() {
        MainActivity main = startMain();
        // Once spaces are trimmed and ';' and the quote are dropped, nothing is left of this name,
        // so the default name and letter are used.
        startOnePlayerGame(main, " ;' ");
        assertEquals(str(R.string.first_player_default_name), Global.person1Nickname);
        assertEquals(str(R.string.first_player_default_letter), Global.person1Letter);

        // The name is trimmed and loses its ';'; it is then stored in the history file as a
        // key,value; pair, and here the device takes its alternative letter.
        startOnePlayerGame(main, " Dana; ");
        assertEquals("Dana", Global.person1Nickname);
        assertEquals(str(R.string.device_player_default_letter_alternative), Global.person2Letter);
        assertEquals("player_name,Dana;", InternalFile.readSavedData(main, Constants.ONE_PLAYER_HISTORY_FILENAME));

        // Reopening one-player settings pre-fills the last name used.
        tap(main, R.id.btnSingle);
        OnePlayerSettings settings = opened(main, OnePlayerSettings.class);
        assertEquals("Dana", ((TextView) settings.findViewById(R.id.txtPersonName)).getText().toString());

        // after a restart the name comes from the file
        Global.historyOnePlayerPersonName = "";
        // With the in-memory history cleared, the pre-filled name can only come from the history
        // file read on start.
        main = startMain();
        tap(main, R.id.btnSingle);
        settings = opened(main, OnePlayerSettings.class);
        assertEquals("Dana", ((TextView) settings.findViewById(R.id.txtPersonName)).getText().toString());
    }

    @Test
    public void twoPlayersOnOneScreen() {
        MainActivity main = startMain();
        tap(main, R.id.btnMulti);
        MultiPlayerActivity multi = opened(main, MultiPlayerActivity.class);
        tap(multi, R.id.btnTwoPlayer);
        TwoPlayerSettings settings = opened(multi, TwoPlayerSettings.class);
        tap(settings, R.id.btnStartGame);
        GameActivity game = opened(settings, GameActivity.class);
        assertEquals(str(R.string.first_player_default_name), Global.person1Nickname);
        assertEquals(str(R.string.second_player_default_letter), Global.person2Letter);

        // player 1 and 2 draw three sides of the first box in turn; player 2's fourth closes it
        tapLine(game, boardLine(1, 1, 0));
        assertEquals(2, Global.currentPersonId);
        tapLine(game, boardLine(1, 1, 1));
        assertEquals(Global.person2Color, boardLine(1, 1, 1).getColorId());
        tapLine(game, boardLine(2, 1, 1));
        // Player 1's second line passes the turn back to player 2.
        assertEquals(2, Global.currentPersonId);
        tapLine(game, boardLine(1, 2, 0));
        // The fourth side closes the box, so player 2 scores and keeps the turn.
        assertEquals(1, Global.person2Score);
        assertEquals(2, Global.currentPersonId);
        Letter letter = Global.letters.get(0);
        assertEquals(2, letter.getOwnerId());
        // The box's letter is centred on its column: left margin plus half a line length.
        assertEquals(Constants.LAYOUT_LEFT_MARGIN + Constants.LINE_LEN / 2, letter.getX(), 0.01);

        playToTheEnd(game, true);
        assertFinished(game);
    }

    @Test
    public void playOnlineIsForTheNextVersion() {
        MainActivity main = startMain();
        tap(main, R.id.btnMulti);
        MultiPlayerActivity multi = opened(main, MultiPlayerActivity.class);
        tap(multi, R.id.btnPlayOnline);
        assertEquals(str(R.string.will_come_in_next_version), toast());
        // The online button only shows a toast and starts no activity.
        assertNull(shadowOf(multi).getNextStartedActivity());
    }

    /**
     * Returns the newest dialog after asserting it is the cancel-game confirmation.
     */
    private static AlertDialog latestDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.cancel_message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void leavingAGameAndTheSettingsScreens() {
        MainActivity main = startMain();
        GameActivity game = startOnePlayerGame(main, "Sara");

        // The game menu shows only the cancel item; the scan and discoverable items are hidden.
        Menu menu = new RoboMenu(game);
        game.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.btnMenuCancel).isVisible());
        assertFalse(menu.findItem(R.id.btnMenuScan).isVisible());
        assertFalse(menu.findItem(R.id.btnMenuDiscoverable).isVisible());

        tapLine(game, Global.totalLines.get(0));
        shadowOf(game).clickMenuItem(R.id.btnMenuCancel);
        // The negative button keeps the game and its drawn line; idle(0) runs the tasks the click
        // posted.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(game.isFinishing());
        assertEquals(1, Global.totalLines.get(0).getPersonId());

        // Back, sent as a down then an up event, opens the same confirmation; its positive button
        // ends the game and empties Global.totalLines.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(game.isFinishing());
        assertEquals(0, Global.totalLines.size());

        // Return on each settings screen finishes only that screen.
        tap(main, R.id.btnMulti);
        MultiPlayerActivity multi = opened(main, MultiPlayerActivity.class);
        tap(multi, R.id.btnTwoPlayer);
        TwoPlayerSettings two = opened(multi, TwoPlayerSettings.class);
        tap(two, R.id.btnReturn);
        assertTrue(two.isFinishing());
        tap(multi, R.id.btnReturn);
        assertTrue(multi.isFinishing());
        tap(main, R.id.btnSingle);
        OnePlayerSettings settings = opened(main, OnePlayerSettings.class);
        tap(settings, R.id.btnReturn);
        assertTrue(settings.isFinishing());
    }
}

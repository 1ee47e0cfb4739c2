package com.milevan.NoghteKhat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameEngineTest extends GameTestBase {

    private static void newBoard() {
        Global.reset();
        new DrawView(RuntimeEnvironment.getApplication());
    }

    /** Applies a line for Global.currentPersonId, as a move received from the other device. */
    private static void draw(int colNo, int rowNo, int typeId) {
        GameEngine.modifySuitableLineByBluetoothReceives((byte) colNo, (byte) rowNo, (byte) typeId);
    }

    @Test
    public void aLineBetweenTwoThreeSidedBoxesClosesBoth() {
        newBoard();
        Global.currentPersonId = 1;
        draw(1, 1, 0);
        draw(1, 2, 0);
        draw(1, 1, 1);
        draw(2, 1, 0);
        draw(2, 2, 0);
        draw(3, 1, 1);
        assertEquals(0, Global.person1Score);
        assertFalse(Global.hasPrize);

        draw(2, 1, 1);
        assertEquals(2, Global.person1Score);
        assertTrue(Global.hasPrize);
        assertEquals(2, Global.letters.size());
        assertTrue(Cell.getCellById((byte) 1).isFull());
        assertTrue(Cell.getCellById((byte) 2).isFull());
        assertEquals(1, Cell.getCellById((byte) 2).getPersonId());
    }

    @Test
    public void theDeviceClosesABoxItCan() {
        newBoard();
        Global.currentPersonId = 1;
        // box 20 (row 4, column 2) gets its top, bottom and left
        draw(2, 4, 0);
        draw(2, 5, 0);
        draw(2, 4, 1);
        Global.currentPersonId = 2;

        new GameEngine().doNewDrawInit();
        assertEquals(2, boardLine(3, 4, 1).getPersonId());
        assertEquals(1, Global.person2Score);
        assertTrue(Cell.getCellById((byte) 20).isFull());
    }

    private static Line line(int colNo, int rowNo, int typeId) {
        return new Line((byte) colNo, (byte) rowNo, (byte) typeId);
    }

    /** Player 1 draws every line but the free ones; then it is the device's turn. */
    private static void drawAllBut(List<Line> free) {
        Global.currentPersonId = 1;
        for (Line line : new ArrayList<>(Global.totalLines)) {
            if (!free.contains(line)) draw(line.getColNo(), line.getRowNo(), line.getTypeId());
        }
        Global.currentPersonId = 2;
    }

    @Test
    public void normalDifficultyGivesAwayTheFewestBoxes() {
        newBoard();
        Global.gameDifficultyType = 1;
        // Left free: the first row's seven verticals (a chain of six boxes) and the bottom and
        // right of the last box (a chain of one).
        List<Line> free = new ArrayList<>();
        for (int colNo = 1; colNo <= 7; colNo++) free.add(line(colNo, 1, 1));
        free.addAll(Arrays.asList(line(6, 8, 0), line(7, 7, 1)));
        drawAllBut(free);

        new GameEngine().doNewDrawInit();
        assertEquals(2, boardLine(6, 8, 0).getPersonId());
        for (int colNo = 1; colNo <= 7; colNo++) assertEquals(-1, boardLine(colNo, 1, 1).getPersonId());

        // Box 8 has only its top drawn; three chains meet there: box 7 alone, boxes 3 and 9, and
        // boxes 14 and 13. Each line is weighed on its own copy of the board.
        newBoard();
        drawAllBut(Arrays.asList(line(3, 1, 0), line(3, 2, 0), line(3, 2, 1), line(1, 2, 1), line(2, 2, 1),
                line(2, 3, 0), line(2, 3, 1), line(1, 3, 1)));
        new GameEngine().doNewDrawInit();
        assertEquals(2, boardLine(1, 2, 1).getPersonId());
        assertEquals(-1, boardLine(3, 1, 0).getPersonId());
    }
}

/*
 * Picks and applies moves on the shared board held in Global. Each move finds a Line in
 * Global.totalLines, marks it with Global.currentPersonId and that player's color, stores it in
 * Global.lastLine, and closes the matching side on each Cell beside it. Moves come from a touch
 * point, from three received bytes, or from the computer, which tries getTalentedLine, then
 * getSafeLine, then getMinimumRiskLine. The normal-difficulty search draws each free line on
 * copied cells and counts what the follow-up talented lines yield. Callers must set
 * currentPersonId before a move, because nothing in this file changes it.
 */
package com.milevan.NoghteKhat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameEngine {

    /**
     * The three strategies are tried in order, and only a null result moves on to the next one. So
     * a non-null talented line is always chosen over a safe line, and a safe line over the
     * risk-based fallback.
     */
    private Line getBestLine() {
        Line selectedLine = getTalentedLine();
        if (selectedLine == null) {
            selectedLine = getSafeLine();
            if (selectedLine == null) {
                selectedLine = getMinimumRiskLine();
            }
        }
        return selectedLine;
    }

    /**
     * Claims the first unowned line (personId -1) whose padded box contains the touch point, with
     * all four edges inclusive. If the point hits no unowned line, it returns null and changes
     * nothing. Because of the break, overlapping boxes resolve to whichever line comes first in
     * Global.totalLines.
     */
    public static Line modifySuitableLineByTouchCoordinate(float x, float y) {
        Line selectedLine = null;
        for (Line line : Global.totalLines) {
            if (line.getPersonId() == -1) {
                if (x >= line.getStartPaddingX() && x <= line.getEndPaddingX() &&
                        y >= line.getStartPaddingY() && y <= line.getEndPaddingY()) {
                    line.setPersonId(Global.currentPersonId);
                    Global.lastLine = line;
                    if (Global.currentPersonId == 1)
                        line.setColorId(Global.person1Color);
                    else
                        line.setColorId(Global.person2Color);

                    // Either side id may match no cell, so each cell is null-checked before its
                    // flag is cleared.
                    byte[] sideCellIds = Cell.getSideCellsIds(line);
                    Cell cell1 = Cell.getCellById(sideCellIds[0]);
                    Cell cell2 = Cell.getCellById(sideCellIds[1]);

                    // A type-1 line closes the left side of cell1 and the right side of cell2. Any
                    // other type closes the top of cell1 and the bottom of cell2.
                    if (line.getTypeId() == 1) {
                        if (cell1 != null)
                            cell1.setLeftFree(false);
                        if (cell2 != null)
                            cell2.setRightFree(false);
                    } else {
                        if (cell1 != null)
                            cell1.setTopFree(false);
                        if (cell2 != null)
                            cell2.setBottomFree(false);
                    }

                    selectedLine = line;
                    break;
                }
            }
        }
        return selectedLine;
    }

    /**
     * Applies a move sent by the other device. It builds a key Line from the three bytes and
     * matches it with Line.equals, which compares only column, row and type. Every matching entry
     * is marked, whatever its current owner, and a message that matches no line changes nothing.
     */
    public static void modifySuitableLineByBluetoothReceives(byte colNo, byte rowNo, byte typeId) {
        Line selectedLine = new Line(colNo, rowNo, typeId);

        for (Line line : Global.totalLines) {
            if (line.equals(selectedLine)) {
                line.setPersonId(Global.currentPersonId);
                Global.lastLine = line;
                if (Global.currentPersonId == 1)
                    line.setColorId(Global.person1Color);
                else
                    line.setColorId(Global.person2Color);

                byte[] sideCellIds = Cell.getSideCellsIds(line);
                Cell cell1 = Cell.getCellById(sideCellIds[0]);
                Cell cell2 = Cell.getCellById(sideCellIds[1]);

                if (line.getTypeId() == 1) {
                    if (cell1 != null)
                        cell1.setLeftFree(false);
                    if (cell2 != null)
                        cell2.setRightFree(false);
                } else {
                    if (cell1 != null)
                        cell1.setTopFree(false);
                    if (cell2 != null)
                        cell2.setBottomFree(false);
                }
            }
        }
    }

    /**
     * Touch entry point: applies the move, then sets the finished flag when the two scores add up
     * to 42. Scores are not changed in this file, so the check sees the totals as they stand when
     * it runs.
     */
    public static Line doNewDrawInit(float x, float y) {
        Line line = GameEngine.modifySuitableLineByTouchCoordinate(x, y);

        if (line != null) {
            // The score check runs only when a line was actually claimed. A touch that misses
            // every line never ends the game.
            if (Global.person1Score + Global.person2Score == 42)
                Global.isGameFinished = true;
        }

        return line;
    }

    /**
     * Computer move: applies getBestLine's choice to the equal entry in Global.totalLines. When no
     * line is found, the game is flagged finished only if the scores add up to 42. Every path
     * returns true, so the result does not tell callers whether a line was drawn.
     */
    public boolean doNewDrawInit() {
        Line selectedLine = getBestLine();
        if (selectedLine != null) {
            for (Line line : Global.totalLines) {
                // The chosen line may be a different object that is equal by column, row and type.
                // The stored entry is the one that gets updated.
                if (line.equals(selectedLine)) {
                    line.setPersonId(Global.currentPersonId);
                    Global.lastLine = line;
                    if (Global.currentPersonId == 1)
                        line.setColorId(Global.person1Color);
                    else
                        line.setColorId(Global.person2Color);

                    byte[] sideCellIds = Cell.getSideCellsIds(line);
                    Cell cell1 = Cell.getCellById(sideCellIds[0]);
                    Cell cell2 = Cell.getCellById(sideCellIds[1]);

                    if (line.getTypeId() == 1) {
                        if (cell1 != null)
                            cell1.setLeftFree(false);
                        if (cell2 != null)
                            cell2.setRightFree(false);
                    } else {
                        if (cell1 != null)
                            cell1.setTopFree(false);
                        if (cell2 != null)
                            cell2.setBottomFree(false);
                    }

                    break;
                }
            }
        } else {
            if (Global.person1Score + Global.person2Score == 42)
                Global.isGameFinished = true;
            else
                return true;
        }
        return true;
    }

    /**
     * Gathers the cells that Cell.isSafe accepts and tries each one's four sides in a fresh random
     * order. It returns the first free side whose neighbour is either missing or not a trap, or
     * null when no safe cell has such a side.
     */
    private static Line getSafeLine() {
        List<Cell> safeCells = new ArrayList<>();

        for (Cell cell : Global.cells) {
            if (cell.isSafe())
                safeCells.add(cell);
        }

        // Shuffling makes the computer pick different lines on identical boards.
        Collections.shuffle(safeCells);

        for (Cell cell : safeCells) {
            boolean topFree = cell.isTopFree();
            boolean bottomFree = cell.isBottomFree();
            boolean leftFree = cell.isLeftFree();
            boolean rightFree = cell.isRightFree();

            // Try the four sides in random order
            List<Byte> sideOrder = new ArrayList<>();
            sideOrder.add((byte) 0); // top
            sideOrder.add((byte) 1); // bottom
            sideOrder.add((byte) 2); // left
            sideOrder.add((byte) 3); // right

            Collections.shuffle(sideOrder);

            for (byte side : sideOrder) {
                switch (side) {
                    case 0:
                        // A missing neighbour is accepted just like one that is not a trap.
                        if (topFree && (cell.getTopCell() == null || !cell.getTopCell().isTrap()))
                            return cell.getTopLine();
                        break;
                    case 1:
                        if (bottomFree && (cell.getBottomCell() == null || !cell.getBottomCell().isTrap()))
                            return cell.getBottomLine();
                        break;
                    case 2:
                        if (leftFree && (cell.getLeftCell() == null || !cell.getLeftCell().isTrap()))
                            return cell.getLeftLine();
                        break;
                    case 3:
                        if (rightFree && (cell.getRightCell() == null || !cell.getRightCell().isTrap()))
                            return cell.getRightLine();
                        break;
                }
            }
        }

        return null;
    }

    /**
     * Returns a free side of the first cell in Global.cells order that reports isTalented. The
     * loop stops at that cell even if it has no free side, so the result can be null while later
     * talented cells exist.
     */
    private static Line getTalentedLine() {
        Line line = null;
        for (Cell cell : Global.cells) {
            if (cell.isTalented()) {
                line = getFreeLine(cell);
                break;
            }
        }
        return line;
    }

    /**
     * Same search over a supplied list, used on the copies from getTotalCells so the simulation
     * reads copied cells instead of Global.cells.
     */
    private static Line getTalentedLine(List<Cell> totalCell) {
        Line line = null;
        for (Cell cell : totalCell) {
            if (cell.isTalented()) {
                line = getFreeLine(cell);
                break;
            }
        }
        return line;
    }

    /**
     * Checks sides in fixed priority: top, bottom, left, right. Example: a cell with only left and
     * right free yields its left line. The result is null when all four sides are closed.
     */
    private static Line getFreeLine(Cell cell) {
        return cell.isTopFree() ? cell.getTopLine() : cell.isBottomFree() ? cell.getBottomLine() :
                cell.isLeftFree() ? cell.getLeftLine() : cell.isRightFree() ? cell.getRightLine() : null;
    }

    /**
     * Difficulty 0 takes a free side of a randomly chosen cell that is not full. Difficulty 1 runs
     * the chain search. Any other value leaves the result null.
     */
    private Line getMinimumRiskLine() {
        Line line = null;
        switch (Global.gameDifficultyType) {
            case 0: {
                List<Cell> cells = new ArrayList<>();
                for (Cell cell : Global.cells) {
                    if (!cell.isFull())
                        cells.add(cell);
                }

                Collections.shuffle(cells);

                // With no unfilled cells the list is empty, and the result stays null.
                if (cells.size() > 0)
                    line = getFreeLine(cells.get(0));
            }
            break;
            case 1:
                line = getLineForNormalDifficulty();
                break;
        }

        return line;
    }

    public Line getLineForNormalDifficulty() {

        // Every free line is simulated once here, before the count search begins.
        List<Chain> chains = getChains();

        // Pick the line whose chain gives away the fewest cells
        boolean isOptimmum = false;
        // Example: chains with counts [A:3, B:1, C:1] return B on the first pass, when
        // chainSelector is 1.
        int chainSelector = 0;
        // Counts start at 1 because getChains keeps only chains with a positive count. Ties go to
        // the earliest chain in the list. No count passes the number of cells, so with no chains
        // (no free line) the search stops there and returns null.
        do {
            chainSelector++;
            for (Chain chain : chains) {
                if (chain.getCount() == chainSelector) {
                    return chain.getLine();
                }
            }
            isOptimmum = chainSelector >= Global.cells.size();
        } while (!isOptimmum);
        return null;
    }

    /**
     * Simulates taking every talented line in turn on the copied cells. Each round closes both
     * sides of the line and adds one for each setter that returns true, then searches again until
     * no talented line is left. The total becomes the Chain count for the candidate drawn before
     * this call.
     */
    private static int getChainsCount(List<Cell> totalCells) {
        int result = 0;
        Line line = getTalentedLine(totalCells);
        if (line != null) {
            do {
                byte[] sideCellIds = Cell.getSideCellsIds(line);

                Cell cell1 = Cell.getCellById(sideCellIds[0], totalCells);
                Cell cell2 = Cell.getCellById(sideCellIds[1], totalCells);

                // A line whose two neighbours both exist and neither reports isHas3Free goes into
                // Global.usedLines. getChains then skips it as a later candidate.
                if (cell1 != null && !cell1.isHas3Free() && cell2 != null && !cell2.isHas3Free())
                    Global.usedLines.add(line);

                if (line.getTypeId() == 1) {
                    if (cell1 != null)
                        if (cell1.setLeftFree(false, totalCells))
                            result++;
                    if (cell2 != null)
                        if (cell2.setRightFree(false, totalCells))
                            result++;
                } else {
                    if (cell1 != null)
                        if (cell1.setTopFree(false, totalCells))
                            result++;
                    if (cell2 != null)
                        if (cell2.setBottomFree(false, totalCells))
                            result++;
                }
                line = getTalentedLine(totalCells);
            } while (line != null);
        }
        return result;
    }

    /**
     * Makes one Cell copy per board cell, so every candidate starts from the current board. The
     * copies are discarded after counting.
     */
    private static List<Cell> getTotalCells() {
        List<Cell> totalCells = new ArrayList<>();
        for (Cell cell : Global.cells) {
            totalCells.add(new Cell(cell));
        }
        return totalCells;
    }

    /**
     * usedLines is cleared first so entries from an earlier call do not suppress candidates. Each
     * candidate is simulated on its own copy of the cells.
     */
    private List<Chain> getChains() {
        Global.usedLines.clear();
        List<Chain> chains = new ArrayList<>();
        // A line counts as free when its personId is below 1, which covers the -1 that the touch
        // path treats as unowned.
        List<Line> totalFreeLines = getFreeLines();

        // Candidates follow the order of Global.totalLines. That order is why ties in
        // getLineForNormalDifficulty go to the earliest free line.
        for (Line line : totalFreeLines) {
            if (!Global.usedLines.contains(line)) {
                List<Cell> totalCells = getTotalCells();
                Line drawedLine = drawVirtualLine(line, totalCells);

                int chainsCount = getChainsCount(totalCells);

                // A candidate whose simulation counts nothing gets no Chain, so it is dropped
                // here.
                if (chainsCount > 0)
                    chains.add(new Chain(drawedLine, chainsCount));
            }
        }

        return chains;
    }

    /**
     * Closes the candidate's sides on the copied cells and ignores the setters' return values.
     * Cells completed by the candidate itself therefore do not add to its count.
     */
    private static Line drawVirtualLine(Line line, List<Cell> totalCells) {
        byte[] sideCellIds = Cell.getSideCellsIds(line);
        Cell cell1 = Cell.getCellById(sideCellIds[0], totalCells);
        Cell cell2 = Cell.getCellById(sideCellIds[1], totalCells);

        if (cell1 != null && !cell1.isHas3Free() && cell2 != null && !cell2.isHas3Free())
            Global.usedLines.add(line);

        if (line.getTypeId() == 1) {
            if (cell1 != null)
                cell1.setLeftFree(false, totalCells);
            if (cell2 != null)
                cell2.setRightFree(false, totalCells);
        } else {
            if (cell1 != null)
                cell1.setTopFree(false, totalCells);
            if (cell2 != null)
                cell2.setBottomFree(false, totalCells);
        }

        return line;
    }

    private static List<Line> addToList(List<Line> current, Line line) {
        if (line != null && current != null && !current.contains(line)) {
            current.add(line);
        }

        return current;
    }

    private static List<Byte> addToList(List<Byte> current, Byte item) {
        if (item != null && current != null) {
            boolean finded = false;
            for (Byte b : current) {
                if (b.equals(item))
                    finded = true;
            }

            if (!finded)
                current.add(item);
        }

        return current;
    }

    /**
     * Returns a new list in the order of Global.totalLines. Removing entries from it does not
     * touch the board.
     */
    private static List<Line> getFreeLines() {
        List<Line> result = new ArrayList<>();
        for (Line line : Global.totalLines) {
            if (line.getPersonId() < 1)
                result.add(line);
        }

        return result;
    }

    /**
     * Pairs a candidate line with its simulated count. Because this inner class is not static,
     * each instance keeps a reference to the GameEngine that created it.
     */
    public class Chain {
        private Line line;
        private int count;

        public Chain(Line line, int count) {
            this.line = line;
            this.count = count;
        }

        public Line getLine() {
            return line;
        }

        public void setLine(Line line) {
            this.line = line;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}

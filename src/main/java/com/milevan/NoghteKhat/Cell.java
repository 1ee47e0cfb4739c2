/*
 * Models one box of the dot grid: four side flags, a count of drawn sides and links to
 * neighbouring boxes, plus static helpers that map a grid line to the ids of the boxes it borders.
 * Drawing a side through a one-argument setter bumps the count and, on the fourth side, marks the
 * box full, adds the winner's letter to Global.letters and gives the current player a point. The
 * two-argument setters bump the count the same way but only return whether the box was completed,
 * leaving Global untouched. The copy constructor yields a box whose counters can be advanced
 * without changing the source, though its neighbour links still point at the source's neighbours.
 */
package com.milevan.NoghteKhat;

import java.util.Iterator;
import java.util.List;

public class Cell {

	/**
	 * Number of sides drawn so far; every side setter call adds one, whether or not that side was
	 * already marked.
	 */
	private byte numEdge = 0;
	private boolean isTopFree = true;
	private boolean isBottomFree = true;
	private boolean isLeftFree = true;
	private boolean isRightFree = true;	
	/**
	 * True at zero or one drawn side, false at two or three, and true again once the box is full
	 * at four.
	 */
	private boolean isSafe = true;
	/**
	 * Set when three sides are drawn and cleared at four.
	 */
	private boolean isTalented = false;
	private boolean isFull = false;
	/**
	 * Set only while exactly two sides are drawn.
	 */
	private boolean isTrap = false;
	/**
	 * Only derived in the copy constructor; the other constructor leaves it false.
	 */
	private boolean has3Free = false;
	private Cell leftCell;
	private Cell rightCell;
	private Cell topCell;
	private Cell bottomCell;
	private byte id;
	private byte riskNo = 0;
	private byte rowNo;
	private byte colNo;
	/**
	 * Owner of the box, taken from Global.currentPersonId when a one-argument setter draws the
	 * fourth side.
	 */
	private byte personId;
	
	public Cell(byte id, byte x, byte y) {
		this.id = id;
		this.colNo = x;
		this.rowNo = y;
	}
	
	/**
	 * Copies flags and counts from cell; the four neighbour fields receive the same Cell
	 * references as the source, so neighbours are shared rather than duplicated.
	 */
	public Cell(Cell cell) 
	{
		this.setBottomCell(cell.getBottomCell());
		this.setTopCell(cell.getTopCell());
		this.setLeftCell(cell.getLeftCell());
		this.setRightCell(cell.getRightCell());
		this.isBottomFree = cell.isBottomFree();
		this.isTopFree = cell.isTopFree();
		this.isLeftFree = cell.isLeftFree();
		this.isRightFree = cell.isRightFree();
		this.setRiskNo(cell.getRiskNo());
		this.setSafe(cell.isSafe());
		this.setTalented(cell.isTalented());
		this.setTrap(cell.isTrap());
		this.setId(cell.getId());
		this.setColNo(cell.getColNo());
		this.setRowNo(cell.getRowNo());
		this.setNumEdge(cell.getNumEdge());
		this.setPersonId(cell.getPersonId());
		this.setFull(cell.isFull());
		
		// Recomputed from the copied count rather than copied: a source with 2 sides gives true,
		// one with 3 sides gives false.
		if(numEdge <= 2) {
			has3Free = true;	
		}			
	}

	public boolean isHas3Free() {
		return has3Free;
	}

	public void setHas3Free(boolean has3Free) {
		this.has3Free = has3Free;
	}

	public byte getColNo() {
		return colNo;
	}

	public byte getRowNo() {
		return rowNo;
	}

	public void setId(byte id) {
		this.id = id;
	}

	public void setColNo(byte colNo) {
		this.colNo = colNo;
	}

	public void setRowNo(byte rowNo) {
		this.rowNo = rowNo;
	}

	public void setNumEdge(byte numEdge) {
		this.numEdge = numEdge;
	}

	public void setPersonId(byte personId) {
		this.personId = personId;
	}

	public void setFull(boolean isFull) {
		this.isFull = isFull;
	}

	/**
	 * Any person id other than 1 scores for person 2.
	 */
	private void increaseScore() {
		if(Global.currentPersonId == 1)
			Global.person1Score += 1;
		else
			Global.person2Score += 1;
	}		
	
	/**
	 * Counts one more side and updates the state flags, and at four sides also publishes the win.
	 * Example: a box with 3 sides gets its fourth, so it becomes full and safe, Global.hasPrize is
	 * raised, a letter is placed at its centre and the current player's score rises by one.
	 */
	private void addNumEdge() 
	{
		numEdge++;	
		if(numEdge > 1) {
			isSafe = false;
							
			switch(numEdge) {
			case 2:
				isTrap = true;
				break;
			case 3:
				isTalented = true;
				isTrap = false;
				break;
			case 4:
				isTrap = false;
				isSafe = true;
				isTalented = false;
				isFull = true;
				Global.hasPrize = true;				
				
				addNewWinnerLetter();
				personId = Global.currentPersonId;							
				break;
			}
		}

	}
	
	/**
	 * Makes the same flag updates as addNumEdge() but returns true on reaching four sides instead
	 * of touching Global, so a caller can test whether a move completes the box.
	 */
	private boolean addNumEdge(boolean withPrize) 
	{			
		numEdge++;
		boolean isWin = false;
		
		if(numEdge > 1) {
			isSafe = false;
							
			switch(numEdge) {
			case 2:
				isTrap = true;
				break;
			case 3:
				isTalented = true;
				isTrap = false;
				break;
			case 4:
				isTrap = false;
				isSafe = true;
				isTalented = false;
				isFull = true;
				isWin = true;
				break;
			}
		}
		
		return isWin;
	}
		
	public byte getId() {
		return id;
	}

	public Cell getLeftCell() {
		return leftCell;
	}

	public Cell getRightCell() {
		return rightCell;
	}
	
	public Cell getTopCell() {
		return topCell;
	}

	public Cell getBottomCell() {
		return bottomCell;
	}

	public byte getNumEdge() {
		return numEdge;
	}
	
	public byte getPersonId() {
		return personId;
	}

	public void setLeftCell(Cell leftCell) {
		this.leftCell = leftCell;
	}

	public void setRightCell(Cell rightCell) {
		this.rightCell = rightCell;
	}
	
	public void setTopCell(Cell topCell) {
		this.topCell = topCell;
	}

	public void setBottomCell(Cell bottomCell) {
		this.bottomCell = bottomCell;
	}

	public boolean isTopFree() {
		return isTopFree;
	}
	
	public void setTopFree(boolean isTopFree) {				
		this.isTopFree = isTopFree;
		addNumEdge();
	}
	
	/**
	 * Counts the side like setTopFree(boolean) but returns whether it completed the box, with no
	 * score, letter or owner update.
	 */
	public boolean setTopFree(boolean isTopFree, List<Cell> totalCells) {				
		this.isTopFree = isTopFree;
		return addNumEdge(false);
	}

	public boolean isBottomFree() {
		return isBottomFree;
	}

	public void setBottomFree(boolean isBottomFree) {
		this.isBottomFree = isBottomFree;
		addNumEdge();
	}
	
	public boolean setBottomFree(boolean isBottomFree, List<Cell> totalCells) {
		this.isBottomFree = isBottomFree;
		return addNumEdge(false);
	}

	public boolean isLeftFree() {
		return isLeftFree;
	}

	public void setLeftFree(boolean isLeftFree) {
		this.isLeftFree = isLeftFree;
		addNumEdge();
	}
	
	public boolean setLeftFree(boolean isLeftFree, List<Cell> totalCells) 
	{
		this.isLeftFree = isLeftFree;
		return addNumEdge(false);
	}

	public boolean isRightFree() {
		return isRightFree;
	}

	public void setRightFree(boolean isRightFree) {
		this.isRightFree = isRightFree;
		addNumEdge();
	}
	
	public boolean setRightFree(boolean isRightFree, List<Cell> totalCells) {
		this.isRightFree = isRightFree;
		return addNumEdge(false);
	}

	public boolean isSafe() {
		return isSafe;
	}

	public void setSafe(boolean isSafe) {
		this.isSafe = isSafe;
	}

	public boolean isTalented() {
		return isTalented;
	}

	public void setTalented(boolean isTalented) {
		this.isTalented = isTalented;
	}

	public boolean isFull() {
		return isFull;
	}
	
	/**
	 * Linear search of Global.cells; returns null when no box has the id, which is what DrawView's
	 * initCells gets for ids below the last row.
	 */
	public static Cell getCellById(byte id)
	{		   
		Iterator<Cell> iterator = Global.cells.iterator();
		while (iterator.hasNext()) {
			Cell cell = iterator.next();
			if(cell.getId() == id) {
				return cell;
			}
		}
		
		return null;
	}
	
	/**
	 * Same search over the given list instead of Global.cells.
	 */
	public static Cell getCellById(byte id, List<Cell> cells)
	{		   
		Iterator<Cell> iterator = cells.iterator();
		while (iterator.hasNext()) {
			Cell cell = iterator.next();
			if(cell.getId() == id) {
				return cell;
			}
		}
		
		return null;
	}

	public byte getRiskNo() {
		return riskNo;
	}

	public void setRiskNo(byte riskNo) {
		this.riskNo = riskNo;
	}

	public boolean isTrap() {
		return isTrap;
	}

	public void setTrap(boolean isTrap) {
		this.isTrap = isTrap;
	}

	/**
	 * Returns the ids of the two boxes a line borders, with -1 where the vertical line lies on the
	 * outer edge, box ids being (row-1)*6 + column. Type 1 is vertical: id1 is the box to its
	 * right and id2 the box to its left, e.g. row 2, column 3 gives 9 and 8; column 1 yields only
	 * id1 and column 7 only id2. Any other type is horizontal: id1 is the box below and id2 the
	 * one above, e.g. row 3, column 2 gives 14 and 8.
	 */
	public static byte[] getSideCellsIds(byte rowNo, byte colNo, byte lineTypeId) 
	{
		byte[] ids = new byte[2];		
		byte id1 = -1;
		byte id2 = -1;
		
		if(lineTypeId == 1) {
			if(colNo == 1) {
				id1 = (byte) ((rowNo-1)*Constants.PARTS_PER_HORIZONTAL_LINE + colNo);
			} else if(colNo == Constants.PARTS_PER_HORIZONTAL_LINE + 1) {
				id2 = (byte) ((rowNo-1)*Constants.PARTS_PER_HORIZONTAL_LINE + colNo -1);
			} else {
				id1 = (byte) ((rowNo-1)*Constants.PARTS_PER_HORIZONTAL_LINE + colNo);
				id2 = (byte) ((rowNo-1)*Constants.PARTS_PER_HORIZONTAL_LINE + colNo -1);
			}
		} else {
			// No edge check here: row 1 yields an id2 of zero or below and row 8 an id1 above 42,
			// and getCellById finds no box for either.
			id1 = (byte) ((rowNo-1)*Constants.PARTS_PER_HORIZONTAL_LINE + colNo);
			id2 = (byte) (id1 - Constants.PARTS_PER_HORIZONTAL_LINE);
		}
		
		ids[0] = id1;
		ids[1] = id2;
		
		return ids;
	}
	
	public static byte[] getSideCellsIds(Line line) 
	{
		return getSideCellsIds(line.getRowNo(), line.getColNo(), line.getTypeId());
	}
	
	/**
	 * The four edge getters pass the column first, the row second and type 0 for horizontal or 1
	 * for vertical, matching how DrawView numbers its lines, and colour the line for the current
	 * player.
	 */
	public Line getTopLine()
	{
		return new Line(colNo, rowNo, (byte) 0, getCurrentLineColor());
	}
	
	/**
	 * The bottom edge of box row r is horizontal line row r+1, so box row 7 maps to line row 8,
	 * the grid's lowest line.
	 */
	public Line getBottomLine()
	{
		return new Line(colNo, (byte)(rowNo+1), (byte) 0, getCurrentLineColor());
	}
	
	public Line getLeftLine()
	{
		return new Line(colNo, rowNo, (byte) 1, getCurrentLineColor());
	}
	
	public Line getRightLine()
	{
		return new Line((byte)(colNo+1), rowNo, (byte) 1, getCurrentLineColor());
	}
	
	/**
	 * Centres the letter in the box: with LINE_LEN 80 and left margin 90, column 1 gives x = 90 +
	 * 80 - 40 = 130, midway between the dots at 90 and 170; y is shifted 2 pixels lower.
	 */
	private void addNewWinnerLetter()
	{
		float x = Constants.LAYOUT_LEFT_MARGIN + colNo * Constants.LINE_LEN - Constants.LINE_LEN / 2;
		float y = Constants.LAYOUT_TOP_MARGIN + rowNo * Constants.LINE_LEN - Constants.LINE_LEN / 2 + 2;
		Global.letters.add(new Letter(Global.currentPersonId, x, y));
		
		increaseScore();
	}

	/**
	 * Person 1 gets person1Color; every other id gets person2Color.
	 */
	public static int getCurrentLineColor() 
	{
		int colorId;
		if(Global.currentPersonId == 1)
			colorId = Global.person1Color;
		else
			colorId = Global.person2Color;
		return colorId;
	}
	
}

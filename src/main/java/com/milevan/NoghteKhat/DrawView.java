/*
 * Game board view: its constructor fills the shared Global.cells and Global.totalLines, and onDraw
 * repaints the whole board from Global state on each pass. Cells are created first and then linked
 * to their neighbours; each line gets a drawn segment and a wider touch rectangle. Scores,
 * nicknames, letters, colours and the current player are read straight from Global, so changes
 * there show on the next redraw. Both lists are appended to without clearing, so they should be
 * empty beforehand or getCellById will find older entries first.
 */
package com.milevan.NoghteKhat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.view.View;

public class DrawView extends View {

	Paint paint = new Paint();		
	/**
	 * Set true only after both shared lists are filled.
	 */
	public boolean drawNow = false;
	
	public DrawView(Context context) 
	{
		super(context);			
		
		paint.setStrokeWidth(Constants.LINE_WIDTH);
		setBackgroundResource(Constants.GAME_BACKGROUND);
		
		initCells();
		initTotalLines();
		
		drawNow = true;
	}					

	/**
	 * Builds 97 lines: 8 rows of 6 horizontal segments, then 7 columns of 7 vertical segments.
	 * Each segment is shortened by DOTS_PADDING at both ends; with LINE_LEN 80 and left margin 90
	 * the first horizontal segment runs from x 96 to 164.
	 */
	public void initTotalLines() 
	{
		float x1, y1, x2, y2;
		float y3, y4, x3, x4;
		
		for(int i = 0; i < Constants.PARTS_PER_VERTICAL_LINE + 1; i++) {
			for(int j = 0; j < Constants.PARTS_PER_HORIZONTAL_LINE; j++) {
				x1 = Constants.LAYOUT_LEFT_MARGIN + j * Constants.LINE_LEN + Constants.DOTS_PADDING;
				x2 = Constants.LAYOUT_LEFT_MARGIN + (j+1) * Constants.LINE_LEN - Constants.DOTS_PADDING;
				y1 = y2 = Constants.LAYOUT_TOP_MARGIN + i * Constants.LINE_LEN;
				
				x3 = x1;
				x4 = x2;
				// The touch rectangle keeps the segment's length and extends LINE_MARGIN_SENSITIVE
				// above and below it.
				y3 = y1 - Constants.LINE_MARGIN_SENSITIVE;
				y4 = y2 + Constants.LINE_MARGIN_SENSITIVE;
				
				// Column first, row second, both 1-based; the 0 after the colour marks horizontal
				// lines and the 1 in the second loop marks vertical ones.
				Line line = new Line((byte)(j+1), (byte)(i+1), (byte)-1, Constants.DEFAULT_COLOR_ID, (byte)0, x1, x2, y1, y2,
						x3, x4, y3, y4); 
				Global.totalLines.add(line);
			}
		}
		
		// Here i is the dot column and j the row; the touch rectangle widens sideways instead.
		for(int i = 0; i < Constants.PARTS_PER_HORIZONTAL_LINE + 1; i++) {
			for(int j = 0; j < Constants.PARTS_PER_VERTICAL_LINE; j++) {				
				x1 = x2 = Constants.LAYOUT_LEFT_MARGIN + i * Constants.LINE_LEN;
				y1 = Constants.LAYOUT_TOP_MARGIN + j * Constants.LINE_LEN + Constants.DOTS_PADDING; 
				y2 = Constants.LAYOUT_TOP_MARGIN + (j+1) * Constants.LINE_LEN - Constants.DOTS_PADDING;
				
				x3 = x1 - Constants.LINE_MARGIN_SENSITIVE;
				x4 = x2 + Constants.LINE_MARGIN_SENSITIVE;
				y3 = y1;
				y4 = y2;
				
				Line line = new Line((byte)(i+1), (byte)(j+1), (byte)-1, Constants.DEFAULT_COLOR_ID, (byte)1, x1, x2, y1, y2,
						x3, x4, y3, y4); 
				Global.totalLines.add(line);
			}
		}		
	}

	/**
	 * All cells are created before any linking, because getCellById can only find cells already in
	 * Global.cells.
	 */
	private void initCells() 
	{
		byte cellsNo = 1;			
		
		for(byte y = 1; y <= Constants.PARTS_PER_VERTICAL_LINE; y++)
			for(byte x = 1; x <= Constants.PARTS_PER_HORIZONTAL_LINE; x++) {
				// Ids run row by row, id = (y-1)*6 + x, so row 2, column 1 is id 7.
				Global.cells.add(new Cell(cellsNo, x, y));
				cellsNo++;
			}

		for (Cell cell : Global.cells) {
			// mod is the column except that the last column gives 0; top is the zero-based row,
			// plus one for the last column, e.g. id 12 gives mod 0 and top 2 although it sits in
			// row 2.
			int mod = cell.getId() % Constants.PARTS_PER_HORIZONTAL_LINE;			
			int top = cell.getId() / Constants.PARTS_PER_HORIZONTAL_LINE;
			
			// left
			if(mod == 1) {
				cell.setLeftCell(null);
			}
			else {
				cell.setLeftCell(Cell.getCellById((byte) (cell.getId() - 1)));
			}
			
			// top
			if(top == 0 || (top == 1 && mod == 0)) {
				cell.setTopCell(null);
			}
			else {
				cell.setTopCell(Cell.getCellById((byte) (cell.getId() - Constants.PARTS_PER_HORIZONTAL_LINE)));
			}
			
			// bottom
			if((top == Constants.PARTS_PER_VERTICAL_LINE + 1 && mod > 0) ||
					(top == Constants.PARTS_PER_VERTICAL_LINE))
			{
				cell.setBottomCell(null);
			}
			else {
				cell.setBottomCell(Cell.getCellById((byte) (cell.getId() + Constants.PARTS_PER_HORIZONTAL_LINE)));
			}
			
			// right
			if(mod == 0) {
				cell.setRightCell(null);
			}
			else {
				cell.setRightCell(Cell.getCellById((byte) (cell.getId() + 1)));
			}
		}
	}
	
	private void drawStatus(Canvas canvas) 
	{
		Paint paint = new Paint();		
		paint.setTextSize(Constants.STATUS_TEXT_SIZE);
		paint.setTypeface(Global.mainTypeFace);
		paint.setTextAlign(Align.CENTER);
		paint.setAntiAlias(true);
		
		float x = Constants.DISPLAY_WIDTH / 2;
		// Baseline a fifth of the bottom margin above the screen bottom, e.g. height 800 and
		// margin 20 gives y 784.
		float y = Constants.DISPLAY_HEIGHT - Constants.LAYOUT_BOTTOM_MARGIN + Constants.LAYOUT_BOTTOM_MARGIN / 5;
		String text = getResources().getString(R.string.current_status_message);
		
		// The resource text's [person] placeholder becomes the current player's nickname; any id
		// other than 1 is shown as person 2.
		if(Global.currentPersonId == 1) {
			paint.setColor(Global.person1Color);
			text = text.replace("[person]", Global.person1Nickname);						
		}
		else {
			paint.setColor(Global.person2Color);
			text = text.replace("[person]", Global.person2Nickname);			
		}
		
		canvas.drawText(text, x, y, paint);
	}
	
	public void drawDotsAndBackground(Canvas canvas)
	{
		//---------------------------- draw background ----------------------------	
		if(Constants.GAME_BACKGROUND == R.drawable.intro_480_800) 
		{					        
	        Paint pntBg = new Paint();
	        pntBg.setColor(Color.WHITE);        
	        
	        float x1 = Constants.LAYOUT_LEFT_MARGIN - Constants.DOTS_RADIUS;
	        float y1 = Constants.LAYOUT_TOP_MARGIN - Constants.DOTS_RADIUS;
	        float x2 = Constants.DISPLAY_WIDTH - Constants.LAYOUT_RIGHT_MARGIN + Constants.DOTS_RADIUS;	        
	        float y2 = Constants.LAYOUT_TOP_MARGIN + Constants.PARTS_PER_VERTICAL_LINE * Constants.LINE_LEN + Constants.DOTS_RADIUS;        
	        
	        canvas.drawRect(x1, y1, x2, y2, pntBg);
		}			
        
		//---------------------------- draw circles ----------------------------
        Paint pnt = new Paint();
        pnt.setColor(Constants.DOTS_COLOR);        

        // 8 rows by 7 columns of dots, one more than the cell counts in each direction.
        for (byte y = 0; y < Constants.PARTS_PER_VERTICAL_LINE + 1; y++)
			for (byte x = 0; x < Constants.PARTS_PER_HORIZONTAL_LINE + 1; x++) {		        
		        canvas.drawCircle(Constants.LAYOUT_LEFT_MARGIN + x * Constants.LINE_LEN,
		        		Constants.LAYOUT_TOP_MARGIN + y * Constants.LINE_LEN, 
		        		Constants.DOTS_RADIUS, pnt);
			}			
	}
	
	public void drawScores(Canvas canvas)
	{
		// inner circle text
		Paint pntInnerText = new Paint();
		pntInnerText.setColor(Color.WHITE);		
		pntInnerText.setTextAlign(Align.CENTER);
		pntInnerText.setTextSize(Constants.SCORE_INNER_TEXT_SIZE);
		pntInnerText.setAntiAlias(true);
		pntInnerText.setTypeface(Global.mainTypeFace);

		// bottom circle 1
		Paint pntPerson1 = new Paint();
		pntPerson1.setColor(Global.person1Color);
		pntPerson1.setTextAlign(Align.CENTER);
		pntPerson1.setTextSize(Constants.SCORE_BOTTOM_TEXT_SIZE);
		pntPerson1.setAntiAlias(true);
		pntPerson1.setTypeface(Global.mainTypeFace);
		
		// bottom circle 2
		Paint pntPerson2 = new Paint();
		pntPerson2.setColor(Global.person2Color);
		pntPerson2.setTextAlign(Align.CENTER);
		pntPerson2.setTextSize(Constants.SCORE_BOTTOM_TEXT_SIZE);
		pntPerson2.setAntiAlias(true);
		pntPerson2.setTypeface(Global.mainTypeFace);		
		
        // draw circles
		float x1 = Constants.DISPLAY_WIDTH / 4 * 3;
		float y1 = Constants.DISPLAY_HEIGHT - Constants.LAYOUT_BOTTOM_MARGIN + Constants.LAYOUT_BOTTOM_MARGIN / 2;
		
		float x2 = Constants.DISPLAY_WIDTH / 4;
		float y2 = Constants.DISPLAY_HEIGHT - Constants.LAYOUT_BOTTOM_MARGIN + Constants.LAYOUT_BOTTOM_MARGIN / 2;

        // Three stacked circles, radius 45 in the player colour, 43 in white and 40 in the player
        // colour, leave a 2-pixel coloured rim around a 3-pixel white ring; the score follows in
        // white 5 pixels below the centre and the nickname 1.5 radii below it.
        canvas.drawCircle(x1, y1, Constants.SCORE_CIRCLE_RADIUS, pntPerson1);
        canvas.drawCircle(x1, y1, Constants.SCORE_CIRCLE_RADIUS - 2, pntInnerText);				        
        canvas.drawCircle(x1, y1, Constants.SCORE_CIRCLE_RADIUS - 5, pntPerson1);
        canvas.drawText(String.valueOf(Global.person1Score), x1, y1 + 5, pntInnerText);
        canvas.drawText(Global.person1Nickname, x1, y1 + Constants.SCORE_CIRCLE_RADIUS + Constants.SCORE_CIRCLE_RADIUS / 2, pntPerson1);

        canvas.drawCircle(x2, y2, Constants.SCORE_CIRCLE_RADIUS, pntPerson2);
        canvas.drawCircle(x2, y2, Constants.SCORE_CIRCLE_RADIUS - 2, pntInnerText);				        
        canvas.drawCircle(x2, y2, Constants.SCORE_CIRCLE_RADIUS - 5, pntPerson2);
        canvas.drawText(String.valueOf(Global.person2Score), x2, y2 + 5, pntInnerText);
        canvas.drawText(Global.person2Nickname, x2, y2 + Constants.SCORE_CIRCLE_RADIUS + Constants.SCORE_CIRCLE_RADIUS / 2, pntPerson2);
	}

	public void drawLetters(Canvas canvas)
	{
		Paint pntLetter = new Paint();
		pntLetter.setStyle(Style.FILL);
		pntLetter.setTypeface(Global.mainTypeFace);
		pntLetter.setTextAlign(Align.CENTER);
		pntLetter.setAntiAlias(true);
		pntLetter.setTextSize(Constants.LETTER_SIZE);
		
		String letter;
		// Owner 1 uses person 1's letter and colour; any other owner uses person 2's. Positions
		// are the cell centres stored by Cell.
		for (Letter l : Global.letters) {
			if(l.getOwnerId() == 1) {
				letter = Global.person1Letter;
				pntLetter.setColor(Global.person1Color);
			} else {
				letter = Global.person2Letter;
				pntLetter.setColor(Global.person2Color);
			}			
			
			canvas.drawText(letter, l.getX(), l.getY(), pntLetter);
		}
	}
	
	/**
	 * The segment equal to Global.lastLine is drawn dashed, 1 pixel on and 1 off, once it has a
	 * player colour; every other segment, undrawn ones in DEFAULT_COLOR_ID included, uses the
	 * solid paint.
	 */
	private void drawLines(Canvas canvas) 
	{
		Paint pntNormalLine = new Paint();
		pntNormalLine.setStrokeWidth(Constants.LINE_WIDTH);
		
		for (Line line : Global.totalLines) {
			boolean isLastCurrentLine = line.equals(Global.lastLine);
			
			// Single & evaluates both operands; the result matches &&.
			if(!(line.getColorId() == Constants.DEFAULT_COLOR_ID) & isLastCurrentLine)
			{
				Paint pntLastLine = new Paint();
				pntLastLine.setColor(line.getColorId());
				pntLastLine.setPathEffect(new DashPathEffect(new float[]{1, 1}, 1));
				pntLastLine.setStrokeWidth(Constants.LINE_WIDTH);					
				canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), pntLastLine);
			} 
			else {
				pntNormalLine.setColor(line.getColorId());
				canvas.drawLine(line.getStartX(), line.getStartY(), line.getEndX(), line.getEndY(), pntNormalLine);
			}						
	    }
	}			
	
	/**
	 * Layers are painted back to front: background and dots, score badges, lines, status text,
	 * then letters on top.
	 */
	protected void onDraw(Canvas canvas) 
	{			
		drawDotsAndBackground(canvas);				      
        drawScores(canvas);
        drawLines(canvas);
        drawStatus(canvas);
        drawLetters(canvas);
	}	
}

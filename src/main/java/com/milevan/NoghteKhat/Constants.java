/*
 * Holds the grid size, pixel layout measures, colours and string keys used across the game. The
 * floats are mutable statics; LINE_LEN and the display size start at 0 and must hold real values
 * before DrawView is built, since its constructor derives all line coordinates from them.
 */
package com.milevan.NoghteKhat;

import android.graphics.Color;

public class Constants {		
	/**
	 * With 7 rows of 6 cells this gives 42 cells and an 8 by 7 grid of dots.
	 */
	public static final byte PARTS_PER_HORIZONTAL_LINE = 6;
	public static final byte PARTS_PER_VERTICAL_LINE = 7;

	public static int DEFAULT_COLOR_ID = Color.rgb(238, 238, 238);
	public static final int DOTS_COLOR = Color.rgb(77 , 77, 77);
	public static int GAME_BACKGROUND = 0;
	
	public static float LINE_LEN = 0;
	/**
	 * Gap between a line's end and the dot centre, keeping segments off the dots.
	 */
	public static float DOTS_PADDING = 6;
	public static float DOTS_RADIUS = 4;

	public static float LAYOUT_LEFT_MARGIN = 90;
	public static float LAYOUT_TOP_MARGIN = 60;
	public static float LAYOUT_BOTTOM_MARGIN = 20;
	public static float LAYOUT_RIGHT_MARGIN = 80;

	public static float LINE_WIDTH = 8;	

	/**
	 * Added on both sides across each line to widen its touch area.
	 */
	public static float LINE_MARGIN_SENSITIVE = 10;
	
	public static float DISPLAY_HEIGHT = 0;
	public static float DISPLAY_WIDTH = 0;

	public static float LETTER_SIZE = 23;
	
	public static float SCORE_INNER_TEXT_SIZE = 40;
	public static float SCORE_BOTTOM_TEXT_SIZE = 27;
	public static float SCORE_CIRCLE_RADIUS = 45;
	
	public static float STATUS_TEXT_SIZE = 22;
	
	public static final String SINGLE_PLAYER = "single_player";
	public static final String TWO_PLAYER = "two_player";
	public static final String BLUETOOTH_PLAYER = "bluetooth_player";

	public static final String ONE_PLAYER_HISTORY_FILENAME = "one_player_history";
	public static final String TWO_PLAYER_HISTORY_FILENAME = "two_player_history";
	public static final String SOUND_FILENAME = "sound_settings";
	public static final String SETTINGS_FILENAME = "general_settings";
	public static final String HIGHSCORES_FILENAME = "game_highscores";
	
}

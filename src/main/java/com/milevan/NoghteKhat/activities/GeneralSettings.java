/*
 * Runs a settings screen where two players pick different colors, a difficulty and a delay.
 * onCreate fills the spinners from string arrays and preselects the values held in Global by
 * mapping them back to list positions. It also starts entry animations, sets the custom font and
 * attaches touch listeners. Releasing the save button turns the two color positions into ARGB
 * values and refuses equal colors. Otherwise saveSettings writes all four values to Global and to
 * the settings file as "key,value;" pairs, and the screen closes.
 */
package com.milevan.NoghteKhat.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

public class GeneralSettings extends MasterActivity{
	Spinner cmbPerson1Color, cmbPerson2Color, cmbType, cmbDelay;
	private String[] array_spinner_colors;
	private String[] array_spinner_delays;
	private String[] array_spinner_types;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.general_settings);
        
		// The order of these entries must match getColorIdByIndex and getIndexByColorId (0 red
		// through 5 magenta). Reordering them would save a different color than the one shown.
		array_spinner_colors = new String[6];
		array_spinner_colors[0] = getString(R.string.red);
		array_spinner_colors[1] = getString(R.string.blue);
		array_spinner_colors[2] = getString(R.string.green);
		array_spinner_colors[3] = getString(R.string.violet);
		array_spinner_colors[4] = getString(R.string.orange);
		array_spinner_colors[5] = getString(R.string.magenta);

		// Each position doubles as the stored difficulty value, because the selected position is
		// saved as is and must equal DIFFICULTY_TYPE_EASY or DIFFICULTY_TYPE_NORMAL.
		array_spinner_types = new String[2];
		array_spinner_types[0] = getString(R.string.type_easy);
		array_spinner_types[1] = getString(R.string.type_normal);

		// The saved delay is this list's position (0 to 2), matching the DELAY_ constants, not a
		// number of milliseconds.
		array_spinner_delays = new String[3];
		array_spinner_delays[0] = getString(R.string.delay_500);
		array_spinner_delays[1] = getString(R.string.delay_700);
		array_spinner_delays[2] = getString(R.string.delay_1000);
		
		//-- Retrieve combo-boxes
		cmbPerson1Color = (Spinner) findViewById(R.id.cmbPerson1Color);
		cmbPerson2Color = (Spinner) findViewById(R.id.cmbPerson2Color);
		cmbType = (Spinner) findViewById(R.id.cmbType);
		cmbDelay = (Spinner) findViewById(R.id.cmbDelay);
		
		
		ArrayAdapter<String> adapterColors = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array_spinner_colors);
		// Both color spinners share one adapter, so they always offer the same six colors in the
		// same order.
		cmbPerson1Color.setAdapter(adapterColors);
		cmbPerson2Color.setAdapter(adapterColors);

		ArrayAdapter<String> adapterTypes = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array_spinner_types);
		cmbType.setAdapter(adapterTypes);

		ArrayAdapter<String> adapterDelays = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, array_spinner_delays);
		cmbDelay.setAdapter(adapterDelays);
		
        Animation overShootFromLeft = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_left); 
        Animation overShootFromRight = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_right);
        
        // Selection must come after setAdapter. getIndexByColorId gives -1 when the stored color
        // matches none of the six constants.
        cmbPerson1Color.setSelection(getIndexByColorId(Global.person1Color));
        cmbPerson2Color.setSelection(getIndexByColorId(Global.person2Color));
        cmbType.setSelection(getIndexByGameDifficultyTypeId(Global.gameDifficultyType));
        // An unknown stored delay maps to position 0, because getIndexByDelayType defaults to 0.
        cmbDelay.setSelection(getIndexByDelayType(Global.deviceDelayTime));
        
        //-- Retrieve Layout items
        TextView lblPerson1Color = (TextView) findViewById(R.id.lblPerson1Color);
        TextView lblPerson2Color = (TextView) findViewById(R.id.lblPerson2Color);
        TextView lblDifficultyType = (TextView) findViewById(R.id.lblDifficultyType);
        TextView lblDelay = (TextView) findViewById(R.id.lblDelay);
        Button btnSaveSettings = (Button) findViewById(R.id.btnSaveSettings);
        Button btnReturn = (Button) findViewById(R.id.btnReturn);
        lblPerson1Color.startAnimation(overShootFromRight);
        cmbPerson1Color.startAnimation(overShootFromLeft);
        lblPerson2Color.startAnimation(overShootFromRight);
        cmbPerson2Color.startAnimation(overShootFromLeft);
        lblDifficultyType.startAnimation(overShootFromRight);
        cmbType.startAnimation(overShootFromLeft);
        lblDelay.startAnimation(overShootFromRight);
        cmbDelay.startAnimation(overShootFromLeft);
        btnSaveSettings.startAnimation(overShootFromRight);
        btnReturn.setAnimation(overShootFromLeft);
        //-- assign custom font
        btnSaveSettings.setTypeface(Global.mainTypeFace);
        btnReturn.setTypeface(Global.mainTypeFace);
        lblPerson1Color.setTypeface(Global.mainTypeFace);
        lblPerson2Color.setTypeface(Global.mainTypeFace);
        lblDifficultyType.setTypeface(Global.mainTypeFace);
        lblDelay.setTypeface(Global.mainTypeFace);

        
        // ACTION_DOWN only plays the click and shakes the button, while ACTION_UP does the save.
        // Returning false leaves the event to the Button's own touch handling.
        btnSaveSettings.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
		    	 Animation shakeAnimation = AnimationUtils.loadAnimation(GeneralSettings.this, R.anim.shake);
			    	if(event.getAction() == MotionEvent.ACTION_DOWN)
			    	{
			    		playButtonTouchSound();
			    		findViewById(R.id.btnSaveSettings).startAnimation(shakeAnimation);
			    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
			    		// For example, positions 0 and 1 give Red (0xffff0000) and RoyalBlue
			    		// (0xff4169e1).
			    		int[] persons_colors = new int[]{
			    				getColorIdByIndex(cmbPerson1Color.getSelectedItemPosition()),
		                		getColorIdByIndex(cmbPerson2Color.getSelectedItemPosition())};
			    		
			    		// ARGB values are compared, so picking the same position twice gives equal
			    		// values. The screen stays open so the player can change one color.
			    		if(persons_colors[0] == persons_colors[1])
			    			Toast.makeText(GeneralSettings.this, getString(R.string.settings_same_colors), Toast.LENGTH_SHORT).show();
			    		else 
			    		{
			    				// Type and delay are passed as raw spinner positions, which the
			    				// constants at the bottom define as the stored values.
			    				saveSettings(persons_colors, cmbType.getSelectedItemPosition(), cmbDelay.getSelectedItemPosition());
				    			Toast.makeText(GeneralSettings.this, getString(R.string.settings_successfully_changed), Toast.LENGTH_SHORT).show();
		                		// The screen closes only after the save, so a rejected save leaves
		                		// it open.
		                		finish();
			    		}
			    	}
			    	return false;
			}
		});
        
        btnReturn.setOnTouchListener(new View.OnTouchListener() 
		{
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
		    	 Animation shakeAnimation = AnimationUtils.loadAnimation(GeneralSettings.this, R.anim.shake);
			    	if(event.getAction() == MotionEvent.ACTION_DOWN)
			    	{
			    		playButtonTouchSound();
			    		findViewById(R.id.btnReturn).startAnimation(shakeAnimation);
			    	} else if (event.getAction() == MotionEvent.ACTION_UP) {
			    		finish();
			    	}
			    	return false;
			}
		});
    }  
	
	
	/**
	 * The click sound plays only while Global.soundStatus is true.
	 */
	private void playButtonTouchSound()
	{
		if(Global.soundStatus)
			SoundPlayer.playSound(this, R.raw.click_button);
	}

	
	//-- will save general game settings in the "general_settings" file
	public void saveSettings(int[] colors, int type, int delay)
	{
		// Colors go out as signed decimal ints. For example, Red, RoyalBlue, normal and the 1000
		// delay give
		// "person1_color,-65536;person2_color,-12490271;game_difficulty_type,1;delay_time,2;".
		String newFileContent = "";
		newFileContent += "person1_color" + "," + String.valueOf(colors[0]) + ";";
		newFileContent += "person2_color" + "," + String.valueOf(colors[1]) + ";";
		newFileContent += "game_difficulty_type" + "," + String.valueOf(type) + ";";
		newFileContent += "delay_time" + "," + String.valueOf(delay) + ";";
		
		//-- save to global memory
		Global.person1Color = colors[0];
		Global.person2Color = colors[1];
		Global.gameDifficultyType = type;
		Global.deviceDelayTime = delay;
		
		InternalFile.saveDataToFile(this, newFileContent, Constants.SETTINGS_FILENAME);
	}
	


	//-- MAKE SOME COLORS --//
	
	public final static int Red = 0xffff0000;
	/**
	 * Red is an ARGB literal while the others use Color.rgb, which sets alpha to 255. All six are
	 * opaque, so they compare equal to values saved from getColorIdByIndex.
	 */
	public final static int RoyalBlue = Color.rgb(65, 105, 225);
	public final static int LimeGreen = Color.rgb(50, 205, 50);
	public final static int DarkViolet = Color.rgb(148, 0, 211);
	public final static int Orange = Color.rgb(255, 127, 39);
	public final static int Magenta = Color.rgb(255, 0, 255);

	/**
	 * Inverse of getColorIdByIndex. It returns the spinner position of a color, or -1 when the int
	 * matches none of the six exactly.
	 */
	private int getIndexByColorId(int color)
	{
		int index = -1;
		
		if(color == Red)
			index = 0;		
		else if(color == RoyalBlue)
            index = 1;
        else if(color == LimeGreen)
            index = 2;
        else if(color == DarkViolet)
            index = 3;
        else if(color == Orange)
            index = 4;
        else if(color == Magenta)
            index = 5;
		
		return index;
	}
	
	
	/**
	 * An index outside 0 to 5 returns -1. Two such indices would compare equal and trigger the
	 * same-colors message.
	 */
	static int getColorIdByIndex(int index)
	{
		int returnColor = -1;
		switch(index)
		{
			case 0: returnColor = Red; break;
			case 1: returnColor = RoyalBlue; break;
			case 2: returnColor = LimeGreen; break;
			case 3: returnColor = DarkViolet; break;
			case 4: returnColor = Orange; break;
			case 5: returnColor = Magenta; break;
			
		}
		
		return returnColor;
	}
	
	
	/**
	 * This is an identity mapping for known values because the difficulty constants equal spinner
	 * positions. Anything else returns -1.
	 */
	private int getIndexByGameDifficultyTypeId(int type)
	{
		int returnIndex = -1;
		switch(type)
		{
			case DIFFICULTY_TYPE_EASY: returnIndex = DIFFICULTY_TYPE_EASY; break;
			case DIFFICULTY_TYPE_NORMAL: returnIndex = DIFFICULTY_TYPE_NORMAL; break;
		}		
		return returnIndex;
	}

	
	private int getIndexByDelayType(int delay)
	{
		// Unlike the other lookups, this one defaults to 0, so an unrecognised delay selects the
		// first entry instead of -1.
		int returnIndex = 0;
		switch(delay)
		{
			case DELAY_500: returnIndex = DELAY_500; break;
			case DELAY_700: returnIndex = DELAY_700; break;
			case DELAY_1000: returnIndex = DELAY_1000; break;
		}		
		return returnIndex;
	}
	
	
	/**
	 * These equal positions in array_spinner_types and are the values saved and kept in
	 * Global.gameDifficultyType.
	 */
	static final int DIFFICULTY_TYPE_EASY = 0;
	static final int DIFFICULTY_TYPE_NORMAL = 1;
	
	/**
	 * These are positions in array_spinner_delays as saved to the file and Global.deviceDelayTime,
	 * not millisecond amounts.
	 */
	static final int DELAY_500 = 0;
	static final int DELAY_700 = 1;
	static final int DELAY_1000 = 2;
}

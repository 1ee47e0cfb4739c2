/*
 * Collects names for two players sharing one device. Both boxes are prefilled from Global's
 * two-player history. When the start button is released, each name is cleaned independently, an
 * empty result falls back to that player's default name and letter, and the names, letters and
 * currentPersonId are written to Global before GameActivity starts. The game type is whatever
 * Global.gameTypeCode already held when this screen opened. The history file and globals are
 * rewritten only when at least one name changed.
 */
package com.milevan.NoghteKhat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

public class TwoPlayerSettings extends MasterActivity 
{
	/**
	 * Define elements in two player settings page
	 */
	EditText txtPerson1Name, txtPerson2Name;
	TextView lblPerson1Name, lblPerson2Name;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_player_settings);
		
		//Save person histories
		final String historyPerson1Name = Global.historyTwoPlayerPerson1Name;
		final String historyPerson2Name = Global.historyTwoPlayerPerson2Name;
		
		//Set variables on form elements
		Button btnStartGame 	= (Button)findViewById(R.id.btnStartGame);
		Button btnReturn 		= (Button)findViewById(R.id.btnReturn);
		txtPerson1Name 			= (EditText)findViewById(R.id.txtPerson1Name);
		txtPerson2Name 			= (EditText)findViewById(R.id.txtPerson2Name);
		lblPerson1Name 			= (TextView)findViewById(R.id.lblPerson1Name);
		lblPerson2Name 			= (TextView)findViewById(R.id.lblPerson2Name);
		
		//Load animations
		Animation animFromLeft = AnimationUtils.loadAnimation(TwoPlayerSettings.this, R.anim.overshoot_from_left);
		Animation animFromRight = AnimationUtils.loadAnimation(TwoPlayerSettings.this, R.anim.overshoot_from_right);
		
		//Apply animations to elements
		lblPerson1Name.startAnimation(animFromRight);
		txtPerson1Name.startAnimation(animFromRight);
		lblPerson2Name.startAnimation(animFromLeft);
		txtPerson2Name.startAnimation(animFromLeft);
		btnStartGame.startAnimation(animFromRight);
		btnReturn.setAnimation(animFromLeft);
		
		//Change fonts type
		txtPerson1Name.setTypeface(Global.mainTypeFace);
		txtPerson2Name.setTypeface(Global.mainTypeFace);
		lblPerson1Name.setTypeface(Global.mainTypeFace);
		lblPerson2Name.setTypeface(Global.mainTypeFace);
		btnStartGame.setTypeface(Global.mainTypeFace);
		btnReturn.setTypeface(Global.mainTypeFace);
		
		//Fill elements by their default values
		txtPerson1Name.setText(historyPerson1Name);
		txtPerson2Name.setText(historyPerson2Name);
		
		//Start game button click event
		btnStartGame.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(TwoPlayerSettings.this, R.anim.shake);
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Play Sound
					playButtonTouchSound();
					
					findViewById(R.id.btnStartGame).startAnimation(animShake);
				}
				else if (m.getAction() == MotionEvent.ACTION_UP)
				{
					//Set name and letter of player 1
					String person1Name = txtPerson1Name.getText().toString();
					String person1FirstLetter;
					person1Name = isolatedPersonName(person1Name);
					if (person1Name.length() == 0)
					{
						person1Name = getString(R.string.first_player_default_name);
						person1FirstLetter = getString(R.string.first_player_default_letter);
					}
					else
					{
						person1FirstLetter = person1Name.substring(0, 1);
					}
					
					//Set name and letter of player 2
					String person2Name = txtPerson2Name.getText().toString();
					String person2FirstLetter;
					person2Name = isolatedPersonName(person2Name);
					// A box holding only spaces or removed symbols, such as " ' ", ends empty and
					// gets the second player's default name and letter.
					if (person2Name.length() == 0)
					{
						person2Name = getString(R.string.second_player_default_name);
						person2FirstLetter = getString(R.string.second_player_default_letter);
					}
					else
					{
						person2FirstLetter = person2Name.substring(0, 1);
					}
					
					//Set global variables
					Global.person1Nickname = person1Name;
					Global.person1Letter = person1FirstLetter;
					Global.person2Nickname = person2Name;
					Global.person2Letter = person2FirstLetter;
					// currentPersonId 1 matches the value that the one-player and Bluetooth paths
					// also set.
					Global.currentPersonId = 1;
					
					//save user history
					if (!person1Name.equals(historyPerson1Name) || !person2Name.equals(historyPerson2Name))
					{
						saveSettings(person1Name, person2Name);
					}
					
					//Redirect to Game page
					Intent intent = new Intent (TwoPlayerSettings.this, GameActivity.class);
					// When this screen is opened from the multiplayer menu with NO_HISTORY, it
					// leaves the back stack once GameActivity covers it.
					startActivity(intent);
				}
				return false;
			}
	    });
		
		// Return button click event
		btnReturn.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(TwoPlayerSettings.this, R.anim.shake);
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Play Sound
					playButtonTouchSound();
					
					findViewById(R.id.btnReturn).startAnimation(animShake);
				}
				else if (m.getAction() == MotionEvent.ACTION_UP)
				{
					finish();
				}
				return false;
			}
	    });
	}
	
	/**
	 * Remove unnecessary characters from person name
	 * @param = Person name
	 * @return = Isolated person name 
	 */
	private String isolatedPersonName(String name)
	{
		// Trimming runs before the characters are stripped, so " a ," trims to "a ," and ends as
		// "a ", keeping a trailing space.
		String result = name.trim();
		result = result.replaceAll(",", "");
		result = result.replaceAll(";", "");
		result = result.replaceAll("\\\\", "");
		result = result.replaceAll("\"", "");
		result = result.replaceAll("'", "");
		return result;
	}
	
	/**
	 * Save user settings in the history file
	 */
	public void saveSettings(String person1Name, String person2Name)
	{
		String fileData = "";
		// Writes two key,value; pairs in a fixed order: names "a" and "c" give
		// "player_1_name,a;player_2_name,c;". Cleaned names hold no comma or semicolon that could
		// break this layout.
		fileData += "player_1_name," + person1Name + ";";
		fileData += "player_2_name," + person2Name + ";";
		InternalFile.saveDataToFile(TwoPlayerSettings.this, fileData, Constants.TWO_PLAYER_HISTORY_FILENAME);
		
		//Set global historyTwoPlayerPerson1Name and historyTwoPlayerPerson2Name variable
		Global.historyTwoPlayerPerson1Name = person1Name;
		Global.historyTwoPlayerPerson2Name = person2Name;
	}
	
	/**
     * Play button touch sound
     */
	private void playButtonTouchSound()
    {
    	if (Global.soundStatus)
    	{
    		SoundPlayer.playSound(TwoPlayerSettings.this, R.raw.click_button);
    	}
    }
}

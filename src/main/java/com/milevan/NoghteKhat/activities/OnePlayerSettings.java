/*
 * Collects the single player's name before a game against the device. On opening, the text box is
 * prefilled from Global.historyOnePlayerPersonName. When the start button is released, the typed
 * name is cleaned, an empty result falls back to the default name and letter resources, and the
 * device player gets a letter that differs from the player's default clash. Names, letters, the
 * SINGLE_PLAYER game type and currentPersonId are written to Global before GameActivity starts.
 * The history file and its global are updated only when the name changed.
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

public class OnePlayerSettings extends MasterActivity 
{
	/**
	 * Define elements in one player settings page
	 */
	EditText txtPersonName;
	TextView lblPersonName;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_player_settings);
		
		//Save person history
		final String historyPerson1Name = Global.historyOnePlayerPersonName;
		
		//Find form elements
		Button btnStartGame 	= (Button)findViewById(R.id.btnStartGame);
		Button btnReturn 		= (Button)findViewById(R.id.btnReturn);
		txtPersonName 			= (EditText)findViewById(R.id.txtPersonName);
		lblPersonName 			= (TextView)findViewById(R.id.lblPersonName);
		
		//Load animations
		Animation animFromLeft = AnimationUtils.loadAnimation(OnePlayerSettings.this, R.anim.overshoot_from_left);
		Animation animFromRight = AnimationUtils.loadAnimation(OnePlayerSettings.this, R.anim.overshoot_from_right);
		
		//Apply animations to elements
		lblPersonName.startAnimation(animFromRight);
		txtPersonName.startAnimation(animFromRight);
		btnStartGame.startAnimation(animFromLeft);
		btnReturn.setAnimation(animFromRight);
		
		//Change fonts type
		txtPersonName.setTypeface(Global.mainTypeFace);
		lblPersonName.setTypeface(Global.mainTypeFace);
		btnStartGame.setTypeface(Global.mainTypeFace);
		btnReturn.setTypeface(Global.mainTypeFace);
		
		//Fill elements by their default values
		txtPersonName.setText(historyPerson1Name);
		
		// Start game button click event
		btnStartGame.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(OnePlayerSettings.this, R.anim.shake);
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Play Sound
					playButtonTouchSound();
					
					findViewById(R.id.btnStartGame).startAnimation(animShake);
				}
				else if (m.getAction() == MotionEvent.ACTION_UP)
				{
					String person1FirstLetter;
					String person1Name = txtPersonName.getText().toString();
					person1Name = isolatedPersonName(person1Name);
					// An empty result after cleaning selects the default first-player name and
					// letter. For example, typing "  ;; " trims to ";;" and then loses both
					// semicolons.
					if (person1Name.length() == 0)
					{
						person1Name = getString(R.string.first_player_default_name);
						person1FirstLetter = getString(R.string.first_player_default_letter);
					}
					else
					{
						// The letter comes from the cleaned name, so neither leading spaces nor
						// stripped symbols can become the letter.
						person1FirstLetter = person1Name.substring(0, 1);
					}
					
					String person2Name;
					String person2FirstLetter;
					
					// The device always keeps its default name; only its letter changes. When the
					// player's letter equals the device's default letter (a case-sensitive
					// String.equals), the alternative letter resource is used, so the device does
					// not take the player's letter.
					String device_player_default_letter = getString(R.string.device_player_default_letter);
					if (person1FirstLetter.equals(device_player_default_letter))
					{
						person2Name = getString(R.string.device_player_default_name);
						person2FirstLetter = getString(R.string.device_player_default_letter_alternative);
					}
					else
					{
						person2Name = getString(R.string.device_player_default_name);
						person2FirstLetter = getString(R.string.device_player_default_letter);
					}
					
					//Set global variables
					Global.person1Nickname = person1Name;
					Global.person1Letter = person1FirstLetter;
					Global.person2Nickname = person2Name;
					Global.person2Letter = person2FirstLetter;
					Global.gameTypeCode = Constants.SINGLE_PLAYER;
					Global.currentPersonId = 1;
					
					//save user history
					if (!person1Name.equals(historyPerson1Name))
					{
						saveSettings(person1Name);
					}
					
					//Redirect to Game page
					Intent intent = new Intent (OnePlayerSettings.this, GameActivity.class);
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
				Animation animShake = AnimationUtils.loadAnimation(OnePlayerSettings.this, R.anim.shake);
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
	public void saveSettings(String person1Name)
	{
		// The file holds a single key,value; pair: the name "abc" gives "player_name,abc;".
		// isolatedPersonName has already removed commas and semicolons, so the name cannot add
		// extra separators.
		String fileData = "";
		fileData += "player_name," + person1Name + ";";
		InternalFile.saveDataToFile(OnePlayerSettings.this, fileData, Constants.ONE_PLAYER_HISTORY_FILENAME);
		
		//Set global historyOnePlayerPersonName variable
		Global.historyOnePlayerPersonName = person1Name;
	}
	
	/**
     * Play button touch sound
     */
	private void playButtonTouchSound()
    {
    	if (Global.soundStatus)
    	{
    		SoundPlayer.playSound(OnePlayerSettings.this, R.raw.click_button);
    	}
    }
}

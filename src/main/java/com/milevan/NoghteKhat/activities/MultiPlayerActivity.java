/*
 * Shows the multiplayer menu, where four buttons slide in and use the shared typeface. Each
 * button's touch listener plays a click sound and a shake on ACTION_DOWN, and acts on ACTION_UP.
 * The two-player button sets Global.gameTypeCode to TWO_PLAYER and opens TwoPlayerSettings. The
 * Bluetooth button fills Global's player names and letters from string resources and opens
 * GameActivity directly, the online button only shows a toast, and the return button finishes the
 * activity.
 */
package com.milevan.NoghteKhat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Toast;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

public class MultiPlayerActivity extends MasterActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multi_player);
		
		//Find buttons in layout
		Button btnTwoPlayer 	= (Button)findViewById(R.id.btnTwoPlayer);
		Button btnPlayOnline 	= (Button)findViewById(R.id.btnPlayOnline);
		Button btnReturn 		= (Button)findViewById(R.id.btnReturn);
		Button btnPlayBluetooth = (Button)findViewById(R.id.btnPlayBluetooth);
		
		//Load animations
		Animation animFromLeft = AnimationUtils.loadAnimation(MultiPlayerActivity.this, R.anim.overshoot_from_left);
		Animation animFromRight = AnimationUtils.loadAnimation(MultiPlayerActivity.this, R.anim.overshoot_from_right);
		
		//Apply animations to elements
		btnTwoPlayer.startAnimation(animFromRight);
		btnPlayOnline.startAnimation(animFromLeft);
		btnPlayBluetooth.startAnimation(animFromRight);
		btnReturn.setAnimation(animFromLeft);
		
		//Change fonts
		btnTwoPlayer.setTypeface(Global.mainTypeFace);
		btnPlayOnline.setTypeface(Global.mainTypeFace);
		btnReturn.setTypeface(Global.mainTypeFace);
		btnPlayBluetooth.setTypeface(Global.mainTypeFace);
		
		// Two player button click event
		btnTwoPlayer.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(MultiPlayerActivity.this, R.anim.shake);
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Play Sound
					playButtonTouchSound();
					
					findViewById(R.id.btnTwoPlayer).startAnimation(animShake);
				}
				else if (m.getAction() == MotionEvent.ACTION_UP)
				{
					//Set game type
					Global.gameTypeCode = Constants.TWO_PLAYER;
					
					//Redirect to two player settings form
					Intent intent = new Intent (MultiPlayerActivity.this, TwoPlayerSettings.class);
					// NO_HISTORY keeps the settings screen off the back stack once the user leaves
					// it, so backing out of the game does not return to it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}
				// Returning false also lets the button's own touch handling run. Because a Button
				// takes the down event, the ACTION_UP of the same press still reaches this
				// listener.
				return false;
			}
	    });
		
		// Play online button click event
		btnPlayOnline.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				// Only the down event is handled here, and it just shows a toast: there is no
				// sound, shake or navigation for this button.
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Show error message
					Toast.makeText(MultiPlayerActivity.this, getString(R.string.will_come_in_next_version), Toast.LENGTH_LONG).show();
				}
				return false;
			}
	    });
		
		// Play bluetooth button click event
		btnPlayBluetooth.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(MultiPlayerActivity.this, R.anim.shake);
				if (m.getAction() == MotionEvent.ACTION_DOWN)
				{
					//Play Sound
					playButtonTouchSound();
					
					findViewById(R.id.btnPlayBluetooth).startAnimation(animShake);
				}
				else if (m.getAction() == MotionEvent.ACTION_UP)
				{
					//Set game type
					Global.gameTypeCode = Constants.BLUETOOTH_PLAYER;
					
					//Set user settings from string resources
					Global.currentPersonId = 1;
					// Resource names get the same cleaning as typed names. Each letter is the
					// first character of the cleaned name.
					Global.person2Nickname = isolatedPersonName(getString(R.string.current_device_bluetooth_game_name));
					Global.person2Letter = Global.person2Nickname.substring(0, 1);
					Global.person1Nickname = isolatedPersonName(getString(R.string.opponent_device_bluetooth_game_name));
					Global.person1Letter = Global.person1Nickname.substring(0, 1);
					
					//Redirect to game page
					Intent gameIntent = new Intent (MultiPlayerActivity.this, GameActivity.class);
					startActivity(gameIntent);
				}
				return false;
			}
	    });
		
		// Return button click event
		btnReturn.setOnTouchListener(new View.OnTouchListener() 
		{
			public boolean onTouch(View v, MotionEvent m)
			{
				Animation animShake = AnimationUtils.loadAnimation(MultiPlayerActivity.this, R.anim.shake);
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
     * Play button touch sound
     */
	private void playButtonTouchSound()
    {
    	// The click sound plays only when the global sound flag is on; the shake animation runs
    	// either way.
    	if (Global.soundStatus)
    	{
    		SoundPlayer.playSound(MultiPlayerActivity.this, R.raw.click_button);
    	}
    }
	
	/**
	 * Remove unnecessary characters from person name
	 * @param = Person name
	 * @return = Isolated person name 
	 */
	private String isolatedPersonName(String name)
	{
		// Trims first, then removes every comma, semicolon, backslash, double quote and single
		// quote. replaceAll takes a regex, so one backslash needs the four-character literal.
		// Example: "  a,b;c  " trims to "a,b;c" and becomes "abc", while " x ," trims to "x ," and
		// ends as "x " with the inner space kept.
		String result = name.trim();
		result = result.replaceAll(",", "");
		result = result.replaceAll(";", "");
		result = result.replaceAll("\\\\", "");
		result = result.replaceAll("\"", "");
		result = result.replaceAll("'", "");
		return result;
	}
}

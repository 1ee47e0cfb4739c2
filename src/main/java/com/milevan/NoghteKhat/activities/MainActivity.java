/*
 * Main menu screen that prepares shared game settings and routes to the other screens. On creation
 * it calls init, which measures the display once and fills static Constants fields with drawing
 * sizes for that resolution, then loads the font and the saved preferences into Global. After that
 * the buttons are animated, given the font and wired to touch listeners. Most buttons play a click
 * sound and shake on press and start their target activity on release. The back key and the Exit
 * menu item both open a confirmation dialog before the activity finishes.
 */
package com.milevan.NoghteKhat.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.milevan.NoghteKhat.Constants;
import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.InternalFile;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

/**
 * All state this screen reads or writes is held in static fields of Global and Constants, so it
 * outlives this activity instance and is shared with the screens it starts.
 */
public class MainActivity extends MasterActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.main);  
		// setContentView must come first because init ends in loadTheSoundIcon, which looks up
		// R.id.btnSound in the layout. init must also precede the setTypeface calls below, since
		// it creates Global.mainTypeFace.
		init();
		
		Button btnSingle = (Button) findViewById(R.id.btnSingle);
		Button btnMulti = (Button) findViewById(R.id.btnMulti);
		Button btnGeneralSettings = (Button) findViewById(R.id.btnGeneralSettings);
		Button btnScores = (Button) findViewById(R.id.btnScores); 
		ImageButton btnAbout = (ImageButton) findViewById(R.id.btnAbout);
		ImageButton btnSound = (ImageButton) findViewById(R.id.btnSound);
		TextView lblTitle = (TextView) findViewById(R.id.lblTitle);
		TextView lblVersion = (TextView) findViewById(R.id.lblVersion);
		
		//load animations 
		Animation overShootFromLeft = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_left); 
		Animation overShootFromRight = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_right);
		Animation accelerateFromTop = AnimationUtils.loadAnimation(this, R.anim.accelerate_from_top);
		Animation accelerateFromLeft = AnimationUtils.loadAnimation(this, R.anim.accelerate_from_left);
		
		//start the animated buttons
		btnSingle.startAnimation(overShootFromLeft);
		btnMulti.startAnimation(overShootFromRight);
		btnGeneralSettings.startAnimation(overShootFromLeft);
		btnScores.startAnimation(overShootFromRight);
		lblTitle.startAnimation(accelerateFromTop);
		lblVersion.startAnimation(accelerateFromTop);
		btnSound.startAnimation(overShootFromRight);
		btnAbout.startAnimation(accelerateFromLeft);
		
		//set custom font type
		btnSingle.setTypeface(Global.mainTypeFace);
		btnMulti.setTypeface(Global.mainTypeFace);
		btnScores.setTypeface(Global.mainTypeFace);
		btnGeneralSettings.setTypeface(Global.mainTypeFace); 
		lblTitle.setTypeface(Global.mainTypeFace);
		lblVersion.setTypeface(Global.mainTypeFace);  
		
		// Returning false leaves the event unconsumed, so the Button's own touch handling still
		// runs and later events of the same gesture reach this listener. The release starts the
		// activity whatever the finger's position.
		btnSingle.setOnTouchListener(new OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event)
			{
				Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					playButtonTouchSound();
					findViewById(R.id.btnSingle).startAnimation(shake);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Intent intent = new Intent(MainActivity.this, OnePlayerSettings.class);
					// FLAG_ACTIVITY_NO_HISTORY keeps the settings screen out of the back stack
					// once the user leaves it.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}

				return false; 
			}
		});
		
		btnMulti.setOnTouchListener(new OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event)
			{
				Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					playButtonTouchSound();
					findViewById(R.id.btnMulti).startAnimation(shake);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// No NO_HISTORY flag is set here, so the multiplayer screen stays in the back
					// stack, unlike the other menu targets.
					Intent intent = new Intent(MainActivity.this, MultiPlayerActivity.class);
					startActivity(intent); 
				}

				return false; 
			}
		});
		
		btnScores.setOnTouchListener(new OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event)
			{
				Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					playButtonTouchSound();
					findViewById(R.id.btnScores).startAnimation(shake);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Intent intent = new Intent(MainActivity.this, ScoresActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent); 
				}

				return false; 
			}
		});
		
		btnGeneralSettings.setOnTouchListener(new OnTouchListener()
		{ 
			public boolean onTouch(View v, MotionEvent event)
			{
				Animation shake = AnimationUtils.loadAnimation(MainActivity.this, R.anim.shake);
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					playButtonTouchSound();
					findViewById(R.id.btnGeneralSettings).startAnimation(shake);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					Intent intent = new Intent(MainActivity.this, GeneralSettings.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent); 
				}

				return false; 
			}
		});
		
		btnSound.setOnTouchListener(new OnTouchListener()
		{
			// The sound toggle has no click sound or shake, and it flips on press only, so one tap
			// changes the state once.
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					// The new state is saved as the single record sound_status,on; or
					// sound_status,off;, which is the format loadSettings parses on the next
					// launch.
					Global.soundStatus = !Global.soundStatus;
					loadTheSoundIcon();
					
					String newFileContent = "";
					newFileContent += "sound_status," + (Global.soundStatus ? "on" : "off") + ";"; 
					InternalFile.saveDataToFile(MainActivity.this, newFileContent, Constants.SOUND_FILENAME);
				}

				return false; 
			}
		});
		
		btnAbout.setOnTouchListener(new OnTouchListener()
		{ 
			// Unlike the menu buttons, About opens on press (ACTION_DOWN) rather than on release.
			public boolean onTouch(View v, MotionEvent event)
			{ 
				if (event.getAction() == MotionEvent.ACTION_DOWN) 
				{
					Intent intent = new Intent(MainActivity.this, AboutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(intent);
				}

				return false; 
			}
		});
	}

	private void playButtonTouchSound() 
	{
		// Global.soundStatus is read at each call, so a toggle takes effect on the next touch.
		if (Global.soundStatus)
			SoundPlayer.playSound(this, R.raw.click_button);
	}
	
	private void loadTheSoundIcon() 
	{
		if (Global.soundStatus) 
			findViewById(R.id.btnSound).setBackgroundResource(R.drawable.sound_on);
		else 
			findViewById(R.id.btnSound).setBackgroundResource(R.drawable.sound_off);
	}
	
	private void exit()
	{
		// Yes finishes this activity. No has a null listener, so it only dismisses the dialog.
		new AlertDialog.Builder( this )
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getString(R.string.exit_message_title))
		.setMessage(getString(R.string.exit_message))
		.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		})
		.setNegativeButton(getString(R.string.no), null)
		.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){ 
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_activity_options_menu, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// The options menu reuses the R.id.btnAbout id, so this branch opens the same About screen
		// as the image button.
		if (item.getItemId() == R.id.btnAbout)
		{
			Intent intent = new Intent(this, AboutActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);
		}
		else if (item.getItemId() == R.id.btnExit)
			exit();
		
		// The super result is returned even when an item was handled here.
		return super.onOptionsItemSelected(item); 
	}
	
	private void init() {

		// The display is measured only while either dimension is still 0. Later creations in the
		// same process reuse the stored size.
		if(Constants.DISPLAY_HEIGHT == 0 || Constants.DISPLAY_WIDTH == 0) {
			Display display = getWindowManager().getDefaultDisplay();
		
			Constants.DISPLAY_HEIGHT = display.getHeight();
			Constants.DISPLAY_WIDTH = display.getWidth();
		}
		
		// Each branch matches an exact pixel size; the non-short-circuit & evaluates both sides
		// but yields the same boolean as &&. For example, 720x1184 takes the 720x1280 branch. Any
		// unmatched size falls to the final else, which uses the 320x480 numbers with the
		// intro_480_800 background.
		if(Constants.DISPLAY_WIDTH == 480 & Constants.DISPLAY_HEIGHT == 800) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_480_800;
			
			Constants.LINE_WIDTH = 8;
			Constants.DOTS_RADIUS = 4;
			Constants.DOTS_PADDING = 7;
			
			Constants.LAYOUT_RIGHT_MARGIN = 65;
			Constants.LAYOUT_LEFT_MARGIN = 65;
			Constants.LAYOUT_TOP_MARGIN = 88;
			Constants.LAYOUT_BOTTOM_MARGIN = 250;
			
			Constants.SCORE_INNER_TEXT_SIZE = 40;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 27;
			Constants.SCORE_CIRCLE_RADIUS = 45;
			Constants.STATUS_TEXT_SIZE = 22;
			
		}else if(Constants.DISPLAY_WIDTH == 1080 & Constants.DISPLAY_HEIGHT == 1920) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_1080_1920;
			
			Constants.LINE_WIDTH = 18;
			Constants.DOTS_RADIUS = 9;
			Constants.DOTS_PADDING = 14;
			
			Constants.LAYOUT_RIGHT_MARGIN = 140;
			Constants.LAYOUT_LEFT_MARGIN = 140;
			Constants.LAYOUT_TOP_MARGIN = 160;
			Constants.LAYOUT_BOTTOM_MARGIN = 650;
			
			Constants.SCORE_INNER_TEXT_SIZE = 65;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 50;
			Constants.SCORE_CIRCLE_RADIUS = 80;
			Constants.STATUS_TEXT_SIZE = 50;
			
			// LETTER_SIZE is set only in the 1080x1920, 720-wide and 800-wide branches; the other
			// branches leave its current value.
			Constants.LETTER_SIZE = 60;
			
		}else if(Constants.DISPLAY_WIDTH == 240 & Constants.DISPLAY_HEIGHT == 320) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_240_320;

			Constants.LINE_WIDTH = 4;
			Constants.DOTS_RADIUS = 2;
			Constants.DOTS_PADDING = 4;
			
			Constants.LAYOUT_RIGHT_MARGIN = 30;
			Constants.LAYOUT_LEFT_MARGIN = 30;
			Constants.LAYOUT_TOP_MARGIN = 35;
			Constants.LAYOUT_BOTTOM_MARGIN = 60;
			
			Constants.SCORE_INNER_TEXT_SIZE = 14;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 14;
			Constants.SCORE_CIRCLE_RADIUS = 15;
			Constants.STATUS_TEXT_SIZE = 10;
			
		} else if(Constants.DISPLAY_WIDTH == 320 & Constants.DISPLAY_HEIGHT == 480) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_320_480;

			Constants.LINE_WIDTH = 6;
			Constants.DOTS_RADIUS = 3;
			Constants.DOTS_PADDING = 4;
			
			Constants.LAYOUT_RIGHT_MARGIN = 40;
			Constants.LAYOUT_LEFT_MARGIN = 40;
			Constants.LAYOUT_TOP_MARGIN = 50;
			Constants.LAYOUT_BOTTOM_MARGIN = 110;
			
			Constants.SCORE_INNER_TEXT_SIZE = 28;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 20;
			Constants.SCORE_CIRCLE_RADIUS = 25;
			Constants.STATUS_TEXT_SIZE = 19;
			
		}else if(Constants.DISPLAY_WIDTH == 720 & (Constants.DISPLAY_HEIGHT == 1280 || Constants.DISPLAY_HEIGHT == 1184)) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_720_1280;

			Constants.LINE_WIDTH = 14;
			Constants.DOTS_RADIUS = 7;
			Constants.DOTS_PADDING = 10;
			
			Constants.LAYOUT_RIGHT_MARGIN = 87;
			Constants.LAYOUT_LEFT_MARGIN = 87;
			Constants.LAYOUT_TOP_MARGIN = 105;
			Constants.LAYOUT_BOTTOM_MARGIN = 385;
			
			Constants.SCORE_INNER_TEXT_SIZE = 45;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 35;
			Constants.SCORE_CIRCLE_RADIUS = 60;
			Constants.STATUS_TEXT_SIZE = 35;
			
			Constants.LETTER_SIZE = 50;
			
		}else if(Constants.DISPLAY_WIDTH == 800 && (Constants.DISPLAY_HEIGHT == 1280 || Constants.DISPLAY_HEIGHT == 1184)) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_800_1280;
			
			Constants.LINE_WIDTH = 12;
			Constants.DOTS_RADIUS = 6;
			Constants.DOTS_PADDING = 12;
			
			Constants.LAYOUT_RIGHT_MARGIN = 100;
			Constants.LAYOUT_LEFT_MARGIN = 100;
			Constants.LAYOUT_TOP_MARGIN = 115;
			Constants.LAYOUT_BOTTOM_MARGIN = 400;
			
			Constants.SCORE_INNER_TEXT_SIZE = 50;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 40;
			Constants.SCORE_CIRCLE_RADIUS = 60;
			Constants.STATUS_TEXT_SIZE = 40;
			
			Constants.LETTER_SIZE = 50;
			
		}else if(Constants.DISPLAY_WIDTH == 600 & Constants.DISPLAY_HEIGHT == 1024) {
			Constants.GAME_BACKGROUND = R.drawable.game_bg_600_1024;
			
			Constants.LINE_WIDTH = 12;
			Constants.DOTS_RADIUS = 6;
			Constants.DOTS_PADDING = 8;
			
			Constants.LAYOUT_RIGHT_MARGIN = 75;
			Constants.LAYOUT_LEFT_MARGIN = 75;
			Constants.LAYOUT_TOP_MARGIN = 90;
			Constants.LAYOUT_BOTTOM_MARGIN = 380;
			
			Constants.SCORE_INNER_TEXT_SIZE = 44;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 32;
			Constants.SCORE_CIRCLE_RADIUS = 55;
			Constants.STATUS_TEXT_SIZE = 30;
			
		} else {
			Constants.GAME_BACKGROUND = R.drawable.intro_480_800;

			Constants.LINE_WIDTH = 6;
			Constants.DOTS_RADIUS = 3;
			Constants.DOTS_PADDING = 4;
			
			Constants.LAYOUT_RIGHT_MARGIN = 40;
			Constants.LAYOUT_LEFT_MARGIN = 40;
			Constants.LAYOUT_TOP_MARGIN = 50;
			Constants.LAYOUT_BOTTOM_MARGIN = 110;
			
			Constants.SCORE_INNER_TEXT_SIZE = 28;
			Constants.SCORE_BOTTOM_TEXT_SIZE = 20;
			Constants.SCORE_CIRCLE_RADIUS = 25;
			Constants.STATUS_TEXT_SIZE = 19;
		}
		
		if(Constants.LINE_LEN == 0) {
			// This runs only once, while LINE_LEN is 0. Integer division truncates. At 480x800 the
			// usable width is 480 - 65 - 65 = 350 px, which is split by PARTS_PER_HORIZONTAL_LINE.
			// A LINE_LEN of 70 would give a LINE_MARGIN_SENSITIVE of 70 / 3 = 23.
			Constants.LINE_LEN = (Constants.DISPLAY_WIDTH - Constants.LAYOUT_LEFT_MARGIN - Constants.LAYOUT_RIGHT_MARGIN) / Constants.PARTS_PER_HORIZONTAL_LINE;
			Constants.LINE_MARGIN_SENSITIVE = Constants.LINE_LEN / 3;
		}
		
		// The font is created from assets on every init, replacing the shared typeface each time
		// this activity is created.
		Global.mainTypeFace = Typeface.createFromAsset(getAssets(), "fonts/B Yekan.ttf");
		
		loadSettings();
	}
	
	/**
	 * Each saved file holds records separated by ';', and each record is expected to be key,value
	 * split on ','. Keys that are not recognised are skipped.
	 */
	public void loadSettings() {
		String fileContentSettings = InternalFile.readSavedData(this, Constants.SETTINGS_FILENAME);
        
        // Defaults are applied only when the file is missing or blank. If a file exists but lacks
        // a key, the matching Global field keeps whatever value it already had.
        if(fileContentSettings == null || fileContentSettings.trim().length() == 0) {
        	Global.person1Color = Color.RED;
        	Global.person2Color = Color.rgb(65, 105, 225);
        	Global.gameDifficultyType = 0;
        	Global.deviceDelayTime = 0; 
		}
		else {
			String[] settings = fileContentSettings.split(";");
	        for (String str : settings) {
	        	String[] segments = str.split(",");
	        	
	        	// Colors and numbers are parsed with Integer.valueOf, so each value must be a
	        	// decimal int, such as a signed ARGB color.
	        	if(segments[0].equals("person1_color")) Global.person1Color = Integer.valueOf(segments[1]);
	        	else if(segments[0].equals("person2_color")) Global.person2Color = Integer.valueOf(segments[1]);
	        	else if(segments[0].equals("game_difficulty_type")) Global.gameDifficultyType = Integer.valueOf(segments[1]);
	        	else if(segments[0].equals("delay_time")) Global.deviceDelayTime = Integer.valueOf(segments[1]);
	        }
	        
	        //re-correct the settings
	        if(Global.person1Color == Global.person2Color) {
	        	// Two equal player colors would make the players indistinguishable, so both are
	        	// reset to the defaults: Color.RED and rgb(65, 105, 225).
	        	Global.person1Color = Color.RED;
	        	Global.person2Color = Color.rgb(65, 105, 225);
	        }
		}
        
        // Only the first record of the one-player history is read, and its second field becomes
        // the remembered player name.
        fileContentSettings = InternalFile.readSavedData(this, Constants.ONE_PLAYER_HISTORY_FILENAME);
        
        if(fileContentSettings != null && fileContentSettings.trim().length() > 0) {
	        String[] settings = fileContentSettings.split(";");
	        if(settings != null && settings.length > 0) {
	        	String[] segments = settings[0].split(",");
	        	Global.historyOnePlayerPersonName = segments[1];
	        }
        }
        
        fileContentSettings = InternalFile.readSavedData(this, Constants.SOUND_FILENAME);
        
        if(fileContentSettings != null && fileContentSettings.trim().length() > 0) {
	        String[] settings = fileContentSettings.split(";");
	        for (String str : settings) {
	        	String[] segments = str.split(",");
	        	
	        	// Any value other than exactly "off" turns sound on. If the file is missing or
	        	// blank, Global.soundStatus keeps its current value.
	        	if(segments[0].equals("sound_status")) Global.soundStatus = !segments[1].equals("off");
	        }
        }
        
        // The icon shows the sound_settings value just read.
        loadTheSoundIcon();
	}
	
	@Override
    public void onBackPressed()
    {
		// The back key asks for confirmation through the same dialog as the Exit menu item,
		// instead of finishing at once.
		exit();
    }
}

/*
 * Shows an about screen. Its labels and return button slide in from the edges using loaded
 * animations, and each one takes the shared Global typeface. The website label becomes a tappable
 * link. Pressing the return button shakes it and plays an optional click sound, and releasing it
 * closes the screen.
 */
package com.milevan.NoghteKhat.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.milevan.NoghteKhat.Global;
import com.milevan.NoghteKhat.R;
import com.milevan.NoghteKhat.SoundPlayer;

public class AboutActivity extends MasterActivity {
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.about);
        
     // load animations
        Animation overShootFromLeft = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_left);
        Animation overShootFromRight = AnimationUtils.loadAnimation(this, R.anim.overshoot_from_right);
        Animation accelerateFromTop = AnimationUtils.loadAnimation(this, R.anim.accelerate_from_top);
        Animation accelerateFromBottom = AnimationUtils.loadAnimation(this, R.anim.accelerate_from_bottom);
        
        
        // reference to controllers
        TextView lblAppTitle = (TextView)findViewById(R.id.lblAppTitle);
        TextView lblAppVersion = (TextView)findViewById(R.id.lblAppVersion);
        TextView lblProducer = (TextView)findViewById(R.id.lblProducer);
        TextView lblProduceTime = (TextView)findViewById(R.id.lblProduceTime);
        TextView lblEmail = (TextView)findViewById(R.id.lblEmail);
        TextView lblWebsite = (TextView)findViewById(R.id.lblWebsite);
        Button btnReturn = (Button)findViewById(R.id.btnReturn);
        
        // start the animations
        lblAppTitle.setAnimation(accelerateFromTop);
        // The version label shares one Animation object with the title, so both run on the same
        // timing; the producer and email labels share one the same way.
        lblAppVersion.setAnimation(accelerateFromTop);
        lblProducer.setAnimation(overShootFromRight);
        lblProduceTime.setAnimation(overShootFromLeft);
        lblEmail.setAnimation(overShootFromRight);
        lblWebsite.setAnimation(overShootFromLeft);
        btnReturn.setAnimation(accelerateFromBottom);
        
        
        // change fonts
        lblAppTitle.setTypeface(Global.mainTypeFace);
        lblAppVersion.setTypeface(Global.mainTypeFace);
        lblProducer.setTypeface(Global.mainTypeFace);
        lblProduceTime.setTypeface(Global.mainTypeFace);
        lblEmail.setTypeface(Global.mainTypeFace);
        lblWebsite.setTypeface(Global.mainTypeFace);
        btnReturn.setTypeface(Global.mainTypeFace);
        
        
        // add clickable to label
        lblWebsite.setMovementMethod(LinkMovementMethod.getInstance()); 
        // The link text comes from a string resource. The LinkMovementMethod set above lets taps
        // on the anchor built by Html.fromHtml open the address.
        String webSite = "<a href='http://www.game-studio.example'>" + getString(R.string.website) + "</a>";
        lblWebsite.setText(Html.fromHtml(webSite));
        
        
        // add event-listener to button
        btnReturn.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				
				// set animations
				Animation animShake = AnimationUtils.loadAnimation(AboutActivity.this, R.anim.shake);
				
				// A fresh shake animation is loaded above on every touch event, even on ones
				// ignored here. Only ACTION_DOWN and ACTION_UP act, so a cancelled gesture leaves
				// the screen open.
				if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
					
					playButtonTouchSound();
					findViewById(R.id.btnReturn).startAnimation(animShake);
				}
				else if(motionEvent.getAction() == MotionEvent.ACTION_UP){
					finish();
				}
				
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs and it keeps getting the rest of the gesture, including the ACTION_UP
				// that closes the screen.
				return false;
			}
        });
	}
	
	/**
	 * The click only sounds while Global.soundStatus is on.
	 */
	private void playButtonTouchSound(){
    	if(Global.soundStatus){
			SoundPlayer.playSound(AboutActivity.this, R.raw.click_button);
		}
    }
}

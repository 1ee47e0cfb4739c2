package com.milevan.NoghteKhat;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * Plays the two bundled sounds through one shared SoundPool.
 */
public class SoundPlayer {
   public static final int BUTTON_TOUCH = R.raw.click_button;
   public static final int DRAW = R.raw.draw;
   
   private static SoundPool soundPool;
   private static HashMap<Integer, Integer> soundPoolMap;
   
   public static void initSounds(Context context) {
	   soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
	   soundPoolMap = new HashMap<>(2);
	   soundPoolMap.put(R.raw.draw, soundPool.load(context, R.raw.draw, 1));
	   soundPoolMap.put(R.raw.click_button, soundPool.load(context, R.raw.click_button, 2));
   }
    
   /**
    * Méthode statique qui permet de jouer un de vos sons en local dans votre application
    * 
    * @param context : context de votre application
    * @param soundID : id du son (ex : R.raw.draw)
    */
   public static void playSound(Context context, int soundID) {
	   // Loads both sounds on first use, so callers need not call initSounds first. The samples
	   // load in the background, so that first sound plays once its sample has loaded.
	   if(soundPool == null || soundPoolMap == null){
		   initSounds(context);
		   final int firstSampleId = soundPoolMap.get(soundID);
		   soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			   public void onLoadComplete(SoundPool pool, int sampleId, int status) {
				   if(sampleId == firstSampleId) pool.play(sampleId, 1, 1, 1, 0, 1f);
			   }
		   });
		   return;
	   }
	   float volume = 1;// whatever in the range = 0.0 to 1.0

	   // Only R.raw.draw and R.raw.click_button are mapped; any other soundID makes get return
	   // null and its unboxing throw NullPointerException.
	   soundPool.play(soundPoolMap.get(soundID), volume, volume, 1, 0, 1f);
   }
}

/*
 * Plays one of four gun-shot samples through a SoundPool that all instances share, mixing up to
 * five streams on the music stream. snipeshot sets snipeshot.mcontext before building an instance,
 * because the field loads below read it. After that, play is called with a weapon name on each
 * shot.
 */
package ru.fenviro.snipemulator;

import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;

public class playsound {

	 static boolean loaded = false;
	  /**
	   * Static, so the pool is created once at class load and kept across activity instances.
	   */
	  private static SoundPool sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
	  
	  /**
	   * Each construction loads all four samples again into the shared pool, reading
	   * snipeshot.mcontext.
	   */
	  private int ak74 = sp.load(snipeshot.mcontext, R.raw.ak74, 1);
	  private int beretta = sp.load(snipeshot.mcontext, R.raw.beretta, 1);
	  private int m4=sp.load(snipeshot.mcontext, R.raw.m4,1);
	  private int m200=sp.load(snipeshot.mcontext, R.raw.m200,1);
	  
	  public playsound(){
		  
		  sp.setOnLoadCompleteListener(new OnLoadCompleteListener() {
		      
		      @Override
		      public void onLoadComplete(SoundPool soundPool, int sampleId,
		          int status) {
		      }
		  });
		  
	  }
	  
	  
	  /**
	   * Matches the name without regard to case against the four names, so an unknown name plays
	   * nothing and a null name throws. Each sample plays at full left and right volume, priority
	   * 0, with no loop and at normal rate.
	   */
	  public void play(String soundname){
		  if(soundname.equalsIgnoreCase("ak74")){
		      sp.play(ak74, 1, 1, 0, 0, 1);
		  
		  }	      
	      if (soundname.equalsIgnoreCase("beretta")) {
	 			sp.play(beretta, 1, 1, 0, 0, 1);

	 		}	 
	      if (soundname.equalsIgnoreCase("m4")) {
	 			sp.play(m4, 1, 1, 0, 0, 1);
	 		}
	      
	      if (soundname.equalsIgnoreCase("m200")) {
	 			sp.play(m200, 1, 1, 0, 0, 1);
	 		}
	      
	   }

}

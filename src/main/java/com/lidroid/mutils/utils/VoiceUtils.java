/*
 * Adjusts and reads the media (music) stream volume through the system AudioManager, reached via
 * the application that MUtils.getMUtils() returns. getVoiceUtils hands out one lazily created
 * shared instance, which holds no state; each method looks up the AudioManager afresh.
 */
package com.lidroid.mutils.utils;

import android.content.Context;
import android.media.AudioManager;

import com.lidroid.mutils.MUtils;

public class VoiceUtils {

	private static VoiceUtils voiceUtils;
	
	/**
	 * Creates the shared instance on the first call and returns that same one after that.
	 */
	public static VoiceUtils getVoiceUtils(){
		if(voiceUtils==null){
			voiceUtils  = new VoiceUtils();
		}
		return voiceUtils;
	}
	
	public void voiceUP(){
		AudioManager audioManager = (AudioManager)MUtils.getMUtils().getApplication().getSystemService(Context.AUDIO_SERVICE);
		int oldvoicenum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// FLAG_SHOW_UI: each change shows the system volume panel.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldvoicenum+1, AudioManager.FLAG_SHOW_UI);
	}
	
	public void voiceDown(){
		AudioManager audioManager = (AudioManager)MUtils.getMUtils().getApplication().getSystemService(Context.AUDIO_SERVICE);
		int oldvoicenum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Steps one volume index down from the current value, mirroring voiceUP.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, oldvoicenum-1, AudioManager.FLAG_SHOW_UI);
	}
	
	public void setNowVoiceNum(int num){
		AudioManager audioManager = (AudioManager)MUtils.getMUtils().getApplication().getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, num, AudioManager.FLAG_SHOW_UI);
	}
	
	public int getNowVoiceNum(){
		AudioManager audioManager = (AudioManager)MUtils.getMUtils().getApplication().getSystemService(Context.AUDIO_SERVICE);
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}

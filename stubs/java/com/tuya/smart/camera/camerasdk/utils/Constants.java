// Stand-in for the Tuya camera SDK's utility constants: routing sound to the loudspeaker.
package com.tuya.smart.camera.camerasdk.utils;

import android.content.Context;
import android.media.AudioManager;

public class Constants {
    public static void changeToSpeaker(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_NORMAL);
        audio.setSpeakerphoneOn(true);
    }
}

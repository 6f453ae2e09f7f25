/*
 * Plays a short tone for a photo capture or a recording through one shared instance. getInstance
 * builds that instance lazily under a lock. playAudioFile first checks the ringer mode, then picks
 * the tone and its length from the type.
 */
package com.cymedex.smartaquariumpro.ys;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Plays the short shutter and record tones, only when the ringer is in normal mode.
 */
public class AudioPlayUtil {

    public static final int CAPTURE_SOUND = 1;
    public static final int RECORD_SOUND = 2;

    private static AudioPlayUtil instance;
    private final AudioManager audioManager;
    private final ToneGenerator toneGenerator;

    private AudioPlayUtil(Application application) {
        audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
        // The generator plays on the music stream at volume 80 on ToneGenerator's 0–100 scale, and
        // one generator is reused for every tone.
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) {
            instance = new AudioPlayUtil(application);
        }
        return instance;
    }

    public void playAudioFile(int type) {
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        // A type other than CAPTURE_SOUND or RECORD_SOUND plays nothing: a capture gives a 100 ms
        // beep and a recording a 200 ms acknowledge tone.
        if (type == CAPTURE_SOUND) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 100);
        } else if (type == RECORD_SOUND) {
            toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK, 200);
        }
    }
}

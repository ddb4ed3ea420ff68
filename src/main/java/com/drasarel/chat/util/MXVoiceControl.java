package com.drasarel.chat.util;

import android.app.Activity;
import android.media.AudioManager;

/**
 * Switches voice playback between the loudspeaker and the earpiece.
 */
public class MXVoiceControl {

    /**
     * Plays through the earpiece (call mode, speaker off). With an activity, its volume keys then
     * set the call volume.
     */
    public static void openEarphone(Activity activity, AudioManager audioManager) {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * Plays through the loudspeaker (normal mode, speaker on). With an activity, its volume keys
     * then set the media volume.
     */
    public static void openSpeaker(Activity activity, AudioManager audioManager) {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }
}

/*
 * Process-wide SoundPool wrapper. getInstance builds one instance on its first call, using that
 * call's context, and returns that instance afterward, ignoring later contexts. The pool is built
 * with game and sonification AudioAttributes on Lollipop and newer, or with the legacy constructor
 * on music streams before that; both allow five streams at once. loadSound registers a raw
 * resource and returns its sample id, which playSound plays once at full volume.
 */
package com.selrorel.camerasamsung.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public final class SoundManager {
    private Context              context;
    private SoundPool            soundPool;
    private static SoundManager  instance;
    private int                  streamId;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void createSoundPoolApi21() {
        final AudioAttributes audioAttrs = new AudioAttributes
               .Builder()
               .setUsage(AudioAttributes.USAGE_GAME)
               .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
               .build();
        soundPool = new SoundPool.Builder()
               .setAudioAttributes(audioAttrs)
               .setMaxStreams(5)
               .build();
    }

    @SuppressWarnings("deprecation")
    private void createSoundPoolLegacy() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    private SoundManager(Context context){
        this.context = context;
        initSoundPool();
    }


    public static SoundManager getInstance(Context context){
        if (instance == null){
            instance = new SoundManager(context);
        }
        return instance;
    }

    private void initSoundPool(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            createSoundPoolApi21();
        else
            createSoundPoolLegacy();
    }

    public int loadSound(int soundLink){
        return soundPool.load(context, soundLink, 1);
    }

    // returns the id of the last started stream
    public int playSound(int soundId){
        // Ids of zero or less are skipped and the previous stream id is returned (0 before any
        // play), and play itself yields 0 when it fails.
        if (soundId > 0)
            streamId = soundPool.play(soundId, 1, 1, 1, 0, 1f);
        return streamId;
    }
}

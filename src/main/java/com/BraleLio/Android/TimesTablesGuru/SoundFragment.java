/*
 * A headless, retained fragment that owns a SoundPool of ten effects and plays them by index 1 to
 * 10. onCreate builds the pool for the platform level, installs a SoundLoadListener and starts the
 * loads; that listener fills loadedSounds and soundsReady and notifies the attached activity
 * through SoundsReadyListener. The host activity must implement SoundsReadyListener, because
 * onAttach casts it. playSound may be called before loading finishes, and it then plays only
 * samples already reported loaded.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SoundFragment extends Fragment
{
    private SoundPool soundPool = null;
    /**
     * Maps the app's sound index (1 to 10) to the sample ID that SoundPool.load returned for it.
     */
    private SparseIntArray soundIds = new SparseIntArray();

    /**
     * Sample IDs whose load completed with success status; written by SoundLoadListener.
     */
    List<Integer> loadedSounds = new ArrayList<Integer>();

    boolean soundsReady = false;

    SoundsReadyListener listener = null;

    /**
     * True once every mapped sample ID appears in loadedSounds; also true when nothing has been
     * mapped yet, because the loop never runs.
     */
    final boolean allSoundsLoaded()
    {
        boolean loaded = true;

        for (int index = 0; index < soundIds.size(); index++)
        {
            int sound = soundIds.valueAt(index);

            if (!loadedSounds.contains(sound))
            {
                loaded = false;
                break;
            }
        }

        return loaded;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPool21()
    {
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();

        soundPool = new SoundPool.Builder().setAudioAttributes(attributes).setMaxStreams(3).build();
    }

    public void playSound(int soundIndex)
    {
        int soundHandle = soundIds.get(soundIndex);

        // Plays at full volume on both channels, priority 1, no loop, normal rate; before all
        // loads finish, only samples already in loadedSounds are played.
        if (soundsReady || loadedSounds.contains(soundHandle))
            soundPool.play(soundHandle, 1, 1, 1, 0, 1);
    }

    /**
     * The order of these calls fixes the index-to-sound mapping used by playSound; each load is
     * asynchronous and its completion goes to SoundLoadListener.
     */
    public void loadSounds(Activity activity)
    {
        soundIds.put(1, soundPool.load(activity, R.raw.correct, 1));
        soundIds.put(2, soundPool.load(activity, R.raw.wrong1, 1));
        soundIds.put(3, soundPool.load(activity, R.raw.wrong2, 1));
        soundIds.put(4, soundPool.load(activity, R.raw.wrong3, 1));
        soundIds.put(5, soundPool.load(activity, R.raw.applause1, 1));
        soundIds.put(6, soundPool.load(activity, R.raw.applause2, 1));
        soundIds.put(7, soundPool.load(activity, R.raw.invite, 1));
        soundIds.put(8, soundPool.load(activity, R.raw.achievement, 1));
        soundIds.put(9, soundPool.load(activity, R.raw.engaged, 1));
        soundIds.put(10, soundPool.load(activity, R.raw.start, 1));
    }

    protected void createLegacySoundPool()
    {
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
    }

    public boolean isSoundsReady()
    {
        return soundsReady;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Runs again for each new activity instance, so readiness reaches the current host; throws
        // ClassCastException if the activity does not implement SoundsReadyListener.
        listener = (SoundsReadyListener)activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A retained fragment is not recreated on configuration changes, so the pool and its
        // loaded samples are kept instead of being loaded again.
        setRetainInstance(true);

        // SoundPool.Builder with AudioAttributes exists only from API 21; older devices use the
        // legacy constructor with the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            createSoundPool21();
        else
            createLegacySoundPool();

        // Installed before any load starts so no completion event is missed.
        soundPool.setOnLoadCompleteListener(new SoundLoadListener(this));
        loadSounds(getActivity());
    }

    @Override
    public void onDestroy()
    {
        // Frees the pool's native resources; playSound needs the pool, so it must not run after
        // this.
        soundPool.release();
        soundPool = null;

        super.onDestroy();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Returning null gives this fragment no layout of its own.
        return null;
    }
}

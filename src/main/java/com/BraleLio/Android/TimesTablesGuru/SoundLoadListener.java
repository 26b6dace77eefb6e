/*
 * Receives SoundPool load results for one SoundFragment, recording each loaded sample, recomputing
 * readiness and notifying the host once every mapped sample has loaded.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.media.SoundPool;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    final SoundFragment fragment;

    SoundLoadListener(SoundFragment _soundFragment)
    {
        fragment = _soundFragment;
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
    {
        // Status 0 means success; a failed sample is never recorded, so soundsReady stays false.
        if (status == 0)
        {
            fragment.loadedSounds.add(sampleId);
            fragment.soundsReady = fragment.allSoundsLoaded();

            if (fragment.soundsReady)
                fragment.listener.onSoundsReady();
        }
    }
}

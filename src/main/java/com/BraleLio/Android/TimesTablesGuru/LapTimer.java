/*
 * Keeps named lap timers in GameState.records and drives a GameProgressView for each. The entry
 * under "" collects the player's lap times. The entry under "Best" is filled with the stored best
 * run and replayed by posting TickTask on a Handler at each recorded lap time. loadLapTimes must
 * run before the other static calls, since it sets bestTime and creates the "" entry that
 * saveIfFaster reads. The static bestTime is shared across all timers and compared against each
 * finished run.
 */
package com.BraleLio.Android.TimesTablesGuru;

import android.os.Handler;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;

import java.util.Random;

public class LapTimer {
    private static Random random = new Random();
    private static int counter = 0;
    private static LapTimer instance = null;
    /**
     * Long.MAX_VALUE when no stored run exists, so any time is faster and the first save inserts.
     */
    private static long bestTime;
    private static String bestKey = "Best";


    /**
     * new Handler() binds to the Looper of the constructing thread, which is where TickTask then
     * runs.
     */
    private Handler handler = new Handler();
    private Runnable tickTask = new TickTask(this);
    private String name;
    private int level;
    private long startTime;
    private boolean running;
    private boolean ended;
    /**
     * Current position of the progress bar cursor.
     */
    int index = 0;
    /**
     * Milliseconds since startTime, one slot per lap. The last slot (19 when the length is 20)
     * holds the total time that saveIfFaster writes and loadLapTimes reads back as bestTime.
     */
    long[] lapTimes = new long[20];
    private int color;

    private GameProgressView progressView;

    public LapTimer(String name, int level, int color) {
        this.name = name;
        this.level = level;
        this.color = color;
    }

    /**
     * Returns the timer registered under name. A new one gets the last entry of
     * ThemeColors.colors; an existing one keeps its level and color.
     */
    public static LapTimer obtain(String name, int level) {
        LapTimer record = GameState.records.get(name);
        if (record == null) {
            int color = ThemeColors.colors[ThemeColors.colors.length - 1];
            record = new LapTimer(name, level, color);
            GameState.records.put(name, record);
        }
        return record;
    }

    /**
     * An out-of-range index falls back to 0. The color field stores the value from
     * ThemeColors.colors, not the index. Unlike obtain, this updates an existing timer.
     */
    public static LapTimer obtainWithColor(String name, int level, int colorIndex) {
        if (colorIndex < 0 || colorIndex >= ThemeColors.colors.length)
            colorIndex = 0;
        int color = ThemeColors.colors[colorIndex];
        LapTimer record = GameState.records.get(name);
        if (record == null) {
            record = new LapTimer(name, level, color);
            GameState.records.put(name, record);
        } else {
            record.color = color;
            record.level = level;
        }
        return record;
    }

    /**
     * Clears every timer, recreates the "" timer in the profile's color and reads the stored times
     * for this level; GameState.profile must be set. The best run is shown as a second timer only
     * for fast games, but bestTime is set whenever stored times exist.
     */
    public static void loadLapTimes(int level, boolean isFastGame)
    {
        clearAll();

        long[] lapTimes;
        int colorIndex = GameState.profile.progressColor;
        obtainWithColor("", level, colorIndex);
        lapTimes = AppDataStore.loadProgress(GameState.profile.userId, level);
        if(lapTimes != null) {
            bestTime = lapTimes[lapTimes.length-1];
            if(isFastGame) {
                // colorIndex+1 past the end of ThemeColors.colors falls back to index 0 inside
                // obtainWithColor.
                LapTimer bestRecord = obtainWithColor(bestKey, level, colorIndex+1);
                bestRecord.setLapTimes(lapTimes);

            }
        }
        else {
            bestTime = Long.MAX_VALUE;
        }
    }

    /**
     * Needs the "" timer from loadLapTimes. The total goes in slot 19, and insert is chosen when
     * bestTime is still Long.MAX_VALUE, meaning no stored row exists.
     */
    public static void saveIfFaster(long elapsedTime) {
        if (isFasterThanBest(elapsedTime)) {
            LapTimer record = GameState.records.get("");
            record.setLapTime(19, elapsedTime);
            record.save(bestTime == Long.MAX_VALUE);
        }
    }

    /**
     * The cursor moves only while a view is attached; without one, the call changes nothing.
     */
    void setProgressIndex(int index) {
        if (progressView != null) {
            progressView.setProgress(index);
            this.index = index;
        }
    }

    public static void recordLapFor(String name, int lap){
        LapTimer timer = GameState.records.get(name);
        if (timer != null) {
            timer.recordLap(lap);
        }
    }

    /**
     * Strictly less, so an equal time does not count as faster.
     */
    public static boolean isFasterThanBest(long elapsedTime) {
        return elapsedTime < bestTime;
    }

    public static void setStartTimeForAll(long startTime) {
        for (LapTimer record : GameState.records.values()) {
            record.startTime = startTime;
        }
    }

    public static long getBestTime() {
        return bestTime;
    }

    public static void scheduleBest() {
        LapTimer best = GameState.records.get(LapTimer.bestKey);
        if (best != null)
            best.scheduleTick();
    }

    public static void stopAll() {
        for (LapTimer record : GameState.records.values()) {
            record.stop();
        }
    }

    /**
     * Stops every Handler and detaches every view before emptying the map, so no pending tick
     * fires for a removed timer.
     */
    public static void clearAll() {
        if (GameState.records.size() > 0) {
            stopAll();
            for (LapTimer record : GameState.records.values()) {
                record.setProgressView(null);
                record.ended = false;
            }
            GameState.records.clear();
        }
    }

    public GameProgressView getProgressView() {
        return progressView;
    }

    /**
     * Lap is 1-based: lap 1 writes slot 0 and moves the cursor to 1. Laps outside
     * 1..lapTimes.length are ignored.
     */
    public void recordLap(int lap) {
        long lapTime = System.currentTimeMillis() - startTime;
        int slot = lap - 1;
        if (slot >= 0 && slot < lapTimes.length) {
            lapTimes[slot] = lapTime;
            setProgressIndex(lap);
        }
    }

    /**
     * lapTimeId is not range-checked, so an index outside the array throws.
     */
    public void setLapTime(int lapTimeId, long lapTime) {
        lapTimes[lapTimeId] = lapTime;
    }

    /**
     * The bar gets one segment per lap slot (20 by default, or the length of an array given to
     * setLapTimes) and is redrawn at the current cursor.
     */
    public void setProgressView(GameProgressView progressView) {
        this.progressView = progressView;
        if (progressView != null) {

            int segmentCount = lapTimes != null ? lapTimes.length : 0;
            progressView.setSegments(segmentCount, this.color);
            progressView.setProgress(index);
        }
    }

    public void save(boolean insert) {
        if (insert) {
            AppDataStore.saveProgress(GameState.profile.userId, level, lapTimes);
        } else {
            AppDataStore.updateProgress(GameState.profile.userId, level, lapTimes);
        }
    }

    public void setLapTimes(long[] lapTimes) {
        this.lapTimes = lapTimes;
    }

    public int getColor() {
        return color;
    }

    public void start() {
        startTime = System.currentTimeMillis();
        running = true;
        scheduleTick();
    }

    /**
     * The delay is the target lap time minus the time already elapsed. With the cursor at 3,
     * lapTimes[3] at 9000 and 7000 ms gone, the tick is posted in 2000 ms; an overdue lap is
     * clamped to 0. Past the last slot, a running timer restarts its clock and waits lapTimes[0],
     * while a stopped one schedules nothing.
     */
    public void scheduleTick() {
        if (lapTimes != null) {
            long delay;
            if (index >= lapTimes.length) {
                if (running) {
                    delay = lapTimes[0];
                    startTime = System.currentTimeMillis();
                } else {
                    return;
                }
            } else {
                delay = lapTimes[index];
            }
            delay -= System.currentTimeMillis() - startTime;
            if (delay < 0) {
                delay = 0;
            }
            handler.postDelayed(tickTask, delay);
        }
    }

    public void stop() {
        handler.removeCallbacks(tickTask);
        running = false;
    }

}

// Stand-in for Google Play Games: the achievements a load returned, copied from the local store.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AchievementBuffer implements Iterable<Achievement> {
    private final List<Achievement> achievements = new ArrayList<>();

    AchievementBuffer(Iterable<Achievement> source) {
        for (Achievement stored : source) {
            Achievement copy = new Achievement(stored.id);
            copy.steps = stored.steps;
            copy.state = stored.state;
            achievements.add(copy);
        }
    }

    @Override
    public Iterator<Achievement> iterator() {
        return achievements.iterator();
    }

    public void release() {
        achievements.clear();
    }
}

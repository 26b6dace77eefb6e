/*
 * Unit checks of the rules that the screens rely on. They cover QuestionDeck's round trip through
 * bytes and the order in which it repeats unanswered questions, how often TriangularPicker gives a
 * zero, and LapTimer keeping one best-time row. They also cover GameDatabase's filters, replace
 * and delete, and UserOptionsFragment.clampAndSave pulling pro-only options back. Each test that
 * uses the database opens its own GameDatabase on the Robolectric application and closes it when
 * done.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;

import com.BraleLio.Android.TimesTablesGuru.storage.AppDataStore;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;
import com.BraleLio.Android.TimesTablesGuru.storage.GameRecord;
import com.BraleLio.Android.TimesTablesGuru.storage.ProgressRecord;
import com.BraleLio.Android.TimesTablesGuru.storage.UserProfile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the quiz, the lap timers, the hall of fame and the options rest on. */
public class RulesTest extends AppTestBase {

    /**
     * Returns a new helper on each call, which the caller must close.
     */
    private GameDatabase db() {
        return new GameDatabase(RuntimeEnvironment.getApplication());
    }

    private static List<Long> ids(List<ProgressRecord> rows) {
        List<Long> ids = new ArrayList<>();
        for (ProgressRecord p : rows) ids.add(p.progressId);
        // Sorting makes comparisons independent of the order in which queryProgress returns rows.
        Collections.sort(ids);
        return ids;
    }

    @Test
    public void deckTravelsAsBytesAndRepeatsUnansweredQuestions() {
        GameState.profile = new UserProfile("Deck");
        // The deck uses 6 and 8 while the copy starts at 2 and 2, so equal limits afterwards prove
        // that restoreFromBytes overwrote them.
        QuestionDeck deck = new QuestionDeck(6, 8);
        deck.startLimitedSession();
        QuestionDeck copy = new QuestionDeck(2, 2);
        copy.restoreFromBytes(deck.toBytes());
        assertEquals(6, copy.getLeftLimit());
        assertEquals(8, copy.getRightLimit());
        for (int i = 0; i < QuestionDeck.MAX_QUESTIONS; i++) {
            assertEquals(deck.questions[i].left, copy.questions[i].left);
            assertEquals(deck.questions[i].right, copy.questions[i].right);
            // The product is checked as left times right, so a product out of step with its two
            // factors fails.
            assertEquals(deck.questions[i].left * deck.questions[i].right, copy.questions[i].product);
        }

        for (int i = 0; i < QuestionDeck.MAX_QUESTIONS; i++) {
            Question q = deck.nextQuestion();
            assertSame(deck.questions[i], q);
            // On the first pass, every question except indexes 3 and 7 is marked answered.
            q.answered = i != 3 && i != 7;
        }
        // After the first pass, the deck deals the unanswered questions in index order and cycles
        // through them until each is answered.
        assertSame(deck.questions[3], deck.nextQuestion());
        assertSame(deck.questions[7], deck.nextQuestion());
        assertSame(deck.questions[3], deck.nextQuestion());
        deck.questions[3].answered = true;
        assertSame(deck.questions[7], deck.nextQuestion());
        deck.questions[7].answered = true;
        // Once none is left unanswered, the next question is the one at index 19.
        assertSame(deck.questions[19], deck.nextQuestion());

        // Small limits still deal a zero after a run of three.
        TriangularPicker picker = new TriangularPicker();
        int zeros = 0;
        for (int i = 0; i < 400; i++) if (picker.pickIndex(2) == 0) zeros++;
        assertTrue(zeros > 3);
    }

    @Test
    public void bestTimeIsInsertedOnceThenUpdated() {
        storeUser("Lap");
        startApp();
        long user = GameState.profile.userId;
        // Loads level 4 for the current user. With no stored row, any time below Long.MAX_VALUE
        // counts as faster.
        LapTimer.loadLapTimes(4, true);
        assertTrue(LapTimer.isFasterThanBest(Long.MAX_VALUE - 1));
        LapTimer.saveIfFaster(5000);
        long[] stored = AppDataStore.loadProgress(user, 4);
        // The saved progress array has 20 entries, with the best time in the last slot, index 19.
        assertEquals(20, stored.length);
        assertEquals(5000, stored[19]);

        LapTimer.loadLapTimes(4, true);
        // The slower time of 6000 neither counts as faster nor replaces 5000. The faster time of
        // 4000 updates the same row, and the length stays 20.
        assertFalse(LapTimer.isFasterThanBest(6000));
        LapTimer.saveIfFaster(6000);
        assertEquals(5000, AppDataStore.loadProgress(user, 4)[19]);
        LapTimer.saveIfFaster(4000);
        stored = AppDataStore.loadProgress(user, 4);
        assertEquals(20, stored.length);
        assertEquals(4000, stored[19]);
    }

    @Test
    public void databaseFiltersReplacesAndDeletes() {
        GameDatabase db = db();
        long ann = db.insertUser(new UserProfile("Ann")).userId;
        long bob = db.insertUser(new UserProfile("Bob")).userId;
        GameRecord old = new GameRecord(ann, 5, 5, 9000, 50);
        // Moving this game 8 days back puts it outside the 7-day window of 604800000 ms used
        // below, so that filter finds 3 of the 4 games.
        old.gameDate -= 8 * 86400000L;
        db.insertGame(old);
        db.insertGame(new GameRecord(ann, 4, 4, 9000, 40));
        db.insertGame(new GameRecord(ann, 4, 6, 9000, 30));
        db.insertGame(new GameRecord(bob, 4, 4, 9000, 20));
        // -1 switches a filter off. The filters are user, period and limit, and the limit filter
        // of 4 matches the two 4 by 4 games.
        assertEquals(3, db.findGames(ann, -1, -1).size());
        assertEquals(3, db.findGames(-1, 604800000L, -1).size());
        assertEquals(2, db.findGames(-1, -1, 4).size());
        List<GameRecord> one = db.findGames(ann, 604800000L, 4);
        assertEquals(1, one.size());
        assertEquals(40, one.get(0).rating, 0);

        db.insertProgressDurations(ann, 4, new long[]{3, 5, 9});
        db.insertProgressDurations(bob, 4, new long[]{8});
        List<Long> before = ids(db.queryProgress(ann, 4));
        // Writing the same number of durations keeps the row ids as before, and the rows come back
        // as 2, 4, 7, in ascending duration.
        db.replaceProgress(ann, 4, new long[]{4, 2, 7});
        ArrayList<ProgressRecord> rows = db.queryProgress(ann, 4);
        assertEquals(before, ids(rows));
        assertEquals(2, rows.get(0).duration);
        assertEquals(7, rows.get(2).duration);
        // A shorter array leaves only two rows, the second holding 6.
        db.replaceProgress(ann, 4, new long[]{1, 6});
        rows = db.queryProgress(ann, 4);
        assertEquals(2, rows.size());
        assertEquals(6, rows.get(1).duration);

        // This user had no rows at level 5, so the replace adds one.
        db.replaceProgress(ann, 5, new long[]{7});
        assertEquals(7, db.queryProgress(ann, 5).get(0).duration);

        // Removes the user, their games and their progress; the other user's game and progress
        // stay. queryProgress answers null, not an empty list, when nothing matches.
        db.deleteUserData(ann);
        assertTrue(db.findGames(ann, -1, -1).isEmpty());
        assertNull(db.queryProgress(ann, 4));
        assertEquals(1, db.findGames(-1, -1, -1).size());
        assertNotNull(db.queryProgress(bob, 4));
        assertNull(db.findUserByName("Ann"));
        db.close();
    }

    @Test
    public void billingWithoutProPullsOptionsBack() {
        storeUser("Clamp");
        startApp();
        UserProfile p = GameState.profile;
        p.leftLimit = 12;
        p.rightLimit = 15;
        p.level = 16;
        p.theme = 3;
        // With vibration on, pro counts as owned, so the high values are kept and the call returns
        // true; with both flags off, nothing is pulled back either.
        GameState.vibrationEnabled = true;
        GameState.musicEnabled = true;
        assertTrue(UserOptionsFragment.clampAndSave());
        GameState.vibrationEnabled = false;
        GameState.musicEnabled = false;
        assertTrue(UserOptionsFragment.clampAndSave());
        assertEquals(12, p.leftLimit);

        // Music on with vibration off is the only case that clamps. Limits and level drop to 9,
        // theme drops to 0, and the call returns false; run again on the clamped values, it
        // returns true.
        GameState.musicEnabled = true;
        assertFalse(UserOptionsFragment.clampAndSave());
        UserProfile saved = AppDataStore.loadUsers().get(0);
        for (UserProfile u : new UserProfile[]{p, saved}) {
            assertEquals(9, u.leftLimit);
            assertEquals(9, u.rightLimit);
            assertEquals(9, u.level);
            assertEquals(0, u.theme);
        }
        assertTrue(UserOptionsFragment.clampAndSave());
    }
}

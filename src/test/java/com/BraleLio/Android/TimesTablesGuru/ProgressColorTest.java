/*
 * Checks that the options' LineColorPicker draws the ThemeColors palette as eight equal cells,
 * that a tap on one cell saves its index as the user's progressColor, and that the next test
 * game's LapTimer takes that colour. Native graphics mode lets draw fill a real bitmap whose
 * pixels can be read.
 */
package com.BraleLio.Android.TimesTablesGuru;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.BraleLio.Android.Library.LineColorPicker;
import com.BraleLio.Android.TimesTablesGuru.storage.GameDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The options' colour picker and the player's progress bar colour. */
public class ProgressColorTest extends AppTestBase {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedColourColoursTheNextGame() {
        storeUser("Colour");
        startApp();
        home(R.id.button_user_options);
        UserOptionsFragment options = fragment(UserOptionsFragment.class);
        LineColorPicker picker = (LineColorPicker) options.getView().findViewById(R.id.progress_color_picker);
        // Sampling at (i + 0.5) * cell hits the centre of cell i. For example, a 400-pixel picker
        // gives cells 50 wide, and cell 2 is read at x = 125.
        float cell = picker.getWidth() / 8f;
        Bitmap bitmap = Bitmap.createBitmap(picker.getWidth(), picker.getHeight(), Bitmap.Config.ARGB_8888);
        picker.draw(new Canvas(bitmap));
        for (int i = 0; i < 8; i++) {
            assertEquals(ThemeColors.colors[i], bitmap.getPixel((int) ((i + 0.5f) * cell), picker.getHeight() / 2));
        }

        // Adding 3 modulo 8 always picks a different cell from the current one, for example 6
        // becomes (6 + 3) % 8 = 1, so the saved value cannot match by chance.
        int picked = (GameState.profile.progressColor + 3) % 8;
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down event followed by an up event at the cell's centre makes a tap on that cell.
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (picked + 0.5f) * cell, 5, 0));
        }
        click(options, R.id.dialog_back);
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        // The choice is checked in the database after back closes options, not only in memory.
        assertEquals(picked, db.findUserByName("Colour").progressColor);
        db.close();

        home(R.id.button_start_test);
        LapTimer player = GameState.records.get("");
        assertNotNull(player.getProgressView());
        assertEquals(ThemeColors.colors[picked], player.getColor());
    }
}

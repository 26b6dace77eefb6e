/*
 * Implements y with fixed results: b always returns true, a(View) always returns 0, and both void
 * a overloads ignore their arguments.
 */
package android.support.v4.d;

import android.graphics.Paint;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.view.View;

import java.util.WeakHashMap;

class m implements y {
    WeakHashMap<View, ViewPropertyAnimatorCompat> a;

    @Override
    public boolean b(View view) {
        return true;
    }

    @Override
    public void a(View view, boolean z) {
    }

    @Override
    public void a(View view, int i, Paint paint) {
    }

    @Override
    public int a(View view) {
        return 0;
    }

    m() {
        this.a = null;
    }
}

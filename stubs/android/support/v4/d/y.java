// Stand-in for the support library's view-compat interface that m implements.
package android.support.v4.d;

import android.graphics.Paint;
import android.view.View;

interface y {
    boolean b(View view);

    void a(View view, boolean z);

    void a(View view, int i, Paint paint);

    int a(View view);
}

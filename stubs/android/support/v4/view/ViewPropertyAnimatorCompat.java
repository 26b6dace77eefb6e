// Stand-in for the support library's ViewPropertyAnimatorCompat: a type only.
package android.support.v4.view;

/**
 * Unlike the support library class, this stub has no animation methods such as alpha or
 * setDuration.
 */
public class ViewPropertyAnimatorCompat {
}

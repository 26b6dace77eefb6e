// Stand-in for the Google+ Person model: a type only.
package com.google.android.gms.plus.model.people;

/**
 * No methods, unlike Google+'s Person.
 */
public interface Person {
}

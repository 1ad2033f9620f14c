/*
 * Holds a single public static boolean flag that starts false.
 */
package com.renreria.db;

public class AppDate {
    public static boolean isSpecial = false;
}

/*
 * Replacement for AndroidSwipeLayout's Attributes, written for this project: the swipe adapter's
 * mode. Single: opening one row closes the row that was open.
 */
package com.daimajia.swipe.util;

public class Attributes {

    public enum Mode {
        Single
    }
}

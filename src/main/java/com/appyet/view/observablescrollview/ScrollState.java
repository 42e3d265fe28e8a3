/*
 * The direction a gesture moved the content between touch-down and release.
 */
package com.appyet.view.observablescrollview;

public enum ScrollState {
    STOP, UP, DOWN
}

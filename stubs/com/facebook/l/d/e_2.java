// Stand-in for Fresco's resize options (named as the app's code names it): a target width and height.
package com.facebook.l.d;

public class e_2 {
    public final int width;
    public final int height;

    public e_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}

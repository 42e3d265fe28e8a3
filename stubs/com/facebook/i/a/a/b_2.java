// Stand-in for Fresco's entry point (named as the app's code names it): hands out controller builders.
package com.facebook.i.a.a;

import com.facebook.i.c.e_2;

public class b_2 {
    public static e_2 a() {
        return new e_2();
    }
}

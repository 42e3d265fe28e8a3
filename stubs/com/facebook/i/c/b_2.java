// Stand-in for a Fresco drawee controller (named as the app's code names it): the image requests it shows.
package com.facebook.i.c;

public class b_2 {
    public final com.facebook.l.o.b_2[] requests;

    public b_2(com.facebook.l.o.b_2[] requests) {
        this.requests = requests;
    }
}

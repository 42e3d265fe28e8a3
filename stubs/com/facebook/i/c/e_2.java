// Stand-in for a Fresco controller builder (members named as the app's code names them).
package com.facebook.i.c;

public class e_2 {
    public boolean n;
    public b_2 q;
    private com.facebook.l.o.b_2[] requests;

    public e_2 a(com.facebook.l.o.b_2[] requests) {
        this.requests = requests;
        return this;
    }

    public b_2 a() {
        return new b_2(requests);
    }
}

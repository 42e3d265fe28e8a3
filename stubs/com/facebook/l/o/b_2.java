// Stand-in for Fresco's image request (named as the app's code names it): a source Uri and a resize size.
package com.facebook.l.o;

import android.net.Uri;
import com.facebook.l.d.e_2;

public class b_2 {
    public final Uri uri;
    public final e_2 size;

    public b_2(Uri uri, e_2 size) {
        this.uri = uri;
        this.size = size;
    }
}

// Stand-in for Fresco's SimpleDraweeView: an ImageView that keeps its controller and loads asset Uris itself.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;
import com.facebook.i.c.b_2;
import java.io.IOException;
import java.io.InputStream;

public class SimpleDraweeView extends ImageView {
    private b_2 controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public b_2 getController() {
        return controller;
    }

    public void setController(b_2 controller) {
        this.controller = controller;
    }

    @Override
    public void setImageURI(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if ("asset".equals(scheme) || "assets".equals(scheme)) {
            // authority + path without the leading slashes: "assets://a/b.png" and "asset:///a/b.png" both open "a/b.png"
            try (InputStream in = getContext().getAssets().open(uri.getSchemeSpecificPart().replaceFirst("^/+", ""))) {
                setImageBitmap(BitmapFactory.decodeStream(in));
                return;
            } catch (IOException e) {
                // not an asset: let the platform try
            }
        }
        super.setImageURI(uri);
    }
}

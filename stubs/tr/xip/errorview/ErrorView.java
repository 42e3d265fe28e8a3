// Stand-in for the ErrorView library: a LinearLayout holding a subtitle line whose colour can be set.
package tr.xip.errorview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ErrorView extends LinearLayout {
    private final TextView subtitle;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitle = new TextView(context);
        addView(subtitle);
    }

    public void setSubtitleColor(int color) {
        subtitle.setTextColor(color);
    }
}

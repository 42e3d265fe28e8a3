package common.util.text;

import android.content.Context;

public class TextResolver {
    /**
     * The string resource the text names, or the text itself when it names none.
     */
    public static CharSequence resolve(Context context, String text) {
        int id = context.getResources().getIdentifier(text, "string", context.getPackageName());
        return id == 0 ? text : context.getString(id);
    }
}

package app.web.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.TypedValue;

import com.appyet.context.ApplicationContext;
import com.mror.o.R;

/**
 * Base of the app's list fragments: holds the application and the list's hooks.
 */
public abstract class BaseFragment extends Fragment {
    public ApplicationContext app;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        app = (ApplicationContext) context.getApplicationContext();
    }

    /**
     * The action bar height in px, from the theme's actionBarSize.
     */
    public int getToolbarHeight() {
        TypedValue value = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
    }

    public abstract void onListBottom();

    public abstract void onListCleared();

    public abstract void onListHidden();

    public abstract void onListRefreshed();

    public abstract void onListTop();
}

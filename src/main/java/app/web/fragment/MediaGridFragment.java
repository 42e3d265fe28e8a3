/*
 * Shows the media entries of one module as a three-column image grid with a title under each cell.
 * onCreate caches the application and activity and sizes image requests from the screen width.
 * onViewCreated reads the module id from the arguments, finds the metadata module with the same
 * guid and turns its media rows into MediaItems. onActivityCreated then wires the grid, the header
 * spacer, pull-to-refresh, the ad banner and a MediaAdapter over that same list, so it relies on
 * the support Fragment calling these methods in that order. Scroll callbacks hide or show the
 * activity toolbar and allow refresh only when the grid is at its top.
 */
package app.web.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.data.Module;
import com.appyet.metadata.MetadataModule;
import com.appyet.metadata.MetadataModuleMedia;
import com.appyet.view.MultiSwipeRefreshLayout;
import com.appyet.view.ObservableHeaderGridView;
import com.appyet.view.observablescrollview.ObservableScrollViewCallbacks;
import com.appyet.view.observablescrollview.ScrollState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.mror.o.R;

import common.ui.util.TextResolver;
import app.web.callback.BackHandler;
import app.web.model.AdPlacement;
import app.web.data.media.MediaItem;
import app.web.data.media.MediaList;
import app.web.util.ErrorLogger;
import app.web.manager.ActivityTheme;
import app.web.manager.AdManager;
import app.web.manager.ImageUrlResolver;
import app.web.manager.ModuleStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tr.xip.errorview.ErrorView;

/**
 * Registers itself as the grid's scroll callbacks, the swipe layout's refresh listener and a back
 * handler, so the toolbar, the refresh spinner and the ad manager all respond to this one
 * fragment.
 */
public class MediaGridFragment extends Fragment implements ObservableScrollViewCallbacks, BackHandler, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Shown in a cell whenever its image link does not start with "http" or building the image
     * request throws.
     */
    public static final Uri placeholderUri = Uri.parse("asset:///html/pixel.png");
    /**
     * Main-thread handler, used here only to delay clearing the refresh spinner.
     */
    public final Handler handler = new Handler();
    public MultiSwipeRefreshLayout swipeRefresh;
    public View headerView;
    public ApplicationContext appContext;
    /**
     * Saved and restored through the instance state with defaults false and true; no other method
     * in this class reads them.
     */
    public boolean pauseOnScroll = false;
    public boolean pauseOnFling = true;
    public long moduleId;
    public Module module;
    public MetadataModule metadataModule;
    public MediaList mediaList;
    /**
     * Set to the same list object as mediaList.items in onActivityCreated, so the adapter,
     * getItems and getMediaList all see one collection.
     */
    public ArrayList<MediaItem> items;
    public MainActivity mainActivity;
    public ObservableHeaderGridView gridView;
    /**
     * Target width and height for every thumbnail request, chosen once in onCreate.
     */
    public ResizeOptions imageSize;
    public MediaAdapter adapter;
    public ErrorView errorView;
    public AdManager adManager;
    public ViewGroup adContainer;
    /**
     * Stays -1 until onActivityCreated reads the current orientation; onConfigurationChanged keeps
     * it up to date afterwards.
     */
    public int lastOrientation = -1;

    /**
     * Reads the actionBarSize attribute through the activity's styled attributes and returns -1
     * when it is not defined. The TypedArray is recycled before returning, and the fragment must
     * be attached for getActivity to work.
     */
    public int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int indexOfActionBarSize = 0;
        TypedArray a = getActivity().obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(indexOfActionBarSize, -1);
        a.recycle();

        return actionBarSize;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Expects the arguments bundle to carry a "ModuleId" long; getLong returns 0 when the key
        // is absent.
        Bundle bundle = getArguments();
        moduleId = bundle.getLong("ModuleId");
        module = appContext.metadata.getModule(moduleId);

        // find the metadata module with the same guid as the module
        ModuleStore moduleStore = appContext.moduleStore;
        String guid = module.getGuid();
        // Linear scan in which the first guid match wins; found stays null when nothing matches.
        MetadataModule found = null;
        Iterator<MetadataModule> iterator = moduleStore.context.metadata.MetadataModules.iterator();
        while (iterator.hasNext()) {
            MetadataModule candidate = iterator.next();
            if (candidate.Guid.equals(guid)) {
                found = candidate;
                break;
            }
        }
        metadataModule = found;
        mainActivity.getSupportActionBar().setTitle(module.getName());

        // Rebuilt every time the view is created; when no metadata module matched, the list stays
        // empty and the grid has no cells.
        mediaList = new MediaList();
        if (metadataModule != null) {
            for (MetadataModuleMedia media : appContext.metadata.MetadataModuleMedias) {
                // Keeps only media rows whose ModuleId equals the matched module's Id, in the
                // order they appear in MetadataModuleMedias.
                if (metadataModule.Id == media.ModuleId) {
                    MediaItem mediaItem = new MediaItem(null);
                    mediaItem.imageLink = media.ImgLink;
                    mediaItem.mediaLink = media.MediaLink;
                    mediaItem.title = media.Title;
                    if (media.Type != null) {
                        if (media.Type.equals("I")) {
                            mediaItem.type = "image";
                            // For images the full media link doubles as the thumbnail, replacing
                            // ImgLink.
                            mediaItem.imageLink = mediaItem.mediaLink;
                        } else if (media.Type.equals("V")) {
                            mediaItem.type = "video";
                        } else if (media.Type.equals("A")) {
                            mediaItem.type = "audio";
                        }
                    }
                    mediaList.items.add(mediaItem);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are cached before any view callback, because onViewCreated and onActivityCreated
        // dereference appContext and mainActivity.
        appContext = ((ApplicationContext) getActivity().getApplicationContext());
        mainActivity = (MainActivity) getActivity();
        setHasOptionsMenu(true);
        WindowManager wm = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // A current module whose layout is CARD_MAGAZINE gets full-width square images; otherwise
        // a third of the width, matching the three grid columns. On a 1080 px wide screen this
        // gives 1080x1080 or 360x360.
        if (appContext.navigationState.currentModule != null && appContext.navigationState.currentModule.getLayout() != null && appContext.navigationState.currentModule.getLayout().equals("CARD_MAGAZINE")) {
            imageSize = new ResizeOptions(screenWidth, screenWidth);
        } else {
            imageSize = new ResizeOptions(screenWidth / 3, screenWidth / 3);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The cast is the whole check: an activity that does not implement
            // OnHeadlineSelectedListener fails attachment with a ClassCastException that names the
            // activity.
            OnHeadlineSelectedListener listener = (OnHeadlineSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ActivityTheme.apply(getActivity());

        if (newConfig.orientation != lastOrientation) {
            lastOrientation = newConfig.orientation;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The header's layout height is 8dp less than the action bar, and its minimum height
            // is the full action bar size. With a 168 px action bar at density 3, that gives 144
            // px and 168 px.
            headerView.getLayoutParams().height = getActionBarSize() - TextResolver.dpToPx(appContext, 8);
            headerView.setMinimumHeight(getActionBarSize());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            headerView.getLayoutParams().height = getActionBarSize() - TextResolver.dpToPx(appContext, 8);
            headerView.setMinimumHeight(getActionBarSize());
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP hides the toolbar and DOWN shows it, each only when it is not already in that state;
        // other states change nothing.
        if (scrollState == ScrollState.UP) {
            if (mainActivity.isToolbarVisible()) {
                mainActivity.hideToolbar(null);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!mainActivity.isToolbarVisible()) {
                mainActivity.showToolbar(null);
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back a toolbar that was hidden by scrolling before the pause.
        if (mainActivity.isToolbarHidden()) {
            mainActivity.restoreToolbar(null, false);
        }

        // Installed again on every resume; gridView must already have been assigned by
        // onActivityCreated.
        gridView.setOnScrollListener(new ScrollListener());
    }

    @Override
    public void onRefresh() {
        // No data is reloaded: the spinner simply clears after one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad manager follows the fragment lifecycle: started here, stopped in onStop, paused
        // in onPause and destroyed in onDestroy.
        if (adManager != null)
            adManager.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adManager != null)
            adManager.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adManager != null)
            adManager.pause();

        // Marks the app as out of the foreground on every pause, before the list state is
        // inspected.
        appContext.foreground = false;
        if (appContext.listState.data != null) {
            int position = gridView.getFirstVisiblePosition();
            if (gridView != null && position > 0 && appContext.listState.items != null && appContext.listState.items.size() > 0 && position < appContext.listState.items.size()) {
                return;
            }
        }
    }

    /**
     * Decides after every scroll whether pull-to-refresh may start, through the static
     * getSwipeRefresh accessor.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        public void onScroll(AbsListView view, int firstVisible,
                             int visibleCount, int totalCount) {
            // Takes the top of the first child, or 0 with no children, so an empty grid counts as
            // scrolled to the top.
            int top = (view != null && view.getChildCount() != 0) ? (view.getChildAt(0)).getTop() : 0;
            // Refresh is enabled only when position 0 is visible and its top is not above the
            // grid. After the header has scrolled 10 px out of view, top is -10 and refresh turns
            // off.
            getSwipeRefresh(MediaGridFragment.this).setEnabled((firstVisible == 0) && (top >= 0));
        }

        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the keys that onActivityCreated later reads back.
        outState.putBoolean(STATE_PAUSE_ON_SCROLL, pauseOnScroll);
        outState.putBoolean(STATE_PAUSE_ON_FLING, pauseOnFling);
    }
    private static final String STATE_PAUSE_ON_SCROLL = "STATE_PAUSE_ON_SCROLL";
    private static final String STATE_PAUSE_ON_FLING = "STATE_PAUSE_ON_FLING";
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup runs inside one try: the first exception is logged and every later step is
        // skipped.
        try {
            View view = getView();
            errorView = view.findViewById(R.id.error_view);
            gridView = view.findViewById(R.id.media_grid);

            // create header view
            headerView = new View(getActivity());
            // A blank spacer added as the grid header, sized from the action bar so that the first
            // row of cells starts below it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getActionBarSize() - TextResolver.dpToPx(appContext, 8));
            headerView.setLayoutParams(params);
            headerView.setMinimumHeight(getActionBarSize());

            headerView.setClickable(true);
            // The header occupies the first grid positions, so grid positions and item indexes
            // differ; getColumnOffset accounts for this.
            gridView.addHeaderView(headerView);
            gridView.setScrollViewCallbacks(this);
            gridView.setVerticalFadingEdgeEnabled(false);
            gridView.setVisibility(View.VISIBLE);
            gridView.setNumColumns(3);

            // The theme's PrimaryBgColor picks the footer colour for the error subtitle and,
            // further down, the cell layout.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                errorView.setSubtitleColor(getResources().getColor(R.color.theme_dark_footer));
            else
                errorView.setSubtitleColor(getResources().getColor(R.color.theme_light_footer));

            gridView.setCacheColorHint(Color.TRANSPARENT);

            swipeRefresh = view.findViewById(R.id.swipe_container);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_blue_light,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);

            int progressBarStartMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_start_margin);
            int progressBarEndMargin = getResources().getDimensionPixelSize(R.dimen.swipe_refresh_progress_bar_end_margin);
            int actionBarSize = getActionBarSize();

            // Both ends of the spinner's travel are shifted by the action bar height, so it
            // appears clear of the action bar area.
            swipeRefresh.setProgressViewOffset(false,
                    progressBarStartMargin + actionBarSize,
                    actionBarSize + progressBarEndMargin);

            swipeRefresh.setSwipeableChildren(R.id.media_grid, R.id.media_empty_container);

            // Each flag is restored only when its key is present, so a bundle without them keeps
            // the field defaults.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey(STATE_PAUSE_ON_SCROLL)) {
                    pauseOnScroll = savedInstanceState.getBoolean(STATE_PAUSE_ON_SCROLL, false);
                }
                if (savedInstanceState.containsKey(STATE_PAUSE_ON_FLING)) {
                    pauseOnFling = savedInstanceState.getBoolean(STATE_PAUSE_ON_FLING, true);
                }
            }
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            registerForContextMenu(gridView);

            appContext.screenTracker.track("FeedArticleList");

            lastOrientation = getActivity().getResources().getConfiguration().orientation;

            // create ad banner
            adContainer = getView().findViewById(R.id.admob_media);

            // Any earlier ad manager is destroyed before being replaced, so a repeated call does
            // not leave the old one running.
            if (adManager != null)
                adManager.destroy();

            adManager = new AdManager(getActivity());
            adManager.load(adContainer, AdPlacement.FeedArticleList);

            // ArrayAdapter works directly on the list it is given, so items, mediaList.items and
            // the adapter all share one collection.
            items = mediaList.items;

            // The dark or light cell layout becomes MediaAdapter.layoutId and is inflated for
            // every cell.
            if (appContext.themeManager.theme.PrimaryBgColor.equals("DARK"))
                adapter = new MediaAdapter(getContext(), R.layout.media, mediaList.items, R.layout.media_grid_item2_dark);
            else
                adapter = new MediaAdapter(getContext(), R.layout.media, mediaList.items, R.layout.media_grid_item2_light);
            gridView.setAdapter(adapter);
            
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });

            errorView.setVisibility(View.GONE);
        }
        catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.media, null);
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed first, then the adapter is detached from the grid; any failure is only
        // logged.
        super.onDestroy();
        try {
            if (adManager != null)
                adManager.destroy();
            if (gridView != null)
                gridView.setAdapter(null);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }
    
    /**
     * Forwards to onItemChanged, which has an empty body.
     */
    public static void notifyPosition(MediaGridFragment mediaGridFragment, int position) {
        mediaGridFragment.onItemChanged(position);
    }

    public final void onItemChanged(int position) {
    }

    /**
     * Static accessors that give the inner classes and other callers access to the fragment's
     * state.
     */
    public static ArrayList getItems(MediaGridFragment mediaGridFragment) {
        return mediaGridFragment.items;
    }

    public static MediaList getMediaList(MediaGridFragment mediaGridFragment) {
        return mediaGridFragment.mediaList;
    }

    public static MultiSwipeRefreshLayout getSwipeRefresh(MediaGridFragment mediaGridFragment) {
        return mediaGridFragment.swipeRefresh;
    }

    public static ResizeOptions getImageSize(MediaGridFragment mediaGridFragment) {
        return mediaGridFragment.imageSize;
    }

    // position minus the header row of the grid
    public static int getColumnOffset(MediaGridFragment mediaGridFragment, int position) {
        // Example with three columns: grid position 5 maps to item index 2.
        return position - mediaGridFragment.gridView.getNumColumns();
    }
    
    /**
     * Stored in each cell view's tag, so a recycled cell skips the findViewById lookups.
     */
    public class ItemHolder {
        public SimpleDraweeView thumbnail;
        public TextView title;
    }

    @Override
    public boolean onBackPressed() {
        // Lets the ad manager handle back first, then always returns false.
        adManager.onBackPressed();
        return false;
    }

    /**
     * Binds MediaItems to cells inflated from the theme-specific layoutId. The resource id passed
     * to ArrayAdapter is not used for cells, because getView inflates layoutId itself.
     */
    public class MediaAdapter extends ArrayAdapter<MediaItem> {
        public LayoutInflater inflater;
        public int layoutId;
        public ApplicationContext appContext;
        
        public MediaAdapter(Context context, int textViewResourceID, List<MediaItem> objects, int layoutId) {
            super(context, textViewResourceID, objects);
            this.appContext = (ApplicationContext) context.getApplicationContext();
            this.layoutId = layoutId;
            this.inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ItemHolder holder;
                // A new cell is inflated and its holder created only when there is no recycled
                // view; otherwise the holder comes from the tag.
                if (convertView == null) {
                    convertView = inflater.inflate(layoutId, null, false);
                    holder = new ItemHolder();
                    holder.thumbnail = convertView.findViewById(R.id.media_item_thumb);
                    holder.title = convertView.findViewById(R.id.media_item_title);
                    convertView.setTag(holder);
                } else {
                    holder = (ItemHolder) convertView.getTag();
                }
                MediaItem media = getItem(position);
                String cacheKey;
                try {
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    // Only links starting with "http" get network requests; null, empty or other
                    // links show the placeholder.
                    if (media.imageLink != null && media.imageLink.startsWith("http")) {
                        Uri uri2 = Uri.parse(media.imageLink);

                        ImageUrlResolver imageUrlResolver = appContext.imageUrlResolver;
                        // The cache key is hashed from imageLink once and stored on the item, so
                        // later binds of the same item reuse it; imageLink is already known to be
                        // non-null at this point.
                        if (media.cacheKey == null) {
                            if (media.imageLink != null) {
                                media.cacheKey = ErrorLogger.hash(media.imageLink);
                                cacheKey = media.cacheKey;
                            } else {
                                cacheKey = null;
                            }
                        } else
                            cacheKey = media.cacheKey;

                        // try the resolved image first, then the original link
                        ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUrlResolver.resolve(cacheKey));
                        // Both requests get the same settings, including imageSize, so either
                        // source is requested at the grid's cell size.
                        imageRequestBuilder.setLocalThumbnailPreviewsEnabled(false);
                        imageRequestBuilder.setProgressiveRenderingEnabled(false);
                        imageRequestBuilder.setResizeOptions(imageSize);
                        ImageRequest req = imageRequestBuilder.build();

                        ImageRequestBuilder imageRequestBuilder2 = ImageRequestBuilder.newBuilderWithSource(uri2);
                        imageRequestBuilder2.setLocalThumbnailPreviewsEnabled(false);
                        imageRequestBuilder2.setProgressiveRenderingEnabled(false);
                        imageRequestBuilder2.setResizeOptions(imageSize);
                        ImageRequest req2 = imageRequestBuilder2.build();

                        ImageRequest[] requests = {req, req2};
                        // The builder receives the two-request array and the thumbnail's current
                        // controller, and the controller it builds replaces the old one on the
                        // view.
                        PipelineDraweeControllerBuilder controllerBuilder = Fresco.newDraweeControllerBuilder();
                        controllerBuilder.setFirstAvailableImageRequests(requests);
                        controllerBuilder.setAutoPlayAnimations(true);
                        controllerBuilder.setOldController(holder.thumbnail.getController());
                        DraweeController imageController = controllerBuilder.build();
                        holder.thumbnail.setController(imageController);
                    } else {
                        holder.thumbnail.setImageURI(placeholderUri);
                    }
                } catch (Exception e) {
                    holder.thumbnail.setImageURI(placeholderUri);
                    ErrorLogger.log(e);
                }
                bindItem(appContext, layoutId, position, holder, media);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Returns the recycled or newly inflated cell, whichever was used.
            return convertView;
        }
    }

    /**
     * Sets only the title, since the thumbnail is handled in getView; a null title shows as empty
     * text.
     */
    public void bindItem(ApplicationContext appContext, int layoutId, int position, ItemHolder holder, MediaItem media) {
        holder.title.setText(media.title);
    }

    /**
     * Has no methods; onAttach only requires the host activity to implement it.
     */
    public interface OnHeadlineSelectedListener {
    }
}

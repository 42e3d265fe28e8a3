/*
 * Robolectric tests for the media grid screen. Each test may first seed the app's metadata, by
 * adding image media or switching the theme. It then calls open(), which starts MainActivity on
 * module 3, takes the MediaGridFragment from the content frame and lets the main looper run for
 * 100 ms. Grid cells are reached by child index past the first row, because that row holds the
 * full-width header. The tests then drive scrolling, touch, lifecycle and configuration changes,
 * and check titles, thumbnails, swipe-refresh state, the action bar and the saved flags.
 */
package app.web.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.appyet.activity.MainActivity;
import com.appyet.context.ApplicationContext;
import com.appyet.metadata.MetadataModuleMedia;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mror.o.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.web.util.ErrorLogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaGridTest {
    private ApplicationContext app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MediaGridFragment fragment;

    @Before
    public void setUp() {
        // The application is fetched before each test so the test can change app.metadata before
        // open() builds the activity that reads it.
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the fragment is
        // attached and laid out when the next lines read it.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ModuleId", 3L)).setup();
        activity = controller.get();
        fragment = (MediaGridFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Without this idle, work the fragment posts during setup (layout and image requests)
        // would not have run when the assertions look at the grid.
        idle();
    }

    private static void idle() {
        // idleFor moves the paused main looper's clock ahead by 100 ms and runs only the tasks due
        // by then; longer delays stay queued, which is why the refresh test idles 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Adds image entries to module 3 with distinct links; 30 of them give the grid enough rows to
     * scroll.
     */
    private void addMedia(int count) {
        for (int i = 0; i < count; i++) {
            MetadataModuleMedia media = new MetadataModuleMedia();
            media.ModuleId = 3;
            media.Type = "I";
            media.MediaLink = "https://example.com/" + i + ".jpg";
            app.metadata.MetadataModuleMedias.add(media);
        }
    }

    private View cell(int item) {
        // The first getNumColumns() children form the header row, so item 0 with 3 columns is
        // child 3. The index counts only children currently laid out, so it holds only near the
        // top of the grid.
        return fragment.gridView.getChildAt(fragment.gridView.getNumColumns() + item);
    }

    @Test
    public void gridShowsThreeColumnsOfTheModulesMediaUnderAHeaderRow() {
        open();
        assertEquals("Gallery", activity.getSupportActionBar().getTitle());
        assertEquals(3, fragment.gridView.getNumColumns());
        // Child 0 is the header row's wrapper, and the header view is its first child; the next
        // check shows that this wrapper spans the whole grid width.
        assertEquals(fragment.headerView, ((android.view.ViewGroup) fragment.gridView.getChildAt(0)).getChildAt(0));
        assertEquals(fragment.gridView.getWidth(), fragment.gridView.getChildAt(0).getWidth());
        String[] titles = {"Harbour", "Launch film", "Interview"};
        String[] types = {"image", "video", "audio"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((TextView) cell(i).findViewById(R.id.media_item_title)).getText());
            // The media type is checked on the fragment's item list rather than on the cell views.
            assertEquals(types[i], fragment.items.get(i).type);
        }
        String link = "https://example.com/media/harbour.jpg";
        // Fresco's controller lists its requests by uri and size: the cached copy first, then the link.
        String requests = ((SimpleDraweeView) cell(0).findViewById(R.id.media_item_thumb)).getController().toString();
        // The cached copy is looked up by the link's hash passed through the app's URL resolver;
        // it must appear in the controller's string before the network link.
        int cached = requests.indexOf("uri=" + app.imageUrlResolver.resolve(ErrorLogger.hash(link)) + ",");
        assertTrue(cached >= 0 && cached < requests.indexOf("uri=" + link + ","));
        // Thumbnails are requested as squares one third of the screen wide, using integer
        // division: a 320 px wide screen gives 106x106.
        int size = activity.getResources().getDisplayMetrics().widthPixels / 3;
        assertTrue(requests.contains("resizeOptions=" + size + "x" + size));
        SimpleDraweeView placeholder = cell(2).findViewById(R.id.media_item_thumb);
        // The third item ("Interview", audio) has no image, so its cell requests the bundled pixel
        // asset instead.
        assertTrue(placeholder.getController().toString().contains("uri=asset:///html/pixel.png,"));
    }

    @Test
    public void darkThemePicksTheDarkCells() {
        // The theme is set before open() so the fragment sees it while it builds its cells.
        app.metadata.theme.PrimaryBgColor = "DARK";
        open();
        // 0xFF212121 is an opaque dark grey, the background the dark-theme cell must carry.
        assertEquals(0xFF212121, ((ColorDrawable) cell(0).getBackground()).getColor());
    }

    @Test
    public void aModuleWithoutMetadataShowsAnEmptyGrid() {
        // With no module metadata, module 3 cannot be found, so the item list is empty. The grid
        // still counts 3 positions, which is the header row filling all 3 columns.
        app.metadata.MetadataModules.clear();
        open();
        assertEquals(0, fragment.items.size());
        assertEquals(3, fragment.gridView.getCount());
    }

    @Test
    public void refreshIsAllowedAtTheTopAndItsSpinnerClearsAfterASecond() {
        addMedia(30);
        open();
        // Scrolling 400 px moves the first row off the top, and the assertion requires
        // pull-to-refresh to be disabled there.
        fragment.gridView.scrollListBy(400);
        idle();
        assertFalse(fragment.swipeRefresh.isEnabled());
        fragment.gridView.setSelection(0);
        idle();
        assertTrue(fragment.swipeRefresh.isEnabled());
        // The spinner is switched on by hand because onRefresh is called directly rather than
        // through a swipe; the test then expects it to clear within one second.
        fragment.swipeRefresh.setRefreshing(true);
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(fragment.swipeRefresh.isRefreshing());
    }

    private void drag(int dy) {
        // A down event, a scroll and an up event are sent in that order, so the grid sees the
        // scroll inside a touch gesture. The up point moves by -dy, the way a finger drags
        // content.
        fragment.gridView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 500, 0));
        fragment.gridView.scrollListBy(dy);
        fragment.gridView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 500 - dy, 0));
        idle();
    }

    @Test
    public void scrollingHidesAndShowsTheActionBarAndResumeBringsItBack() {
        addMedia(30);
        open();
        // Dragging 400 px toward later rows hides the action bar, and dragging back 200 px shows
        // it again.
        drag(400);
        assertFalse(activity.getSupportActionBar().isShowing());
        drag(-200);
        assertTrue(activity.getSupportActionBar().isShowing());
        activity.getSupportActionBar().hide();
        // The bar is hidden by hand first, so showing again after pause and resume proves that
        // resuming restores it.
        controller.pause().resume();
        assertTrue(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void rotationResizesTheHeaderTheAdStaysHiddenAndBackLeaves() {
        open();
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // A height of 1 ensures the value checked below was written by onConfigurationChanged and
        // not left over from layout.
        fragment.headerView.getLayoutParams().height = 1;
        fragment.onConfigurationChanged(landscape);
        int bar = fragment.getActionBarSize();
        // The header becomes the action bar size minus 8 dp rounded to pixels: at density 1.5 and
        // a 48 px bar, that is 48 - 12 = 36.
        assertEquals(bar - Math.round(8 * activity.getResources().getDisplayMetrics().density), fragment.headerView.getLayoutParams().height);
        assertEquals(bar, fragment.headerView.getMinimumHeight());
        assertEquals(View.GONE, fragment.adContainer.getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseOnScrollFlagsSurviveARestart() {
        open();
        // The flags are set to opposite values so that restoring each one is proven separately.
        fragment.pauseOnScroll = true;
        fragment.pauseOnFling = false;
        controller.recreate();
        // recreate() builds a new activity and fragment, so the fragment reference is fetched
        // again before the flags are read.
        fragment = (MediaGridFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment.pauseOnScroll);
        assertFalse(fragment.pauseOnFling);
    }
}

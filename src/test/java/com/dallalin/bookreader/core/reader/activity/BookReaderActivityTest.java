/*
 * Robolectric tests, with native graphics, drive BookReaderActivity as a user would. Each test
 * opens a fixed book through the same intent the detail screen builds, sends touches and keys to
 * the window, and draws the decor view frame by frame until the page animation ends. setUp resets
 * every ReaderSettings value and removes the book from the shelf and its reading record, because
 * those stores persist from test to test. open fills the shared fields controller, activity,
 * pageView and pages, so it must run before any other helper. The tests then check page position,
 * chapter, menus, settings, night mode, auto flip, drawer, bookmarks, bounds, back handling and
 * the brightness observer.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.control.BookReaderController;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.enmus.ScreenOnType;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageMode;
import com.dallalin.bookreader.core.reader.page.PageController;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.reader.page.PageView;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderActivityTest {
    /**
     * The book that open() loads; the shelf, reading-record and bookmark lookups also use this id.
     */
    private static final String BOOK = "5e8a1c2b3d4f5a6b7c8d0001";
    private ActivityController<BookReaderActivity> controller;
    private BookReaderActivity activity;
    private PageView pageView;
    /**
     * Obtained from pageView in open and used to read the page position, the current page and the
     * chapter list.
     */
    private PageController pages;

    @Before
    public void setUp() {
        TestHost.setUp();
        // the reader's stores outlive a test: start from the settings a new user has, with the
        // book not on the shelf (and so with no record or bookmark)
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setTextSize(20);
        settings.setLineSpacing(LineSpacing.SPACING_2);
        settings.setBackgroundStyle(PageStyle.BG_4);
        settings.setPageMode(PageMode.SIMULATION);
        settings.setBrightnessAuto(true);
        settings.setScreenOnType(ScreenOnType.SYSTEM);
        settings.setNightMode(false);
        settings.setEyeProtect(false);
        settings.setVolumeTurnPage(false);
        settings.setFullScreen(true);
        settings.setLandscape(false);
        // An 8000 ms flip time is what the auto-flip test's timing assumes: 7900 ms pass without a
        // turn, and 200 ms more bring one.
        settings.setAutoFlipTime(8000);
        CollectedBook shelved = BookshelfService.getInstance().getBook(BOOK);
        if (shelved != null) {
            BookshelfService.getInstance().removeBook(1, shelved);
        }
        settings.getRecordStore().deleteRecord(BOOK);
    }

    /** Opens 星河剑尊 as the detail screen does and waits for its first page. */
    private void open() {
        open(BOOK, "星河剑尊", "云中客");
    }

    private void open(String id, String title, String author) {
        // A detail with only id, title and author is enough for the reader to load the book's
        // chapters.
        BookDetail detail = new BookDetail();
        detail._id = id;
        detail.title = title;
        detail.author = author;
        // Robolectric's setup() takes the activity through create, start and resume, so its views
        // exist and are laid out before the lookups below.
        controller = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.newIntent(RuntimeEnvironment.getApplication(), new BookPage(detail))).setup();
        activity = controller.get();
        pageView = activity.findViewById(R.id.book_reader_page_view);
        pages = pageView.getPageController(null);
        // The first page is built asynchronously; waiting for it means open returns only once
        // content is showing.
        assertTrue(TestHost.waitUntil(() -> pages.getCurrentPage() != null));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int chapter() {
        return chapter(activity, pages);
    }

    /** The index of the chapter the reader's bottom bar names, as the reader shows it. */
    static int chapter(BookReaderActivity reader, PageController pages) {
        // The chapter is judged by the title the bottom bar shows, matched against the book's
        // chapter list; -1 means no title matches.
        CharSequence shown = ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_current_chapter)).getText();
        List<ChapterItem> chapters = pages.getBookPage().bookChapterList;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).getTitle().contentEquals(shown)) {
                return i;
            }
        }
        return -1;
    }

    /** A touch on the window at a point of the page view. */
    private void touch(int action, float x, float y) {
        int[] at = new int[2];
        // The event is dispatched to the activity, which routes it from the window, so page-view
        // coordinates are shifted by the view's position in the window.
        pageView.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        // The event returns to Android's pool once dispatched.
        event.recycle();
        // Drawing frames after every touch lets any animation it starts finish before the next
        // step.
        frames();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void tapCentre() {
        tap(pageView.getWidth() / 2f, pageView.getHeight() / 2f);
    }

    /** The screen's frames, as a device draws them, until the page's animation ends. */
    private void frames() {
        frames(0);
    }

    /** Frames for at least the given time (a menu's slide), then until the page's animation ends. */
    private void frames(int millis) {
        // The bitmap only gives root.draw a target; its pixels are never read.
        Bitmap bitmap = Bitmap.createBitmap(pageView.getWidth(), pageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        View root = activity.getWindow().getDecorView();
        // At most 200 frames of 16 ms, 3.2 s of clock time. The loop stops once no animation runs
        // and at least millis have passed; frames(400) ends no earlier than i = 25, because 25 ×
        // 16 = 400.
        for (int i = 0; i < 200; i++) {
            TestHost.pass(16);
            root.draw(canvas);
            if (!pageView.isAnimationRunning() && i * 16 >= millis) {
                break;
            }
        }
        // An animation still running after 200 frames fails the test here.
        assertFalse(pageView.isAnimationRunning());
    }

    private boolean key(int keyCode) {
        // The returned flag shows whether the reader consumed the key, which the volume-key checks
        // assert.
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frames();
        return handled;
    }

    @Test
    public void centreTapTogglesTheMenusAndVolumeKeysTurnPagesWhenSet() {
        open();
        tapCentre();
        assertEquals(View.VISIBLE, view(R.id.book_reader_top_menu_view).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.book_reader_bottom_menu_view).getVisibility());
        // the seek bar moves within the chapter's pages, the chapter buttons between chapters
        SeekBar seekBar = (SeekBar) view(R.id.book_reader_bottom_bar_seek_bar);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A press and release one pixel short of the bar's right end move the progress to its
            // maximum, the chapter's last page.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, seekBar.getWidth() - 1, seekBar.getHeight() / 2f, 0));
        }
        assertEquals(seekBar.getMax(), pages.getPagePos());
        view(R.id.book_reader_bottom_bar_next_chapter).performClick();
        // The next chapter loads asynchronously, so the test waits for both the title and a built
        // page.
        assertTrue(TestHost.waitUntil(() -> chapter() == 1 && pages.getCurrentPage() != null));
        view(R.id.book_reader_bottom_bar_last_chapter).performClick();
        assertEquals(0, chapter());
        // Going to the previous chapter lands on its first page, not on the page last shown there.
        assertEquals(0, pages.getPagePos());
        tapCentre();
        assertEquals(View.GONE, view(R.id.book_reader_top_menu_view).getVisibility());
        assertEquals(View.GONE, view(R.id.book_reader_bottom_menu_view).getVisibility());

        // With volume turning off, the key is not consumed and the page stays put.
        assertFalse(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, pages.getPagePos());
        // The setting is changed while the reader is open, so this shows it takes effect without
        // reopening.
        ReaderSettings.getInstance().setVolumeTurnPage(true);
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(1, pages.getPagePos());
        assertTrue(key(KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(0, pages.getPagePos());
    }

    /** A horizontal drag across the page's middle through the given x. */
    private void drag(float... xs) {
        // The first x is the press, the middle ones are moves and the last is the release. The
        // final movement decides the turn: 0.9w, 0.6w, 0.2w ends moving left and turns forward,
        // while 0.9w, 0.4w, 0.6w ends moving right and stays.
        float y = pageView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, xs[0], y);
        for (int i = 1; i < xs.length; i++) {
            touch(MotionEvent.ACTION_MOVE, xs[i], y);
        }
        touch(MotionEvent.ACTION_UP, xs[xs.length - 1], y);
    }

    /** A vertical drag held still before release (no fling). */
    private void scroll(float fromY, float toY) {
        float x = pageView.getWidth() / 2f;
        touch(MotionEvent.ACTION_DOWN, x, fromY);
        touch(MotionEvent.ACTION_MOVE, x, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, x, toY);
        // Waiting 500 ms and repeating the move at the same point leaves no speed at release, so
        // no fling adds to the distance.
        TestHost.pass(500);
        touch(MotionEvent.ACTION_MOVE, x, toY);
        touch(MotionEvent.ACTION_UP, x, toY);
    }

    /** The settings dialog, opened from the bottom menu. */
    private Dialog settings() {
        tapCentre();
        view(R.id.book_reader_bottom_bar_setting).performClick();
        // 400 ms covers the bottom menu's slide before the dialog is checked.
        frames(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void dragsTurnPagesInEachModeAndOneLetGoEarlyStays() {
        // Scroll mode is set before open, so the reader starts in it.
        ReaderSettings.getInstance().setPageMode(PageMode.SCROLL);
        open();
        float w = pageView.getWidth();
        float h = pageView.getHeight();
        // scroll mode: a drag up by more than a page, held before release, shows the next; down the previous
        scroll(h - 10, 10);
        assertEquals(1, pages.getPagePos());
        scroll(10, h - 10);
        assertEquals(0, pages.getPagePos());
        assertEquals(0, chapter());

        // Each radio button sets the page mode as it is clicked; the last one, none, is checked at
        // the end.
        int[] modes = {R.id.book_reader_setting_anim_rbt_simulation, R.id.book_reader_setting_anim_rbt_cover,
                R.id.book_reader_setting_anim_rbt_slide, R.id.book_reader_setting_anim_rbt_none};
        for (int mode : modes) {
            Dialog dialog = settings();
            dialog.findViewById(mode).performClick();
            dialog.dismiss();
            // Frames after dismiss let the menus slide away, so the drag reaches the page.
            frames(400);
            drag(w * 0.9f, w * 0.6f, w * 0.2f);
            // The forward drag turns to page 1, the drag that ends moving back leaves it there,
            // and the right-going drag returns to page 0.
            assertEquals(1, pages.getPagePos());
            drag(w * 0.9f, w * 0.4f, w * 0.6f);
            assertEquals(1, pages.getPagePos());
            drag(w * 0.1f, w * 0.5f, w * 0.9f);
            assertEquals(0, pages.getPagePos());
        }
        assertEquals(PageMode.NONE, ReaderSettings.getInstance().getPageMode());
    }

    private int pageCount() {
        // The seek bar's maximum is the last page index, so one more gives the page count.
        return ((SeekBar) view(R.id.book_reader_bottom_bar_seek_bar)).getMax() + 1;
    }

    /** The page's background colour where no text is, as drawn. */
    private int pageBackground() {
        // Reads the current page bitmap two pixels in at mid-height, the left margin where no text
        // is drawn.
        return pageView.getCurBitmap().getPixel(2, pageView.getHeight() / 2);
    }

    /** Equal colours, but for the page bitmap's 16-bit depth. */
    private static void assertColour(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            // Blue, green and red are compared separately, each within 8; alpha is ignored.
            assertEquals(expected >> shift & 0xFF, actual >> shift & 0xFF, 8);
        }
    }

    private static boolean checked(Dialog dialog, int id) {
        return ((CompoundButton) dialog.findViewById(id)).isChecked();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsApplyAtOnceAndAreKept() {
        open();
        ReaderSettings settings = ReaderSettings.getInstance();
        int pagesAtDefault = pageCount();
        Dialog dialog = settings();
        // on the default 320dp wide screen no label wraps
        assertEquals(1, mostLines(dialog.getWindow().getDecorView()));
        dialog.findViewById(R.id.book_reader_setting_font_size_plus).performClick();
        assertEquals("21", text(dialog, R.id.book_reader_setting_font_size_value));
        assertEquals(21, settings.getTextSize());
        // A larger text size needs more pages for the same chapter.
        assertTrue(pageCount() > pagesAtDefault);
        dialog.findViewById(R.id.book_reader_setting_font_size_minus).performClick();
        dialog.findViewById(R.id.book_reader_setting_font_size_minus).performClick();
        // Two minus clicks from 21 give 19, so the default box is unchecked; the default button
        // restores 20 and the original page count.
        assertEquals(19, settings.getTextSize());
        assertFalse(checked(dialog, R.id.book_reader_setting_font_size_default));
        dialog.findViewById(R.id.book_reader_setting_font_size_default).performClick();
        assertEquals("20", text(dialog, R.id.book_reader_setting_font_size_value));
        assertEquals(pagesAtDefault, pageCount());

        dialog.findViewById(R.id.book_reader_setting_spacing).performClick();
        // One click moves the spacing from SPACING_2 to SPACING_3; the wider lines need more
        // pages.
        assertEquals(LineSpacing.SPACING_3, settings.getLineSpacing());
        assertEquals("行距 1.0", text(dialog, R.id.book_reader_setting_spacing));
        assertTrue(pageCount() > pagesAtDefault);

        RadioGroup themes = dialog.findViewById(R.id.book_reader_setting_theme_rg);
        // The first ten radio children map in order to PageStyle.values(), and each click redraws
        // the page background. The last click leaves index 9, which the reopened reader must show
        // as BG_9.
        for (int i = 0; i < 10; i++) {
            themes.getChildAt(i).performClick();
            assertEquals(PageStyle.values()[i], settings.getPageStyle());
            assertColour(activity.getResources().getColor(PageStyle.values()[i].getBgColor()), pageBackground());
        }
        dialog.findViewById(R.id.book_reader_setting_anim_rbt_slide).performClick();
        assertEquals(PageMode.SLIDE, settings.getPageMode());

        // touching the brightness bar leaves the system brightness
        SeekBar brightness = dialog.findViewById(R.id.book_reader_setting_brightness_seek_bar);
        assertTrue(checked(dialog, R.id.book_reader_setting_brightness_system));
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, activity.getWindow().getAttributes().screenBrightness, 0);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A tap in the middle of the bar turns off auto brightness. The window then takes
            // progress / 255, so 128 gives about 0.502.
            brightness.dispatchTouchEvent(MotionEvent.obtain(now, now, action, brightness.getWidth() / 2f, brightness.getHeight() / 2f, 0));
        }
        assertFalse(settings.isBrightnessAuto());
        assertEquals(brightness.getProgress(), settings.getBrightness());
        assertTrue(brightness.getProgress() > 100 && brightness.getProgress() < 155);
        assertEquals(brightness.getProgress() / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);

        dialog.findViewById(R.id.book_reader_setting_wake_rbt_always).performClick();
        assertEquals(ScreenOnType.ALWAYS, settings.getScreenOnType());
        // Always-on sets FLAG_KEEP_SCREEN_ON on the window at once.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // drawn reads the whole window, not the page bitmap, so a tint drawn over the page changes
        // the pixel.
        int untinted = drawn();
        dialog.findViewById(R.id.book_reader_setting_eyes).performClick();
        assertTrue(settings.isEyeProtect());
        assertNotEquals(untinted, drawn());

        dialog.findViewById(R.id.book_reader_setting_voice_key_flip).performClick();
        assertTrue(settings.isVolumeTurnPage());
        // setUp turned full screen on, so the flag is set before the toggle clears it.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        dialog.findViewById(R.id.book_reader_setting_full_screen).performClick();
        assertFalse(settings.isFullScreen());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.findViewById(R.id.book_reader_setting_landscape).performClick();
        assertTrue(settings.isLandscape());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The brightness is saved before dismiss so it can be compared after reopening.
        int level = brightness.getProgress();
        dialog.dismiss();

        // the reader opened again shows and applies every value
        controller.pause().stop().destroy();
        open();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals(level / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001);
        assertColour(activity.getResources().getColor(PageStyle.BG_9.getBgColor()), pageBackground());
        dialog = settings();
        assertEquals("20", text(dialog, R.id.book_reader_setting_font_size_value));
        // The size shows 20 with the default box checked, because the default button was the last
        // size change.
        assertTrue(checked(dialog, R.id.book_reader_setting_font_size_default));
        assertEquals("行距 1.0", text(dialog, R.id.book_reader_setting_spacing));
        assertTrue(checked(dialog, R.id.book_reader_setting_theme_rbt_9));
        assertTrue(checked(dialog, R.id.book_reader_setting_anim_rbt_slide));
        assertEquals(level, ((SeekBar) dialog.findViewById(R.id.book_reader_setting_brightness_seek_bar)).getProgress());
        assertFalse(checked(dialog, R.id.book_reader_setting_brightness_system));
        assertTrue(checked(dialog, R.id.book_reader_setting_wake_rbt_always));
        assertTrue(checked(dialog, R.id.book_reader_setting_eyes));
        assertTrue(checked(dialog, R.id.book_reader_setting_voice_key_flip));
        assertFalse(checked(dialog, R.id.book_reader_setting_full_screen));
        assertTrue(checked(dialog, R.id.book_reader_setting_landscape));
    }

    /** The most lines that a text under root takes. */
    private static int mostLines(View root) {
        // A TextView counts its own lines; the loop runs only for a ViewGroup and keeps the
        // largest count found among the children.
        int most = root instanceof TextView ? ((TextView) root).getLineCount() : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            most = Math.max(most, mostLines(((ViewGroup) root).getChildAt(i)));
        }
        return most;
    }

    /** A pixel of the whole screen, as drawn, at the page's left margin. */
    private int drawn() {
        View root = activity.getWindow().getDecorView();
        // The whole window is drawn, and the pixel is taken at the page's left margin in window
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        int[] at = new int[2];
        pageView.getLocationInWindow(at);
        return bitmap.getPixel(at[0] + 2, at[1] + pageView.getHeight() / 2);
    }

    private int colour(int id) {
        return activity.getResources().getColor(id);
    }

    private int drawerBackground() {
        // Assumes the drawer container's background is a ColorDrawable; the cast fails if it is
        // anything else.
        return ((ColorDrawable) view(R.id.book_reader_drawer_container).getBackground()).getColor();
    }

    @Test
    public void nightModeColoursThePageAndTheDrawerAndBack() {
        open();
        TextView night = (TextView) view(R.id.book_reader_bottom_bar_night);
        tapCentre();
        // The night button turns night mode on and changes its own label to 日间.
        night.performClick();
        assertTrue(ReaderSettings.getInstance().isNightMode());
        assertColour(colour(R.color.read_mode_night_bg), pageBackground());
        assertEquals(colour(R.color.catalog_mode_night_bg), drawerBackground());
        assertEquals("日间", night.getText().toString());
        // a theme chosen at night is kept for the day
        Dialog dialog = settings();
        dialog.findViewById(R.id.book_reader_setting_theme_rbt_0).performClick();
        dialog.dismiss();
        // While night mode is on, the page and the drawer keep their night colours whatever theme
        // is picked.
        assertColour(colour(R.color.read_mode_night_bg), pageBackground());
        assertEquals(colour(R.color.catalog_mode_night_bg), drawerBackground());

        tapCentre();
        night.performClick();
        assertFalse(ReaderSettings.getInstance().isNightMode());
        // Back in day mode, the page uses read_mode_day_bg.
        assertColour(colour(R.color.read_mode_day_bg), pageBackground());
        assertEquals(colour(R.color.catalog_mode_day_bg), drawerBackground());
        assertEquals("夜间", night.getText().toString());
    }

    @Test
    public void autoFlipAfterSignInTurnsPagesAtItsPaceAndStops() {
        open();
        View flip = view(R.id.book_reader_auto_flip_view);
        tapCentre();
        view(R.id.book_reader_title_bar_auto).performClick();
        // Without sign-in, the first click shows the prompt and the flip view stays gone.
        assertEquals(View.GONE, flip.getVisibility());
        // the sign-in prompt: the user signs in
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tapCentre();
        view(R.id.book_reader_title_bar_auto).performClick();
        assertEquals(View.VISIBLE, flip.getVisibility());
        // 7900 ms is short of the 8000 ms flip time; 200 ms more pass it, and frames lets the turn
        // finish.
        TestHost.pass(7900);
        assertEquals(0, pages.getPagePos());
        TestHost.pass(200);
        frames();
        assertEquals(1, pages.getPagePos());

        // a tap opens the speed menu and pauses; minus makes it a second faster
        tapCentre();
        assertEquals(View.VISIBLE, view(R.id.book_reader_auto_flip_menu).getVisibility());
        // Minus takes 1000 ms off the time, 8000 down to 7000, and the label shows whole seconds.
        view(R.id.book_reader_auto_flip_speed_minus).performClick();
        assertEquals("7", ((TextView) view(R.id.book_reader_auto_flip_speed_text)).getText().toString());
        assertEquals(7000, ReaderSettings.getInstance().getAutoFlipTime());
        // While the speed menu is open, flipping pauses, so 10 s pass with no turn.
        TestHost.pass(10000);
        assertEquals(1, pages.getPagePos());
        // The tap closes the menu, and 7100 ms later, just past the new 7000 ms time, the page
        // turns to 2.
        tapCentre();
        TestHost.pass(7100);
        frames();
        assertEquals(2, pages.getPagePos());

        // quit stops it
        tapCentre();
        view(R.id.book_reader_auto_flip_speed_quit).performClick();
        assertEquals(View.GONE, flip.getVisibility());
        // Quitting shows this toast and hides the flip view; 10 s afterwards the page has not
        // moved.
        assertEquals("已退出自动阅读", ShadowToast.getTextOfLatestToast());
        TestHost.pass(10000);
        frames();
        assertEquals(2, pages.getPagePos());

        // started again, it runs on through the chapters and stops at the book's last page
        tapCentre();
        view(R.id.book_reader_title_bar_auto).performClick();
        // Up to ten rounds of 7 s, each waiting for the next page to be built across chapter
        // changes. The loop ends once the flip view hides, which is expected at the book's last
        // page in chapter 3, the fourth and last.
        for (int i = 0; i < 10 && flip.getVisibility() == View.VISIBLE; i++) {
            TestHost.pass(7000);
            frames();
            assertTrue(TestHost.waitUntil(() -> pages.getCurrentPage() != null));
        }
        assertEquals(View.GONE, flip.getVisibility());
        assertEquals(3, chapter());
        assertFalse(pages.hasNextPage());
    }

    /** The drawer, opened from the bottom menu's catalog button. */
    private DrawerLayout drawer() {
        tapCentre();
        view(R.id.book_reader_bottom_bar_catalog).performClick();
        // 800 ms covers the drawer's slide before it is checked as open.
        frames(800);
        DrawerLayout drawer = (DrawerLayout) view(R.id.book_reader_drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        return drawer;
    }

    private View row(int recyclerId, int row) {
        // Only rows that are laid out have a holder; any other row gives null here.
        return ((RecyclerView) view(recyclerId)).findViewHolderForAdapterPosition(row).itemView;
    }

    private TextView row(int recyclerId, int row, int textId) {
        return row(recyclerId, row).findViewById(textId);
    }

    private String chapterTitle(int index) {
        return pages.getBookPage().bookChapterList.get(index).getDisplayTitle();
    }

    @Test
    public void drawerListsTheChaptersMarkedAndReversedAndOpensOne() {
        open();
        // Chapter 1 must be cached first, so its row can show the cached colour.
        assertTrue(TestHost.waitUntil(() -> pages.getBookPage().bookChapterList.get(1).isCached()));
        DrawerLayout drawer = drawer();
        int catalog = R.id.book_reader_drawer_catalog_recycler_view;
        int title = R.id.book_reader_catalog_item_title;
        assertEquals(4, ((RecyclerView) view(catalog)).getAdapter().getItemCount());
        assertEquals(chapterTitle(0), row(catalog, 0, title).getText().toString());
        // The current chapter 0 is shown as selected, the cached chapter 1 as cached, and chapter
        // 2 as uncached.
        assertEquals(colour(R.color.catalog_mode_girl_text_selected), row(catalog, 0, title).getCurrentTextColor());
        assertEquals(colour(R.color.catalog_mode_girl_text_cached), row(catalog, 1, title).getCurrentTextColor());
        assertEquals(colour(R.color.catalog_mode_girl_text_uncached), row(catalog, 2, title).getCurrentTextColor());

        view(R.id.book_reader_drawer_sort).performClick();
        frames();
        // Sorting reverses the list, so row 0 shows chapter 3 and the current chapter moves to row
        // 3.
        assertEquals(chapterTitle(3), row(catalog, 0, title).getText().toString());
        assertEquals(colour(R.color.catalog_mode_girl_text_selected), row(catalog, 3, title).getCurrentTextColor());
        // In reversed order, row 1 is chapter 2; clicking it closes the drawer and opens that
        // chapter.
        row(catalog, 1).performClick();
        frames(800);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(TestHost.waitUntil(() -> chapter() == 2 && pages.getCurrentPage() != null));
    }

    @Test
    public void theThumbScrollsALongCatalog() {
        // forty chapters
        open("5e8a1c2b3d4f5a6b7c8d1001", "都市奇缘", "林北辰");
        drawer();
        RecyclerView catalog = (RecyclerView) view(R.id.book_reader_drawer_catalog_recycler_view);
        assertEquals(40, catalog.getAdapter().getItemCount());
        // Two pixels from the right edge is where the drag grabs the thumb. Dragging from y = 10
        // to the bottom scrolls to the last of 40 rows, index 39.
        float x = catalog.getWidth() - 2;
        long now = SystemClock.uptimeMillis();
        for (float[] move : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, catalog.getHeight()},
                {MotionEvent.ACTION_UP, catalog.getHeight()}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) move[0], x, move[1], 0);
            catalog.dispatchTouchEvent(event);
            event.recycle();
        }
        frames();
        assertEquals(39, ((LinearLayoutManager) catalog.getLayoutManager()).findLastVisibleItemPosition());
    }

    @Test
    public void bookmarksAreAddedOpenedAndDeletedAfterAskingAndTheCoverOpensTheDetail() {
        open();
        float w = pageView.getWidth();
        // The forward drag moves to page 1, where the bookmark is added.
        drag(w * 0.9f, w * 0.6f, w * 0.2f);
        tapCentre();
        view(R.id.book_reader_title_bar_bookmark).performClick();
        frames(400);
        assertEquals(1, ReaderSettings.getInstance().getChapterStore().queryByBookId(BOOK).size());
        // Turning back to page 0 lets the bookmark's effect show as a jump to page 1.
        drag(w * 0.1f, w * 0.5f, w * 0.9f);
        assertEquals(0, pages.getPagePos());

        drawer();
        view(R.id.book_reader_drawer_rbt_bookmark).performClick();
        frames();
        int bookmarks = R.id.book_reader_drawer_bookmark_recycler_view;
        assertEquals(chapterTitle(0), row(bookmarks, 0, R.id.book_reader_bookmark_item_title).getText().toString());
        row(bookmarks, 0).performClick();
        frames(800);
        assertEquals(1, pages.getPagePos());

        drawer();
        // A long press asks before deleting; the positive button deletes, and the list then shows
        // its empty-message row as row 0.
        row(bookmarks, 0).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        frames();
        assertTrue(ReaderSettings.getInstance().getChapterStore().queryByBookId(BOOK).isEmpty());
        assertEquals(activity.getString(R.string.reader_drawer_bookmark_empty), ((TextView) row(bookmarks, 0)).getText().toString());

        tapCentre();
        view(R.id.book_reader_title_bar_cover).performClick();
        // Robolectric's shadow records started intents; the cover button must start
        // BookDetailActivity.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    }

    /** A touch on a view, as a finger gives it: a disabled view takes it without a click. */
    private static void press(View view) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Unlike performClick, a touch goes through the view's touch handling, where a
            // disabled view does not click; the bound checks depend on this.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        TestHost.pass(16);
    }

    @Test
    public void fontSizeAndFlipSpeedStopAtTheirBounds() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setTextSize(29);
        settings.setAutoFlipTime(14000);
        open();
        Dialog dialog = settings();
        View plus = dialog.findViewById(R.id.book_reader_setting_font_size_plus);
        // From 29, the first press gives 30, the upper bound; the second is ignored because plus
        // is then disabled.
        press(plus);
        press(plus);
        assertEquals(30, settings.getTextSize());
        assertFalse(plus.isEnabled());

        View slower = view(R.id.book_reader_auto_flip_speed_plus);
        View faster = view(R.id.book_reader_auto_flip_speed_minus);
        // From 14000, one slower click reaches the 15000 maximum. Twelve faster clicks then give
        // 15000 − 12 × 1000 = 3000, the minimum.
        slower.performClick();
        assertEquals(15000, settings.getAutoFlipTime());
        assertFalse(slower.isEnabled());
        for (int i = 0; i < 12; i++) {
            faster.performClick();
        }
        assertEquals(3000, settings.getAutoFlipTime());
        assertFalse(faster.isEnabled());
        assertTrue(slower.isEnabled());
        assertEquals("3", ((TextView) view(R.id.book_reader_auto_flip_speed_text)).getText().toString());

        dialog.dismiss();
        controller.pause().stop().destroy();
        // From 11, two presses reach the lower bound of 10 and disable minus, while plus stays
        // enabled.
        settings.setTextSize(11);
        open();
        dialog = settings();
        View minus = dialog.findViewById(R.id.book_reader_setting_font_size_minus);
        press(minus);
        press(minus);
        assertEquals(10, settings.getTextSize());
        assertFalse(minus.isEnabled());
        assertTrue(dialog.findViewById(R.id.book_reader_setting_font_size_plus).isEnabled());
    }

    @Test
    public void backAndTouchesCloseOneLayerAtATimeThenAskToCollect() {
        open();
        float w = pageView.getWidth();
        // a drag while the menus show only closes them
        tapCentre();
        // A drag while the menus show only closes them, so the page stays at 0.
        drag(w * 0.9f, w * 0.6f, w * 0.2f);
        assertEquals(View.GONE, view(R.id.book_reader_bottom_menu_view).getVisibility());
        assertEquals(0, pages.getPagePos());

        tapCentre();
        // Each back press closes one layer: first the menus, then the open drawer, with the
        // activity still running.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.book_reader_bottom_menu_view).getVisibility());
        DrawerLayout drawer = drawer();
        activity.onBackPressed();
        frames(800);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // leaving an uncollected book asks to add it to the shelf
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the add-to-shelf choice; it adds the book and finishes the
        // reader.
        assertEquals(activity.getString(R.string.reader_collect_add), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        frames();
        assertTrue(activity.isFinishing());
        assertTrue(BookshelfService.getInstance().getBook(BOOK) != null);
    }

    @Test
    public void aSecondBrightnessRegistrationLeavesNoObserverOnceUnregistered() {
        open();
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        // Robolectric's content resolver shadow counts the observers on the screen brightness URI
        // before the extra session registers.
        int before = shadowOf(activity.getContentResolver()).getContentObservers(uri).size();
        BookReaderController session = new BookReaderController();
        session.registerBrightnessObserver(activity);
        // Two registrations and one unregistration must leave the count as it was, so the second
        // registration leaves no observer behind.
        session.registerBrightnessObserver(activity);
        session.unregisterBrightnessObserver(activity);
        assertEquals(before, shadowOf(activity.getContentResolver()).getContentObservers(uri).size());
    }
}

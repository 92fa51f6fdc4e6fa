/*
 * Runs each user-facing job of the app end to end under Robolectric. A test seeds the articles the
 * local news server serves and/or the rows already in the database, then drives the splash, main
 * and detail activities through their real intents, menus, back presses and action-bar navigation.
 * It checks the list rows, the stored rows, the saved total and any dialog. AppTestSupport clears
 * SQLHelper's singletons before each test and stops the servers after it, so no data crosses
 * between tests. awaitList, which polls until the first row has a given id, is how each test waits
 * for the app's background loads.
 */
package olla.mobile.khmerdailynews;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import olla.mobile.khmerdailynews.activity.DetailActivity;
import olla.mobile.khmerdailynews.activity.MainActivity;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.DaoMaster;
import olla.mobile.khmerdailynews.database.SQLHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test a job of the app, through its activities as the manifest joins them. */
public class JobsTest extends AppTestSupport {

    /**
     * Positions in the action bar's navigation list; position 0 is the home section that refresh,
     * back and the empty-section dialog all return to.
     */
    private static final int SPORT = 5, TECHNOLOGY = 7, TOURISM = 8;

    @Test
    public void launchStoresTheNewestArticlesAndOpensMain() throws Exception {
        // The feed has 25 articles, but only the newest 20 are stored, ids 25 down to 6, so 25 is
        // present and 5 absent. The saved total is the feed's 25, not the 20 stored.
        serve(articles(1, 25, "local"));
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(20, dao().count());
        assertTrue(dao().load(25L) != null && dao().load(5L) == null);
        assertEquals(25, savedTotal());
    }

    @Test
    public void launchWithTheServerDownStillOpensMainAndStoresNothing() {
        // No serve call, so nothing answers on the base URL; the splash screen still hands over,
        // stores nothing and leaves the total at its -1 default.
        Intent next = runSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, dao().count());
        assertEquals(-1, savedTotal());
    }

    @Test
    public void choosingASectionShowsItsNewest20() {
        // Sport gets ids 1–22 and local gets 23–25. Sport's page is ids 22 down to 3, twenty rows,
        // with 1 and 2 beyond it.
        store(articles(1, 22, "sport"));
        store(articles(23, 25, "local"));
        MainActivity main = startMain().get();
        // Waiting for the first list keeps the initial load from overtaking the section change
        // below.
        awaitList(main, 25);
        main.getSupportActionBar().setSelectedNavigationItem(SPORT);
        ListView list = awaitList(main, 22);
        assertEquals(20, list.getAdapter().getCount());
        for (int i = 0; i < 20; i++) {
            Article article = (Article) list.getAdapter().getItem(i);
            assertEquals(22 - i, (long) article.getId());
            assertEquals("sport", article.getCategory());
        }
    }

    @Test
    public void anEmptySectionIsFetchedOrNamedInADialog() throws Exception {
        // The database holds only sport article 10, so choosing technology fetches the feed. The
        // list shows 3 then 1, and the count of 3 (10 plus the two technology rows) shows the
        // feed's local article 2 is not stored.
        serve(article(1, "technology", null), article(2, "local", null), article(3, "technology", null));
        store(article(10, "sport", null));
        MainActivity main = startMain().get();
        main.getSupportActionBar().setSelectedNavigationItem(TECHNOLOGY);
        ListView list = awaitList(main, 3);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(3, dao().count());

        main.getSupportActionBar().setSelectedNavigationItem(TOURISM);
        // Tourism is empty in both the database and the feed. ProgressDialog is itself an
        // AlertDialog, so the loading dialog must be skipped explicitly; while no dialog exists
        // yet, the cast of null yields null and await keeps polling.
        AlertDialog dialog = await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog
                ? null : (AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("There are no items to show in Tourism.", shadowOf(dialog).getMessage().toString());
        // Confirming returns to position 0, where sport article 10 is the only and first row.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitList(main, 10);
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void refreshFetchesEverythingAndGoesHome() throws Exception {
        // Refresh stores the newest 20 of the 30-article feed, ids 30 down to 11, beside sport
        // article 5, giving 21 rows; it saves the total of 30 and leaves the sport section for
        // home.
        serve(articles(1, 30, "economic"));
        store(article(5, "sport", null));
        MainActivity main = startMain().get();
        main.getSupportActionBar().setSelectedNavigationItem(SPORT);
        awaitList(main, 5);
        shadowOf(main).clickMenuItem(R.id.menu_load);
        ListView list = awaitList(main, 30);
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(21, dao().count());
        assertEquals(30, savedTotal());
    }

    /** Each cursor that the app's queries open from here on. */
    private static List<Cursor> recordCursors() throws Exception {
        // A copy-on-write list, since cursors may be added from a background thread while the test
        // thread iterates at the end.
        List<Cursor> cursors = new CopyOnWriteArrayList<>();
        SQLiteDatabase.CursorFactory factory = (db, driver, table, query) -> {
            Cursor cursor = new SQLiteCursor(driver, table, query);
            cursors.add(cursor);
            return cursor;
        };
        // Replacing SQLHelper's database field makes every later query go through the recording
        // factory. It must run before store or startMain touch the database, because resetDatabase
        // has just cleared the field.
        setSQLHelperField("database", new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(),
                SQLHelper.DB_ARTICLE, factory).getWritableDatabase());
        return cursors;
    }

    @Test
    public void scrollingToTheEndOfAFullPageLoadsTheNext20() throws Exception {
        List<Cursor> cursors = recordCursors();
        // Forty-five rows give a first page of ids 45 down to 26. Selecting position 19, the
        // page's last row, loads ids 25 down to 6, so item 19 is 26 and item 39 is 6.
        store(articles(1, 45, "local"));
        MainActivity main = startMain().get();
        ListView list = awaitList(main, 45);
        assertEquals(20, list.getAdapter().getCount());
        list.setSelection(19);
        await(() -> list.getAdapter().getCount() == 40);
        // The + 0 unboxes the Long, so assertEquals(long, long) is chosen instead of comparing an
        // Integer with a Long as objects.
        assertEquals(26, ((Article) list.getAdapter().getItem(19)).getId() + 0);
        assertEquals(6, ((Article) list.getAdapter().getItem(39)).getId() + 0);
        // The non-empty check proves the factory was in use before every recorded cursor is
        // required to be closed.
        assertFalse(cursors.isEmpty());
        for (Cursor cursor : cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    /** Taps the first row of the main screen and opens the article that it asks for. */
    private static DetailActivity openFirstArticle() {
        MainActivity main = startMain().get();
        // Callers must store article 7 as the newest row. The intent that the row tap starts is
        // then built into a DetailActivity by hand, and the test waits until its content text is
        // filled.
        ListView list = awaitList(main, 7);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        await(() -> ((TextView) detail.findViewById(R.id.content)).length() > 0);
        return detail;
    }

    @Test
    public void tappingARowShowsTheArticleAndUpClosesIt() {
        store(article(6, "local", null), article(7, "local", null));
        DetailActivity detail = openFirstArticle();
        assertEquals("Title 7", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("2026-12-01 10:7", ((TextView) detail.findViewById(R.id.createdDate)).getText().toString());
        // The content view shows the article's HTML rendered as text, so it is compared with
        // Html.fromHtml of the same markup rather than with the raw tags.
        assertEquals(Html.fromHtml("<p>Body <b>7</b></p>").toString(),
                ((TextView) detail.findViewById(R.id.content)).getText().toString());
        // The article has no image, so the big image view is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.bigImage).getVisibility());
        // android.R.id.home is the Up button in the action bar.
        shadowOf(detail).clickMenuItem(android.R.id.home);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void shareSendsTheTitleAndTheArticleLink() {
        store(article(7, "local", null));
        DetailActivity detail = openFirstArticle();
        shadowOf(detail).clickMenuItem(R.id.menu_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Title 7", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The link is built from the article number, 9000 + 7 = 9007, not from the id 7.
        assertEquals("http://news.example/article/9007.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backGoesHomeThenAsksToExit() {
        store(article(1, "sport", null), article(2, "local", null));
        MainActivity main = startMain().get();
        main.getSupportActionBar().setSelectedNavigationItem(SPORT);
        awaitList(main, 1);
        // The first back press from the sport section goes home, showing article 2 first, without
        // finishing the activity.
        main.onBackPressed();
        awaitList(main, 2);
        assertEquals(0, main.getSupportActionBar().getSelectedNavigationIndex());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The exit dialog is shown synchronously by onBackPressed, so it is read without waiting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // isFinishing gives a Boolean, and await treats FALSE as not yet.
        await(main::isFinishing);
    }

    @Test
    public void theChosenSectionSurvivesRecreation() {
        store(article(1, "sport", null), article(2, "local", null));
        ActivityController<MainActivity> controller = startMain();
        controller.get().getSupportActionBar().setSelectedNavigationItem(SPORT);
        awaitList(controller.get(), 1);
        controller.recreate();
        awaitList(controller.get(), 1);
        assertEquals(SPORT, controller.get().getSupportActionBar().getSelectedNavigationIndex());

        // Recreated again while going home still loads: the old load ends with the old activity.
        PausedExecutorService background = new PausedExecutorService();
        // Holds AsyncTask background work until runAll, so the home load started next stays
        // pending across the recreation.
        ShadowPausedAsyncTask.overrideExecutor(background);
        controller.get().getSupportActionBar().setSelectedNavigationItem(0);
        ProgressDialog loading = await(() -> {
            ProgressDialog latest = (ProgressDialog) ShadowDialog.getLatestDialog();
            return latest.isShowing() ? latest : null;
        });
        controller.recreate();
        // Recreation dismisses the old activity's loading dialog.
        assertFalse(loading.isShowing());
        // The override is cleared before the held work runs, so the new activity's own tasks run
        // normally; the old load then finishes without disturbing the new activity, which still
        // reaches home with article 2 first.
        ShadowPausedAsyncTask.overrideExecutor(null);
        background.runAll();
        awaitList(controller.get(), 2);
        assertEquals(0, controller.get().getSupportActionBar().getSelectedNavigationIndex());
    }

    @Test
    public void aRowWithAThumbnailLoadsItsImageAndOthersHideIt() {
        // Three rows: 3 has an image URL under the base URL, 2 has a null thumbnail, and 1 has the
        // literal text "null", which must be hidden just like a missing thumbnail.
        Article noThumb = article(2, "local", null);
        Article nullText = article(1, "local", null);
        nullText.setThumb("null");
        String image = baseUrl() + "khmernews/images/photo.png";
        store(article(3, "local", image), noThumb, nullText);
        MainActivity main = startMain().get();
        ListView list = awaitList(main, 3);
        ImageView[] images = new ImageView[3];
        for (int i = 0; i < 3; i++) {
            // getView with a null convertView builds each row afresh, so all three rows are
            // checked even if fewer are laid out.
            images[i] = list.getAdapter().getView(i, null, list).findViewById(R.id.image);
        }
        assertEquals(View.VISIBLE, images[0].getVisibility());
        // The image loader's key for the view only has to begin with the URI, so the check uses
        // startsWith rather than equality.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(images[0]).startsWith(image));
        assertEquals(View.GONE, images[1].getVisibility());
        assertEquals(View.GONE, images[2].getVisibility());
        // A hidden thumbnail starts no image load at all.
        assertNull(ImageLoader.getInstance().getLoadingUriForView(images[1]));
    }
}

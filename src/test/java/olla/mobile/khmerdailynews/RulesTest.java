/*
 * Checks the small rules that the jobs rest on, one per test: which status codes count as OK, how
 * section labels map to groups and categories, which exception and message each ContentSource
 * failure gives, that bad or non-200 feeds leave the database and saved total alone, that an
 * Article survives a Parcel, and how DevOpenHelper upgrades old schemas. assertFails and
 * rowsAfterUpgradeFrom carry the shared checks.
 */
package olla.mobile.khmerdailynews;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.EnumSet;

import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.DaoMaster;
import olla.mobile.khmerdailynews.exception.AppException;
import olla.mobile.khmerdailynews.exception.NetworkException;
import olla.mobile.khmerdailynews.model.Category;
import olla.mobile.khmerdailynews.model.CategoryGroups;
import olla.mobile.khmerdailynews.model.LabelledCategory;
import olla.mobile.khmerdailynews.model.ResultCode;
import olla.mobile.khmerdailynews.source.AssetContentSource;
import olla.mobile.khmerdailynews.source.ContentSource;
import olla.mobile.khmerdailynews.source.HttpContentSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules and error paths that the jobs rest on. */
public class RulesTest extends AppTestSupport {

    @Test
    public void onlyStatus200IsOk() {
        // Only 200 maps to OK; -1 and 404 both map to ERROR.
        assertEquals(ResultCode.OK, ResultCode.fromCode(200));
        assertEquals(ResultCode.ERROR, ResultCode.fromCode(-1));
        assertEquals(ResultCode.ERROR, ResultCode.fromCode(404));
    }

    @Test
    public void eachSectionNameFindsItsGroupAndCategory() {
        Context app = RuntimeEnvironment.getApplication();
        for (String name : app.getResources().getStringArray(R.array.groups)) {
            // Labels are looked up in lower case; the nulls below show that "Sport" does not match
            // and that a null label gives null rather than throwing.
            LabelledCategory group = LabelledCategory.fromLabel(name.toLowerCase());
            assertEquals(name.toLowerCase(), group.getLabel());
            assertEquals(EnumSet.of(Category.valueOf(group.name())), CategoryGroups.sectionsFor(group));
        }
        // The label array and the enum have the same size.
        assertEquals(LabelledCategory.values().length, app.getResources().getStringArray(R.array.groups).length);
        assertNull(LabelledCategory.fromLabel("Sport"));
        assertNull(LabelledCategory.fromLabel(null));
    }

    /**
     * getContent must throw; assertSame demands the exact exception class, not a subclass. fail()
     * throws an AssertionError, which this catch does not take, so a missing throw still fails the
     * test.
     */
    private static void assertFails(ContentSource source, Class<?> type, int message) {
        try {
            source.getContent();
            fail();
        } catch (AppException e) {
            assertSame(type, e.getClass());
            assertEquals(RuntimeEnvironment.getApplication().getString(message), e.getMessage());
        }
    }

    @Test
    public void httpFailuresGiveTheirMessages() {
        // An IPv6 zone that names no interface: the host is unknown without asking any DNS.
        assertFails(new HttpContentSource("http://[fe80::1%25nosuch]:1/"), NetworkException.class,
                R.string.msg_network_unknown_host_error);
        // Nothing listens on the base URL.
        assertFails(new HttpContentSource(baseUrl() + "khmernews/index.php"), NetworkException.class,
                R.string.msg_network_socket_error);
        // Text that is not a usable URL gives the general AppException with msg_error_occurred.
        assertFails(new HttpContentSource("no url"), AppException.class, R.string.msg_error_occurred);
    }

    @Test
    public void assetSourceReadsAnAssetOrReportsItMissing() throws Exception {
        // The asset is read as a string and its first four characters compared; a missing asset
        // gives msg_file_not_found.
        assertTrue(new AssetContentSource("fonts/font.ttf").getContent().startsWith("\0\1\0\0"));
        assertFails(new AssetContentSource("missing.json"), AppException.class, R.string.msg_file_not_found);
    }

    @Test
    public void aFeedWithBadJsonOrAnotherStatusStoresNothing() throws Exception {
        // First a truncated JSON body, then valid JSON with status 500; stopServers in between
        // frees the address so the second server can bind to the same one.
        serveRaw("{\"status\":200,\"results\":[");
        runSplash();
        stopServers();
        serveRaw("{\"status\":500,\"total\":1,\"results\":[" + new Gson().toJson(article(1, "local", null)) + "]}");
        runSplash();
        assertEquals(0, dao().count());
        assertEquals(-1, savedTotal());
    }

    @Test
    public void anArticleSurvivesAParcel() {
        Article article = article(4, "sport", "photo.png");
        Parcel parcel = Parcel.obtain();
        // setDataPosition(0) rewinds the parcel before reading. Article has no equals, so the two
        // objects are compared through their Gson JSON, field by field.
        article.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Gson gson = new Gson();
        assertEquals(gson.toJson(article), gson.toJson(Article.CREATOR.createFromParcel(parcel)));
    }

    /** Opens a database of the given version, with one article, through DevOpenHelper. */
    private static int rowsAfterUpgradeFrom(int version) {
        Context app = RuntimeEnvironment.getApplication();
        // A file per version, so the two calls never share a database.
        String name = "v" + version + ".db";
        SQLiteDatabase old = app.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // This older ARTICLE table has no IMAGE column.
        old.execSQL("CREATE TABLE ARTICLE (_id INTEGER PRIMARY KEY, TITLE TEXT NOT NULL, "
                + "ARTICLE INTEGER NOT NULL, CATEGORY TEXT NOT NULL, THUMB TEXT, CONTENT TEXT, "
                + "AUTHOR TEXT, CREATED_DATE TEXT)");
        old.execSQL("INSERT INTO ARTICLE (_id, TITLE, ARTICLE, CATEGORY) VALUES (?, ?, ?, ?)",
                new Object[]{1, "Old", 1, "local"});
        // The stored version is what makes DevOpenHelper run its upgrade from this number up to
        // SCHEMA_VERSION.
        old.setVersion(version);
        old.close();

        SQLiteDatabase db = new DaoMaster.DevOpenHelper(app, name, null).getWritableDatabase();
        assertEquals(DaoMaster.SCHEMA_VERSION, db.getVersion());
        // Selecting IMAGE throws if the column is absent. The row count then shows whether the old
        // row survived: 0 after the rebuild from 10, 1 after the column is added from 11.
        try (Cursor cursor = db.rawQuery("SELECT IMAGE FROM ARTICLE", null)) {
            return cursor.getCount();
        } finally {
            db.close();
        }
    }

    @Test
    public void upgradeFromBelow11RebuildsTheTableAndFrom11AddsTheImageColumn() {
        assertEquals(0, rowsAfterUpgradeFrom(10));
        assertEquals(1, rowsAfterUpgradeFrom(11));
    }
}

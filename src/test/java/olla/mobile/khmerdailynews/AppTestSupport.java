package olla.mobile.khmerdailynews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.Supplier;

import newsserver.NewsServer;
import olla.mobile.khmerdailynews.activity.MainActivity;
import olla.mobile.khmerdailynews.activity.SplashActivity;
import olla.mobile.khmerdailynews.database.Article;
import olla.mobile.khmerdailynews.database.ArticleDao;
import olla.mobile.khmerdailynews.database.SQLHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests and the start share: waiting for the app's background work. The tests also get
 * a fresh database each, and the news server stand-in on the base URL serving their own articles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    private NewsServer server;
    private HttpServer rawServer;

    /** Runs the main looper until the supplier gives a value other than null or false. */
    public static <T> T await(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            idleFor(20);
        }
        throw new AssertionError("timed out");
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The main screen's article list once it shows rows, else null. */
    public static ListView listOf(Activity main) {
        ListView list = main.findViewById(R.id.listView);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list : null;
    }

    /** The list once its first row is the article with this id. */
    protected static ListView awaitList(Activity main, long firstId) {
        return await(() -> {
            ListView list = listOf(main);
            return list != null && ((Article) list.getAdapter().getItem(0)).getId() == firstId ? list : null;
        });
    }

    /** Sets one of SQLHelper's process-wide singletons. */
    protected static void setSQLHelperField(String name, Object value) throws Exception {
        Field field = SQLHelper.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** SQLHelper keeps its database for the process; each test starts on a new one. */
    @Before
    public void resetDatabase() throws Exception {
        for (String name : new String[]{"database", "daoMaster"}) {
            setSQLHelperField(name, null);
        }
    }

    @After
    public void stopServers() {
        if (server != null) {
            server.stop();
        }
        if (rawServer != null) {
            rawServer.stop(0);
        }
    }

    protected static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.base_url);
    }

    /** The stand-in serves these articles. */
    protected void serve(Article... articles) throws IOException {
        File data = File.createTempFile("articles", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), new Gson().toJson(articles).getBytes(StandardCharsets.UTF_8));
        server = NewsServer.start(baseUrl(), data.getPath());
    }

    /** A server on the base URL that answers every request with this body. */
    protected void serveRaw(String body) throws IOException {
        URI base = URI.create(baseUrl());
        rawServer = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        rawServer.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        rawServer.start();
    }

    protected static Article article(long id, String category, String image) {
        Article article = new Article();
        article.setId(id);
        article.setArticle(9000 + id);
        article.setTitle("Title " + id);
        article.setCategory(category);
        article.setContent("<p>Body <b>" + id + "</b></p>");
        article.setCreatedDate("2026-12-01 10:" + id);
        article.setThumb(image == null ? null : "thumb_" + image);
        article.setImage(image);
        return article;
    }

    /** Articles with the ids from..to, in the category. */
    protected static Article[] articles(long from, long to, String category) {
        Article[] result = new Article[(int) (to - from + 1)];
        for (long id = from; id <= to; id++) {
            result[(int) (id - from)] = article(id, category, null);
        }
        return result;
    }

    protected static ArticleDao dao() {
        return SQLHelper.getDaoMaster(RuntimeEnvironment.getApplication(), SQLHelper.DB_ARTICLE)
                .newSession().getArticleDao();
    }

    protected static void store(Article... articles) {
        dao().insertOrReplaceInTx(Arrays.asList(articles), true);
    }

    /** The "total" that the last good feed saved, or -1. */
    protected static long savedTotal() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("total", Context.MODE_PRIVATE)
                .getLong("total", -1);
    }

    /** Runs the splash screen to its end and gives the activity that it starts. */
    protected static Intent runSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = await(() -> shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        return next;
    }

    /** The main screen, once it shows its first list. */
    protected static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> controller.get().findViewById(R.id.listView));
        return controller;
    }
}

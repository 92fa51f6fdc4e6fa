/*
 * Drives a full start of the app under Robolectric. startActivity turns each intent into a running
 * activity: first the launcher intent, then the intent the splash screen hands over.
 * AppTestSupport.await pumps the main looper until that hand-over happens and until the list has
 * rows. find and print then read the section Spinner, and the decor view is drawn to a bitmap. The
 * server is stopped in finally, so a failed step still frees its address.
 */
package olla.mobile.khmerdailynews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import newsserver.NewsServer;
import olla.mobile.khmerdailynews.database.Article;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Robolectric plays Android's part. It starts the news server stand-in
 * (on -Ddata=FILE, else its default data), launches the manifest's launcher activity, starts the
 * activity that it asks for, prints the main screen and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // System.getProperty gives null when no -Ddata is passed, and that null is what
        // NewsServer.start receives.
        NewsServer server = NewsServer.start(app.getString(R.string.base_url), System.getProperty("data"));
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = startActivity(launch);
            // The splash screen starts its successor later, from queued work, so the intent is
            // polled for rather than read once.
            Intent next = AppTestSupport.await(() -> shadowOf(splash).getNextStartedActivity());
            Activity main = startActivity(next);
            // listOf stays null until the adapter has a row; the extra second of idling then runs
            // whatever the main looper still has queued before anything is printed or drawn.
            ListView list = AppTestSupport.await(() -> AppTestSupport.listOf(main));
            AppTestSupport.idleFor(1000);

            // Takes the first Spinner in a depth-first walk from the decor view; find returns null
            // if there is none, and the next lines would then throw.
            Spinner sections = find(main.getWindow().getDecorView(), Spinner.class);
            System.out.println("Sections:");
            print(sections.getAdapter(), sections.getSelectedItemPosition());
            System.out.println("Articles:");
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Article article = (Article) list.getAdapter().getItem(i);
                System.out.println("  " + article.getCreatedDate() + "  " + article.getTitle());
            }

            View screen = main.getWindow().getDecorView();
            // Sized to the laid-out decor view; the qualifier's 360x640 dp screen at xhdpi's 2x
            // density comes to 720x1280 px.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The target directory must already exist relative to the working directory, or
            // FileOutputStream throws.
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                // PNG is lossless, so the quality argument has no effect here.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen saved as target/main-screen.png");
        } finally {
            server.stop();
        }
    }

    /** Starts the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        // Only works for an explicit intent: getComponent() must name a class that is on the test
        // classpath.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, as a real launch would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(Adapter adapter, int selected) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each item is printed through its toString, with the selected position marked by a
            // leading star.
            System.out.println((i == selected ? "* " : "  ") + adapter.getItem(i));
        }
    }

    /**
     * Pre-order search: the view itself wins before any child, and the first match in child order
     * ends the walk.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

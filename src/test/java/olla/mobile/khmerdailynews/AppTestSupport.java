package olla.mobile.khmerdailynews;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import java.util.function.Supplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: waiting for the app's background work. */
public class AppTestSupport {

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
}

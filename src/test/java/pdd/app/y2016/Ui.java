package pdd.app.y2016;

import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/** Test helpers: a finger's tap, the pages of a question pager, and the app's private state. */
final class Ui {
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The view of the question page at that position (the pager keeps its neighbours too). */
    static View page(FragmentActivity activity, int position) {
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position).getView();
    }

    /** The position of the question page on screen. */
    static int pageShown(FragmentActivity activity) {
        return ((ViewPager) activity.findViewById(R.id.vpPager)).getCurrentItem();
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner instanceof Class ? null : owner);
    }

    /** The DB singleton outlives a test's application; each test opens its own database. */
    static void freshDatabase() throws Exception {
        Field instance = DB.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((android.database.sqlite.SQLiteDatabase) field(instance.get(null), "mDataBase")).close();
        instance.set(null, null);
    }
}

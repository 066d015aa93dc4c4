/*
 * Starts the app under Robolectric as Android would, then walks a chain of Activities. The first
 * Intent comes from the launcher, or from the -Dactivity class name. Each Activity is built and
 * resumed, and the main looper is idled. The visible view tree is then printed and the decor view
 * is drawn into a PNG. The Intent that Activity started becomes the next one to run.
 */
package com.melveRio.anaAref;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part as Android would. Launches the manifest's launcher Activity (or -Dactivity=NAME,
 * a class of com.melveRio.anaAref.Activities), lets it settle, prints what the screen shows and saves a PNG of the
 * window under target/; then follows the Activities it starts, a few hops at most.
 * Run: mvn -q test -Dtest=StartApp [-Dactivity=LoginActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity");
        // With no property, the Intent is the package's launch Intent. That can be null when there
        // is no launcher Activity, and then the loop below never runs.
        Intent intent = name == null || name.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : new Intent().setClassName(RuntimeEnvironment.getApplication(),
                        "com.melveRio.anaAref.Activities." + name);
        // At most three Activities run, so a chain that keeps starting Activities (A starts B
        // starts A) still ends.
        for (int hop = 0; intent != null && hop < 3; hop++) {
            // asSubclass throws if the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the Activity through create, start, resume and becoming visible, so
            // the decor view is attached and laid out before it is printed.
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Advances the main looper's clock by five seconds, running posted and delayed tasks
            // such as a timer that opens the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            System.out.println("== " + cls.getSimpleName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            print(root, activity.getResources());
            save(root, new File("target", "screen-" + cls.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            // An implicit Intent has no component class to build, so it ends the chain.
            if (intent != null && intent.getComponent() != null) {
                System.out.println("-> starts " + intent.getComponent().getShortClassName());
            } else {
                intent = null;
            }
        }
    }

    private static void print(View v, Resources res) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != View.VISIBLE) return;
        v.clearAnimation(); // settled: a view animation still pending would leave the picture blank
        // Only app resource ids (top byte 0x7f, e.g. 0x7f0a0042) get a name. Framework ids (0x01…)
        // and generated small ids are skipped rather than looked up.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? res.getResourceEntryName(v.getId()) : null;
        String text = v instanceof EditText ? "field hint=\"" + ((EditText) v).getHint() + "\" text=\"" + ((EditText) v).getText() + "\""
                : v instanceof TextView ? "\"" + ((TextView) v).getText() + "\"" : null;
        // A TextView with empty text yields just two quotes (length 2), so it prints only when it
        // has an id.
        if (id != null || (text != null && text.length() > 2)) {
            System.out.println("  " + v.getClass().getSimpleName() + (id != null ? " #" + id : "") + (text != null ? " " + text : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), res);
        }
    }

    private static void save(View root, File file) throws Exception {
        // A view never laid out has zero size, and createBitmap rejects a zero width or height.
        if (root.getWidth() == 0 || root.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }
}

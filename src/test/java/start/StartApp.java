/*
 * Runs TestBackend.get() first, so the local backend is listening before the application or any
 * activity is created. The starting intent comes from system properties and is launched through
 * Robolectric. Each activity that screen starts is followed in turn, for at most five hops. The
 * last screen's decor view is laid out at the qualifier-defined size, and its texts and pixels are
 * dumped.
 */
package start;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does: the manifest's application class, then the
 * launcher activity (or the activity named by -Dstart.activity, with -Dstart.extras=k=v,...),
 * following each screen to the one it opens. Prints the last screen's visible texts and writes
 * its picture to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        support.TestBackend.get();
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent intent;
        // An empty property selects the manifest's launcher activity; found.get(0) throws if the
        // package declares none.
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
            intent = new Intent(main).setClassName(context, found.get(0).activityInfo.name);
        } else {
            intent = new Intent().setClassName(context, name);
        }
        String extras = System.getProperty("start.extras", "");
        // Values are typed by their look: "count=3,debug=true,name=x" gives int 3, boolean true
        // and string "x". A pair without '=' throws on kv[1], and a digit string beyond int range
        // throws in parseInt.
        for (String pair : extras.isEmpty() ? new String[0] : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].equals("true") || kv[1].equals("false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        // Each property of the form start.object.KEY=CLASS:JSON becomes an extra named KEY. A JSON
        // array is read as an ArrayList of CLASS, and anything else as one CLASS. The result is
        // cast to Serializable, so a single object's class must implement it.
        for (String key : System.getProperties().stringPropertyNames()) {
            if (!key.startsWith("start.object.")) continue;
            String[] typeJson = System.getProperty(key).split(":", 2);
            Class<?> type = Class.forName(typeJson[0]);
            JsonElement json = JsonParser.parseString(typeJson[1]);
            Serializable value = (Serializable) (json.isJsonArray()
                    ? new Gson().fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType())
                    : new Gson().fromJson(json, type));
            intent.putExtra(key.substring("start.object.".length()), value);
        }
        Activity activity = null;
        // Each hop builds and sets up the current intent's activity, settles it, then takes
        // whatever it started next. An intent without a component ends the chain, and five hops
        // cap screens that keep redirecting.
        for (int hop = 0; intent != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("START " + cls.getName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            activity = controller.get();
            settle();
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && intent.getComponent() == null) intent = null;
        }
        // The activity is non-null here because the first intent is never null, so at least one
        // hop ran.
        View root = activity.getWindow().getDecorView();
        System.out.println("SCREEN " + activity.getClass().getName());
        printTexts(root);
        // The metrics come from the @Config qualifiers: 411dp by 891dp at xhdpi (density 2) gives
        // 822 by 1782 pixels. Exact measure specs and layout force the decor view to fill that
        // size before drawing.
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory does not exist.
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG " + out.getAbsolutePath());
    }

    /** Lets background work finish and the main looper run what it hands back. */
    static void settle() throws InterruptedException {
        // Thirty rounds of 200 ms looper time plus a 50 ms real sleep advance 6 s of virtual time.
        // This gives background threads about 1.5 s of wall time to post their results back.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("TEXT " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}

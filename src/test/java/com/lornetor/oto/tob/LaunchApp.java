package com.lornetor.oto.tob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lornetor.oto.tob.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts the app as Android would, here under Robolectric (no device). Not a test of its own (plain
 * `mvn test` skips it); run it with `mvn -q test -Dtest=LaunchApp`.
 * <ul>
 * <li>starts the stub server, launches the manifest's launcher activity, or {@code -Dlaunch.activity=<class>}
 * (signed in as a seed user with {@code -Dlaunch.user=<id>});</li>
 * <li>follows every activity that the open one starts, and performs {@code -Dlaunch.steps}, separated by ';':
 * {@code type:<id name>=<text>}, {@code click:<id name>}, {@code wait:<ms>}, {@code back},
 * {@code js:<method>[=<argument>]} (calls the open WebView's androidFunction, as its page would),
 * {@code page:<id name>=<n>} (swipes a ViewPager to page n, counted from 0, and taps that page);</li>
 * <li>prints each screen's views and texts and saves a screenshot of each under target/screenshots/.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shots = 0;
    private String lastToast;

    @Test
    public void launch() throws Exception {
        StubServer.ensureStarted();
        // -Dlaunch.user=<seed user id>: start signed in as that user, as the sign-in screen stores it
        if (!System.getProperty("launch.user", "").isEmpty()) TestSupport.signIn(System.getProperty("launch.user"));
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launch.activity", "");
        Intent intent;
        if (name.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) throw new AssertionError("the manifest declares no launcher activity");
            name = found.get(0).activityInfo.name;
            intent = main.setClassName(app, name);
        } else {
            if (!name.startsWith(app.getPackageName() + ".")) name = app.getPackageName() + (name.startsWith(".") ? "" : ".") + name;
            intent = new Intent().setClassName(app, name);
        }
        System.out.println("Launching " + name);
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println(name + " is declared in the manifest but is not in the build yet (see the pom's compiler excludes)");
            return;
        }
        open(intent);
        settle(Long.getLong("launch.wait", 2500));
        for (String step : System.getProperty("launch.steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("step " + step);
            perform(step);
            settle(800);
        }
    }

    private Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    private void open(Intent intent) throws Exception {
        String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (cls == null) {
            System.out.println("started outside the app: " + intent);
            return;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
        ActivityController<? extends Activity> ctrl = Robolectric.buildActivity(c, intent).setup();
        if (!stack.isEmpty() && !stack.peek().get().isFinishing()) stack.peek().pause().stop();
        stack.push(ctrl);
        TestSupport.idleFor(300);
    }

    /** Waits, follows what was started, drops what finished, then prints and shoots the open screen. */
    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            TestSupport.idleFor(50);
            follow();
        } while (System.currentTimeMillis() < end);
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) System.out.println("toast: " + toast);
        lastToast = toast;
        Activity a = current();
        if (a == null) {
            System.out.println("---- no screen open: the app has closed ----");
            return;
        }
        print(a);
    }

    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null) break;
            }
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            System.out.println("started: " + next.getComponent());
            open(next);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            System.out.println("finished; back to " + (current() == null ? "nothing" : current().getClass().getSimpleName()));
            if (!stack.isEmpty()) stack.peek().restart().start().resume();
        }
    }

    private void perform(String step) throws Exception {
        Activity a = current();
        if (a == null) throw new AssertionError("no screen open for " + step);
        String kind = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        switch (kind) {
            case "type": {
                String id = arg.substring(0, arg.indexOf('='));
                ((EditText) view(a, id)).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            }
            case "click":
                if (!view(a, arg).performClick()) System.out.println("(no click handler on " + arg + ")");
                break;
            case "page": {
                ViewPager pager = (ViewPager) view(a, arg.substring(0, arg.indexOf('=')));
                pager.setCurrentItem(Integer.parseInt(arg.substring(arg.indexOf('=') + 1)), false);
                TestSupport.idleFor(100);
                View shown = null;
                for (int i = 0; i < pager.getChildCount(); i++) {
                    View child = pager.getChildAt(i);
                    if (shown == null || Math.abs(child.getLeft() - pager.getScrollX()) < Math.abs(shown.getLeft() - pager.getScrollX())) shown = child;
                }
                if (shown == null || !shown.performClick()) System.out.println("(no click handler on the page shown)");
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "back":
                a.onBackPressed();
                break;
            case "js": {
                String method = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                WebView web = find(a.getWindow().getDecorView(), WebView.class);
                if (web == null) throw new AssertionError("no WebView on " + a.getClass().getSimpleName());
                Object bridge = shadowOf(web).getJavascriptInterface("androidFunction");
                if (bridge == null) throw new AssertionError("the WebView has no androidFunction");
                Method m = null;
                for (Method each : bridge.getClass().getMethods()) {
                    if (each.getName().equals(method)) m = each;
                }
                if (m == null) throw new AssertionError("androidFunction has no " + method);
                Object result = m.getParameterCount() == 0 ? m.invoke(bridge) : m.invoke(bridge, arg.substring(arg.indexOf('=') + 1));
                System.out.println("androidFunction." + method + " -> " + result);
                break;
            }
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    private View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = id == 0 ? null : a.findViewById(id);
        if (v == null) throw new AssertionError("no view @id/" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    private void print(Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        System.out.println("---- screen of " + name + " ----");
        View root = a.getWindow().getDecorView();
        dump(root, "");
        WebView web = find(root, WebView.class);
        if (web != null) System.out.println("web page: " + shadowOf(web).getLastLoadedUrl());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        File out = new File(dir, String.format("launch-%02d-%s.png", ++shots, name));
        try (FileOutputStream o = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0 && (v.getId() >>> 24) != 0) {
            try {
                line.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        } else if (v instanceof TextView && ((TextView) v).getHint() != null) {
            line.append(" hint \"").append(((TextView) v).getHint()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
}

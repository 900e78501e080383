package com.lornetor.oto.tob;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.lornetor.oto.tob.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part: starts the app as Android would, here under Robolectric (no device). Not a test of its own (plain
 * `mvn test` skips it); run it with `mvn -q test -Dtest=LaunchApp`.
 * <ul>
 * <li>starts the stub server, launches the manifest's launcher activity, or {@code -Dlaunch.activity=<class>}
 * (signed in as a seed user with {@code -Dlaunch.user=<id>});</li>
 * <li>follows every activity that the open one starts, and performs {@code -Dlaunch.steps}, separated by ';':
 * {@code type:<id name>=<text>}, {@code click:<id name>[=<n>]} (both in the showing dialog first; a finger's tap on
 * the view, or on the n-th shown one of that id, counted from 0), {@code sms:<id name>=<phone>} (types the last code
 * sent to that phone), {@code wait:<ms>},
 * {@code back}, {@code js:<method>[=<argument>|<argument>…]} (calls the open WebView's androidFunction, as its page
 * would), {@code page:<id name>=<n>} (swipes a ViewPager to page n, counted from 0, and taps that page),
 * {@code item:<id name>=<n>} (taps row n of a list, counted from 0), {@code button:<text>} (presses a button of the
 * showing dialog), {@code date:<yyyy-MM-dd>} (sets the showing date picker), {@code pick:<id name>=<n>} (turns a
 * number picker to row n);</li>
 * <li>as a device does: hands a finished screen's result back to the screen that started it for one, gives the
 * shown screen window focus, and keeps two pictures in the gallery;</li>
 * <li>prints each screen's views and texts (and its showing dialog's) and saves a screenshot of each under
 * target/screenshots/.</li>
 * </ul>
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /** The intent each open screen was started with for a result. */
    private final Map<Activity, Intent> requests = new HashMap<>();
    private ActivityController<? extends Activity> focused;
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
        // the device's gallery (MediaStore), which the app's picture pickers list: two pictures
        String[] pictures = new String[2];
        for (int i = 0; i < pictures.length; i++) {
            File f = new File(app.getCacheDir(), "gallery" + i + ".png");
            Bitmap b = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
            b.eraseColor(i == 0 ? 0xffcc3333 : 0xff3333cc);
            try (FileOutputStream o = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            pictures[i] = f.getAbsolutePath();
        }
        TestSupport.gallery(pictures);
        open(intent, -1);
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

    private void open(Intent intent, int requestCode) throws Exception {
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
        if (requestCode >= 0) requests.put(ctrl.get(), intent);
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
        Dialog d = dialog();
        if (d != null) {
            System.out.println("---- dialog over " + a.getClass().getSimpleName() + " ----");
            dump(d.getWindow().getDecorView(), "");
        }
    }

    private void follow() throws Exception {
        while (!stack.isEmpty()) {
            ShadowActivity.IntentForResult next = shadowOf(stack.peek().get()).getNextStartedActivityForResult();
            if (next == null) break;
            System.out.println("started: " + next.intent.getComponent());
            open(next.intent, next.requestCode);
        }
        while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            System.out.println("finished; back to " + (current() == null ? "nothing" : current().getClass().getSimpleName()));
            if (stack.isEmpty()) break;
            stack.peek().restart();
            // the result, if it was started for one, arrives before the screen below resumes
            Intent request = requests.remove(done);
            if (request != null) shadowOf(current()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            stack.peek().resume();
        }
        // window focus: the top screen has it while no dialog shows over it
        ActivityController<? extends Activity> top = stack.isEmpty() || dialog() != null ? null : stack.peek();
        if (top != focused) {
            if (focused != null && !focused.get().isDestroyed()) focused.windowFocusChanged(false);
            if (top != null) top.windowFocusChanged(true);
            focused = top;
        }
    }

    /** The dialog showing over the open screen, if any. */
    private Dialog dialog() {
        Dialog showing = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (d.isShowing() && c == current()) showing = d;
        }
        return showing;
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
            case "click": {
                // a finger's tap: the view, or the nearest parent that takes taps (a list's row: the list's own row
                // handling); a view that isn't shown, or a control that isn't enabled, is not pressed
                View v = arg.contains("=") ? nth(a, arg.substring(0, arg.indexOf('=')), Integer.parseInt(arg.substring(arg.indexOf('=') + 1))) : view(a, arg);
                View target = v;
                while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AdapterView)) target = (View) target.getParent();
                AdapterView<?> list = target.isClickable() || !(target.getParent() instanceof AdapterView) ? null : (AdapterView<?>) target.getParent();
                if (!v.isShown()) System.out.println("(" + arg + " is not shown: not pressed)");
                else if (!target.isEnabled()) System.out.println("(" + arg + " is not enabled: not pressed)");
                else if (list != null ? !list.performItemClick(target, list.getPositionForView(target), list.getItemIdAtPosition(list.getPositionForView(target)))
                        : !target.performClick()) System.out.println("(no click handler on " + arg + ")");
                break;
            }
            case "sms": { // the phone's part: its holder types the last code the server sent to it
                String phone = arg.substring(arg.indexOf('=') + 1);
                String code = StubServer.ensureStarted().lastSmsCode(phone);
                if (code == null) throw new AssertionError("no SMS code has been sent to " + phone);
                ((EditText) view(a, arg.substring(0, arg.indexOf('=')))).setText(code);
                break;
            }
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
                if (dialog() != null) dialog().onBackPressed();
                else a.onBackPressed();
                break;
            case "item": {
                // a finger on the row: the list's own row handling, else the row's clickable control
                View v = view(a, arg.substring(0, arg.indexOf('=')));
                AdapterView<?> list = find(v, AdapterView.class);
                if (list == null) throw new AssertionError("no list in " + arg);
                int n = Integer.parseInt(arg.substring(arg.indexOf('=') + 1)) + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row == null) row = list.getAdapter().getView(n, null, list);
                if (!list.performItemClick(row, n, list.getItemIdAtPosition(n))) {
                    View control = find(row, each -> each.isClickable() && each.getVisibility() == View.VISIBLE);
                    if (control == null || !control.performClick()) System.out.println("(nothing handles row " + n + ")");
                }
                break;
            }
            case "button": {
                View button = dialog() == null ? null : find(dialog().getWindow().getDecorView(),
                        each -> each instanceof TextView && each.isShown() && ((TextView) each).getText().toString().equals(arg));
                if (button == null) throw new AssertionError("no button " + arg + " in a showing dialog");
                button.performClick();
                break;
            }
            case "date": {
                DatePicker picker = dialog() == null ? null : find(dialog().getWindow().getDecorView(), DatePicker.class);
                if (picker == null) throw new AssertionError("no date picker showing");
                String[] ymd = arg.split("-");
                picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                break;
            }
            case "pick": // as a finger turns it: the picker tells its listener
                ReflectionHelpers.callInstanceMethod(NumberPicker.class, view(a, arg.substring(0, arg.indexOf('='))), "setValueInternal",
                        ClassParameter.from(int.class, Integer.parseInt(arg.substring(arg.indexOf('=') + 1))), ClassParameter.from(boolean.class, true));
                break;
            case "js": {
                String method = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
                String rest = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : null;
                WebView web = find(a.getWindow().getDecorView(), WebView.class);
                if (web == null) throw new AssertionError("no WebView on " + a.getClass().getSimpleName());
                Object bridge = shadowOf(web).getJavascriptInterface("androidFunction");
                if (bridge == null) throw new AssertionError("the WebView has no androidFunction");
                Method m = null;
                for (Method each : bridge.getClass().getMethods()) {
                    if (each.getName().equals(method) && (m == null || each.getParameterCount() == (rest == null ? 0 : rest.split("\\|", -1).length))) m = each;
                }
                if (m == null) throw new AssertionError("androidFunction has no " + method);
                // the arguments, split at '|' into as many as the method takes (the last one takes the rest)
                String[] args = rest == null ? new String[0] : rest.split("\\|", Math.max(1, m.getParameterCount()));
                if (args.length != m.getParameterCount()) throw new AssertionError(method + " takes " + m.getParameterCount() + " arguments");
                Object[] values = new Object[args.length]; // each converted to its parameter's type, as the page's bridge does
                for (int i = 0; i < args.length; i++) {
                    Class<?> type = MethodType.methodType(m.getParameterTypes()[i]).wrap().returnType();
                    values[i] = type == String.class ? args[i] : type.getMethod("valueOf", String.class).invoke(null, args[i]);
                }
                m.setAccessible(true); // a screen's own bridge is an anonymous class
                System.out.println("androidFunction." + method + " -> " + m.invoke(bridge, values));
                break;
            }
            default:
                throw new AssertionError("unknown step " + step);
        }
    }

    private View view(Activity a, String idName) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        Dialog d = dialog();
        View v = id == 0 ? null : d != null && d.findViewById(id) != null ? d.findViewById(id) : a.findViewById(id);
        if (v == null) throw new AssertionError("no view @id/" + idName + " on " + a.getClass().getSimpleName());
        return v;
    }

    /** The n-th shown view with that id (from 0, in screen order), in the showing dialog if it has one. */
    private View nth(Activity a, String idName, int n) {
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        List<View> shown = new ArrayList<>();
        if (dialog() != null) all(dialog().getWindow().getDecorView(), each -> each.getId() == id && each.isShown(), shown);
        if (shown.isEmpty()) all(a.getWindow().getDecorView(), each -> each.getId() == id && each.isShown(), shown);
        if (id == 0 || n >= shown.size()) throw new AssertionError(shown.size() + " shown @id/" + idName + " on " + a.getClass().getSimpleName() + ", no " + n);
        return shown.get(n);
    }

    private static void all(View v, Predicate<View> p, List<View> out) {
        if (p.test(v)) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), p, out);
        }
    }

    private static <T> T find(View v, Class<T> type) {
        return type.cast(find(v, type::isInstance));
    }

    private static View find(View v, Predicate<View> p) {
        if (p.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), p);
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

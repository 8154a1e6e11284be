package com.obretia.app.dailysentence;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.SSLContext;

import standin.StubServer;

/**
 * The host's part of the program's start, shared by StartTest and StartRun: the stand-in servers,
 * the launcher intent from the manifest, activities started as Android starts them, time passing.
 * Its shadows complete Robolectric where it falls short of Android for activities embedded through
 * a LocalActivityManager: its package manager can't answer the SDK-sandbox check Android 15 makes
 * when an activity is started in place (the flag is off here, as on devices without the SDK
 * sandbox), and its ShadowActivity answers getParent() from a field of its own, which the embedded
 * activities' parent is copied into.
 */
public final class StartHost {

    private static final List<ActivityController<? extends Activity>> CONTROLLERS = new ArrayList<>();

    private StartHost() {
    }

    /**
     * Robolectric's runner with the network up before Android creates the program's Application:
     * the stand-in servers start ahead of each test.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
            try {
                // the JDK's TLS tables are built with the JDK's providers, before Robolectric adds its own
                SSLContext.getDefault().createSSLEngine();
            } catch (NoSuchAlgorithmException e) {
                throw new InitializationError(e);
            }
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            sandbox.getRobolectricClassLoader().loadClass(StubServer.class.getName()).getMethod("start").invoke(null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    /**
     * The application Robolectric made from the manifest, on a device with its storage mounted and
     * a player for the sentences' audio (each clip taken as 5 s long).
     */
    static Application app() {
        CONTROLLERS.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the manifest's launcher activity as the home screen does. */
    static Activity launch() throws Exception {
        Application app = app();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Starts the activity intent names and brings it to the front (created, started, resumed). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.add(controller);
        return controller.get();
    }

    /** The activities started since the last call whose class is type, oldest first. */
    static List<Intent> started(Class<? extends Activity> type) {
        List<Intent> list = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                list.add(intent);
            }
        }
        return list;
    }

    /**
     * Lets ms of the main looper's time pass, keeping step with the real time the servers take; an
     * activity that finished meanwhile is paused, stopped and destroyed.
     */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(CONTROLLERS)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** Runs until condition holds; false after 10 s. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            run(10);
        }
        return condition.getAsBoolean();
    }

    /**
     * Lets a second pass and draws activity's screen as a frame would, so that scrolls in motion
     * (a pager turning to its page) reach their place.
     */
    static void frame(Activity activity) throws InterruptedException {
        run(1000);
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        root.draw(canvas);
        run(0);
        root.draw(canvas);
    }

    /**
     * Runs the main looper until condition holds without letting its clock move: the servers answer
     * within the same instant. False after 10 s.
     */
    static boolean settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    /** The texts of the views of root that are shown on the screen, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Whether view lies on the screen (laid out, shown, not scrolled away). */
    static boolean onScreen(View view) {
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    @Implements(className = "com.android.sdksandbox.flags.Flags", isInAndroidSdk = false)
    public static class SandboxFlags {
        @Implementation
        protected static boolean sandboxActivitySdkBasedContext() {
            return false;
        }
    }

    /** The activity of type last started inside another one (a tab), or null. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T embedded(Class<T> type) {
        for (int i = EmbeddedParent.started.size() - 1; i >= 0; i--) {
            if (type.isInstance(EmbeddedParent.started.get(i))) {
                return (T) EmbeddedParent.started.get(i);
            }
        }
        return null;
    }

    @Implements(LocalActivityManager.class)
    public static class EmbeddedParent {
        static final List<Activity> started = new ArrayList<>();

        @RealObject
        private LocalActivityManager real;

        @Implementation
        protected Window startActivity(String id, Intent intent) {
            Window window = reflector(Manager.class, real).startActivity(id, intent);
            Shadows.shadowOf(real.getActivity(id)).setParent(reflector(Manager.class, real).getParent());
            started.add(real.getActivity(id));
            return window;
        }

        @Resetter
        public static void reset() {
            started.clear();
        }
    }

    @ForType(LocalActivityManager.class)
    interface Manager {
        @Direct
        Window startActivity(String id, Intent intent);

        @Accessor("mParent")
        Activity getParent();
    }
}

/*
 * Keeps a list of live activities, ordered with the most recently shown last, and a lazily found
 * Application. init registers the lifecycle callbacks once. Created, started and resumed events
 * move the activity to the tail through trackActivity, and destroyed removes it, so the last
 * element is the newest activity still alive. getApplication falls back to reflection on the
 * framework's ActivityThread and then calls init itself.
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

public class ActivityTracker {

    /**
     * Ordered oldest to newest touched; each activity appears at most once because trackActivity
     * checks contains before adding.
     */
    public static final LinkedList<Activity> activities = new LinkedList<>();
    public static Application application;

    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            trackActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            trackActivity(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            trackActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            activities.remove(activity);
        }
    };

    public static void init(@NonNull final Application app) {
        // Only the first Application is kept and registered; later calls do nothing, even with
        // another instance, so the callbacks are never registered twice.
        if (application == null) {
            application = app;
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    public static Application getApplication() {
        if (application != null) return application;
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            // The static currentActivityThread is invoked with a null receiver, and getApplication
            // is then called on the instance it returns.
            Object at = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(at);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            init((Application) app);
            return application;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when any reflection step fails; the exceptions are only printed, and the caller
        // gets the same NullPointerException as for a null Application.
        throw new NullPointerException("u should init first");
    }

    public static void trackActivity(final Activity activity) {


        // Example: tracking A on [A, B] removes A and appends it, giving [B, A]; tracking A again
        // leaves the list unchanged because A is already last.
        if (activities.contains(activity)) {
            if (!activities.getLast().equals(activity)) {
                activities.remove(activity);
                activities.addLast(activity);
            }
        } else {
            activities.addLast(activity);
        }
    }


}

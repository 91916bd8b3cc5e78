package com.dortavia.xianxia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import garmevik.jedigames.platform.GarmeVikResourcesManager;
import garmevik.jedigames.platform.GarmeVikStartActivity;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * Plays Android's and Unity's parts around the app under Robolectric: starts the SDK server
 * stand-in, waits for the app's background requests, runs the screens the app starts for a result
 * and hands their results back, and reads what Unity was sent.
 */
public final class AppDriver {

    public static SdkServer server() {
        try {
            return SdkServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What was logged under this tag so far, oldest first. */
    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /** The Unity messages "CODE#json" sent so far, oldest first. */
    public static String[] unityMessages() {
        return ShadowLog.getLogsForTag("UnitySendMessage").stream()
                .map(log -> log.msg.substring("CabbageSdkMgr._CabbageSDKCallback ".length()))
                .toArray(String[]::new);
    }

    /** How many of this game's Unity messages the test has read. */
    private static int read;

    /** Starts the server and the game, as the player opens it, with nobody logged in. */
    public static ActivityController<MainActivity> startGame() {
        server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().Logout();
        read = unityMessages().length;
        return controller;
    }

    /**
     * Starts the server and the SDK's sample screen, as a person opens it. The system's permission
     * screen that it asks for at start stays unanswered.
     */
    public static GarmeVikStartActivity openSample() {
        server();
        GarmeVikStartActivity sample = Robolectric.buildActivity(GarmeVikStartActivity.class).setup().get();
        shadowOf(sample).getNextStartedActivityForResult();
        return sample;
    }

    /** Waits for Unity's next message, which must have this code, and returns its JSON. */
    public static JSONObject awaitUnity(String code) {
        waitFor(code, () -> unityMessages().length > read);
        String message = unityMessages()[read++];
        if (!message.startsWith(code + "#")) {
            throw new AssertionError("expected " + code + " but Unity got " + message);
        }
        try {
            return new JSONObject(message.substring(code.length() + 1));
        } catch (Exception e) {
            throw new AssertionError(message, e);
        }
    }

    /** Runs the screen that host started for a result, as Android would, and hands its result back. */
    public static Intent runScreen(Activity host) {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        Activity screen;
        try {
            screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(host).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return started.intent;
    }

    /** The user backs out of the screen that host started. */
    public static void cancelScreen(Activity host) {
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    public static <T extends Dialog> T awaitDialog(Class<T> type) {
        waitFor(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    public static View view(Dialog dialog, String id) {
        return dialog.findViewById(GarmeVikResourcesManager.getViewId(dialog.getContext(), id));
    }

    public static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /** A person presses the button of this screen that has this id name. */
    public static void click(Activity screen, String id) {
        GarmeVikResourcesManager.getViewTypeId(screen, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, String id, String text) {
        ((TextView) GarmeVikResourcesManager.getViewTypeId(screen, id)).setText(text);
    }
}

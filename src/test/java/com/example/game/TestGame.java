package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.bcore.base.BCoreUrls;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Test helper: starts the server stand-in, points the SDK at it and starts the example game. */
public final class TestGame {

    public static ActivityController<ExampleGameActivity> controller;

    private TestGame() {
    }

    /** The server stand-in, started once, with the URL setting of BCoreUrls pointed at it. */
    public static StubServer server() {
        StubServer server = StubServer.start();
        BCoreUrls.getInstance().mUrlType = 1;
        BCoreUrls.getInstance().setFirstUrl(server.url());
        return server;
    }

    /** Starts the example game as Android starts it (create, start, resume) and lets the SDK settle. */
    public static ExampleGameActivity start() {
        server();
        ExampleGameActivity.answers.clear();
        ShadowMelleRel.clear();
        controller = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        idle();
        return controller.get();
    }

    /** Runs the main looper, giving background requests a moment to answer. */
    public static void idle() {
        await(() -> false, 300);
    }

    /**
     * Runs the main looper, moving Robolectric's clock with the real one, until the condition holds or
     * the time (ms) is up; returns the condition.
     */
    public static boolean await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        return condition.getAsBoolean();
    }

    /** Waits (up to 5 s) for the game to be told the given code; returns its data, or null. */
    public static String answer(int code) {
        String prefix = code + " ";
        String[] found = new String[1];
        await(() -> {
            synchronized (ExampleGameActivity.answers) {
                for (String a : ExampleGameActivity.answers) {
                    if (a.startsWith(prefix)) {
                        found[0] = a.substring(prefix.length());
                        return true;
                    }
                }
            }
            return false;
        }, 5000);
        return found[0];
    }
}

package com.example.game;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;

import com.mellerel.openapi.MelleRel;
import com.mellerel.openapi.OnMelleRelListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Test helper: keeps every module answer on its way to the listener the game's start hands
 * MelleRel.init (the SDK logs only which function answered, not the answer).
 */
@Implements(MelleRel.class)
public class ShadowMelleRel {

    /** Each answer not yet taken, as {function, result}, oldest first. */
    private static final List<String[]> answers = new ArrayList<>();

    /** Forgets the answers kept so far (the game's start does it). */
    public static void clear() {
        synchronized (answers) {
            answers.clear();
        }
    }

    /** Waits (up to 8 s) for an answer of func; takes the oldest one kept and returns it, or null. */
    public static String take(String func) {
        String[] found = new String[1];
        TestGame.await(() -> {
            synchronized (answers) {
                for (Iterator<String[]> it = answers.iterator(); it.hasNext(); ) {
                    String[] answer = it.next();
                    if (answer[0].equals(func)) {
                        it.remove();
                        found[0] = answer[1];
                        return true;
                    }
                }
            }
            return false;
        }, 8000);
        return found[0];
    }

    @Implementation
    protected static void init(Activity activity, OnMelleRelListener listener) {
        reflector(MelleRelReflector.class).init(activity, (module, func, result) -> {
            synchronized (answers) {
                answers.add(new String[] {func, result});
            }
            listener.onMelleRel(module, func, result);
        });
    }

    @ForType(MelleRel.class)
    interface MelleRelReflector {
        @Static
        @Direct
        void init(Activity activity, OnMelleRelListener listener);
    }
}

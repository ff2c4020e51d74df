/*
 * Robolectric tests of ControllerActivity. A subclass records every callback as a line of text, so
 * the tests can compare the exact sequence that arrived. The first test registers pad 7 with the
 * shadow InputManager before setup, so its connect callback comes during setup. It then sends
 * gamepad and joystick events through the activity's dispatch methods, followed by a keyboard key
 * and a mouse scroll, which should reach the plain activity handlers. The second test pauses the
 * activity and checks that the shared ControllerFactory takes no key and records nothing.
 */
package com.brisato.lib.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** A ControllerActivity subclass gets gamepad keys and sticks; other input falls through. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {

    /**
     * Turns each controller callback into one text line, and records the two plain activity
     * handlers as well. This lets an assert tell controller input apart from input that fell
     * through.
     */
    public static class GameActivity extends ControllerActivity {
        final List<String> got = new ArrayList<>();

        @Override
        public void onControllerConnected(String descriptor, int state, ControllerInfo data) {
            got.add("connected " + data.device + " " + data.name);
        }

        @Override
        public void onControllerKeyDown(int device, int keyCode, ControllerKeyEvent keyData) {
            got.add("down " + device + " " + keyCode + " " + keyData.action);
        }

        @Override
        public void onControllerKeyUp(int device, int keyCode, ControllerKeyEvent keyData) {
            got.add("up " + device + " " + keyCode + " " + keyData.action);
        }

        @Override
        public void onLeftStickChanged(int device, float x, float y) {
            got.add("left " + device + " " + x + " " + y);
        }

        @Override
        public void onRightStickChanged(int device, float x, float y) {
            got.add("right " + device + " " + x + " " + y);
        }

        /**
         * Records input that reaches the ordinary key handler, such as the keyboard key in the
         * first test. Returning true marks it handled.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            got.add("activity key " + keyCode);
            return true;
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            got.add("activity motion");
            return true;
        }
    }

    /**
     * Builds a key event with zero repeat count, meta state, scan code and flags, from device id
     * 7, so it matches the registered pad.
     */
    private static KeyEvent key(int action, int keyCode, int source) {
        long now = SystemClock.uptimeMillis();
        return new KeyEvent(now, now, action, keyCode, 0, 0, 7, 0, 0, source);
    }

    /**
     * Sets the axes in the order X, Y, Z, RZ from the given values. The first two are the left
     * stick and the last two the right stick, as the expected callbacks show; more than four
     * values would overrun the names array. A mouse source gives a scroll action and any other
     * source a move action, both from device 7.
     */
    private static MotionEvent motion(int source, float... axes) {
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        p.toolType = MotionEvent.TOOL_TYPE_UNKNOWN;
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        int[] names = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RZ};
        for (int i = 0; i < axes.length; i++) {
            c.setAxisValue(names[i], axes[i]);
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, source == InputDevice.SOURCE_MOUSE ? MotionEvent.ACTION_SCROLL
                : MotionEvent.ACTION_MOVE, 1, new MotionEvent.PointerProperties[] {p},
                new MotionEvent.PointerCoords[] {c}, 0, 0, 1, 1, 7, 0, source, 0);
    }

    @Test
    public void gamepadInputReachesTheCallbacksAndOtherInputFallsThrough() {
        InputManager input = RuntimeEnvironment.getApplication().getSystemService(InputManager.class);
        // Registers pad 7 with gamepad and joystick sources before the activity starts, so setup
        // reports it as connected under its id and name.
        shadowOf(input).addInputDevice(new InputDevice.Builder().setId(7).setName("Pad")
                .setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK).build());
        ActivityController<GameActivity> run = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = run.get();
        assertEquals(List.of("connected 7 Pad"), game.got);
        game.got.clear();

        // KEYCODE_BUTTON_A is 96, and the recorded action is 0 for the press and 1 for the
        // release. This gives the lines down 7 96 0 and up 7 96 1.
        assertTrue(game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
        assertTrue(game.dispatchKeyEvent(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
        // From rest, this move changes only X and Y, giving one left callback (0.5, -1.0). The
        // right stick stays at 0, 0 and gets no callback until the next event changes Z.
        assertTrue(game.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_JOYSTICK, 0.5f, -1f, 0f, 0f)));
        // Only the right stick moves now.
        assertTrue(game.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_JOYSTICK, 0.5f, -1f, 0.25f, 0f)));
        assertEquals(List.of("down 7 96 0", "up 7 96 1", "left 7 0.5 -1.0", "right 7 0.25 0.0"), game.got);

        game.got.clear();
        // A keyboard key and a mouse scroll are not controller input. They reach onKeyDown
        // (KEYCODE_A is 29) and onGenericMotionEvent instead.
        game.dispatchKeyEvent(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, InputDevice.SOURCE_KEYBOARD));
        game.dispatchGenericMotionEvent(motion(InputDevice.SOURCE_MOUSE));
        assertEquals(List.of("activity key 29", "activity motion"), game.got);
        run.destroy();
    }

    @Test
    public void pausedActivityGetsNoControllerInput() {
        // Sends the key to the shared factory rather than to the activity. A false result with
        // nothing recorded shows that a paused activity gets no controller input.
        ActivityController<GameActivity> run = Robolectric.buildActivity(GameActivity.class).setup().pause();
        assertFalse(ControllerFactory.getInstance().handleKeyEvent(
                key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, InputDevice.SOURCE_GAMEPAD)));
        assertTrue(run.get().got.isEmpty());
        run.destroy();
    }
}

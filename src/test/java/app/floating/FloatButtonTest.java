package app.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.privovo.cqsdk.ui.activity.CqMasWebActivity;
import com.privovo.ddm.GameShell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.SdkConfig;
import app.net.api.ApiConfig;

@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

    /** A finger event at raw screen coordinates, delivered to the float button's touch listener. */
    static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // obtain sets no offset, so the raw and local coordinates both equal x and y here.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        FloatButton.floatView.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragSnapsToEdgesFadesAndTapOpensAccountCentre() throws InterruptedException {
        GameShell shell = GameShell.started();
        shell.login("floater", "secret123");
        assertTrue(GameShell.floatShown());
        WindowManager.LayoutParams lp = FloatButton.layoutParams;
        int width = shell.activity.getResources().getDisplayMetrics().widthPixels;
        View view = FloatButton.floatView;
        assertEquals(0, lp.x);
        assertEquals(SdkConfig.floatMinY, lp.y);

        // Drag right and up past the top limit: follows the finger, then snaps right, y kept.
        touch(MotionEvent.ACTION_DOWN, 10, 300);
        touch(MotionEvent.ACTION_MOVE, 250, 320);
        // Moved 240 right and 20 down from the down point: x = 0 + 240, y = floatMinY + 20.
        assertEquals(240, lp.x);
        assertEquals(SdkConfig.floatMinY + 20, lp.y);
        touch(MotionEvent.ACTION_MOVE, 250, 200);
        touch(MotionEvent.ACTION_UP, 250, 200);
        // Up in the right half: x snaps to the screen width.
        assertEquals(width, lp.x);
        // The finger rose 100 from the down point, giving floatMinY - 100, which is clamped to
        // floatMinY.
        assertEquals(SdkConfig.floatMinY, lp.y);
        // Drag back left of the middle: snaps to the left edge.
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 100, 350);
        touch(MotionEvent.ACTION_UP, 100, 350);
        assertEquals(0, lp.x);
        // y = floatMinY + (350 - 300); x ended left of the middle, so it snapped to 0.
        assertEquals(SdkConfig.floatMinY + 50, lp.y);
        assertTrue(GameShell.floatShown());
        // A drag never counts as a tap, so no page was opened.
        assertNull(shadowOf(shell.activity).getNextStartedActivity());

        // Fades after 3 s; a touch makes it opaque; a long press is no tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // 0.5 is the faded alpha; a delta of 0 demands the exact value.
        assertEquals(0.5f, view.getAlpha(), 0f);
        touch(MotionEvent.ACTION_DOWN, 20, 200);
        assertEquals(1f, view.getAlpha(), 0f);
        Thread.sleep(400); // the tap rule reads the wall clock
        touch(MotionEvent.ACTION_UP, 20, 200);
        assertNull(shadowOf(shell.activity).getNextStartedActivity());

        // A tap opens the account centre and hides the button.
        touch(MotionEvent.ACTION_DOWN, 20, 200);
        // Down and up at one point with no pause: a tap.
        touch(MotionEvent.ACTION_UP, 20, 200);
        Intent intent = shadowOf(shell.activity).getNextStartedActivity();
        assertEquals(CqMasWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("com.privovo.cqsdk.float", intent.getAction());
        assertEquals(ApiConfig.baseUrl + "float/", intent.getStringExtra("url"));
        assertFalse(GameShell.floatShown());
        shell.finish();
    }
}

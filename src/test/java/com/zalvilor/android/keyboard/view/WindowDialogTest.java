/*
 * Tests under Robolectric that showing the overlay dialog adds one window with visible content and
 * a "Choose" title, that a Home broadcast removes it, and that after a second show a Back key-up
 * removes it.
 */
package com.zalvilor.android.keyboard.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalvilor.android.keyboard.R;
import com.zalvilor.android.keyboard.base.ImeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WindowDialogTest {

    @Test
    public void overlayShowsAndLeavesOnHomeAndBack() {
        ImeApplication app = ImeApplication.getInstance();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        WindowDialog dialog = WindowDialog.getWindowDialogInstance();
        dialog.show();
        // The main looper is advanced by a second, not just idled, so any work that show() posted
        // with a delay of up to a second also runs before the windows are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, windows.getViews().size());
        View root = windows.getViews().get(0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.content_view).getVisibility());
        assertEquals("Choose " + app.getString(R.string.app_name),
                ((TextView) root.findViewById(R.id.title)).getText().toString());

        // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey is the broadcast the platform sends when
        // Home is pressed; idle delivers it on the main looper before the count.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, windows.getViews().size());

        dialog.show();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(0, windows.getViews().size());
        WindowDialog.releaseWindowDialogInstance();
    }
}

package com.privovo.ddm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hzsgc.az.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.CqServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startHandsOverToSdkInitWhenPermissionsAreGranted() {
        GameShell shell = GameShell.launch();
        assertTrue(shell.activity.findViewById(R.id.gcweb) instanceof HcWebView);
        GameShell.await(() -> !CqServer.requests("api/v1/sy/init").isEmpty());
        assertFalse(CqServer.requests("api/v1/sy/init").get(0).isEmpty());
        assertTrue(android.os.Looper.getMainLooper().isCurrentThread());
        GameShell.await(() -> shell.lastUrl() != null);
        shell.finish();
    }
}

/*
 * Checks that IMUnAckMsgManager broadcasts ACTION_MSG_UNACK_TIMEOUT for a sent message that is
 * never removed, and stays silent for one removed before its deadline. A receiver registered
 * through IMServiceHelper.connect collects the msg_id extra of each broadcast. The Robolectric
 * main looper is then advanced in two steps to bracket the timeout.
 */
package com.galmetra.android.defaults.eim;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.galmetra.android.defaults.eim.model.domain.EimMessage;
import com.galmetra.android.defaults.eim.service.IMActions;
import com.galmetra.android.defaults.eim.service.IMServiceHelper;
import com.galmetra.android.defaults.eim.service.IMUnAckMsgManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

/**
 * 发出的消息收不到回执时，聊天界面收到超时广播（msg_id）；已收到回执的消息不超时。
 */
@RunWith(RobolectricTestRunner.class)
public class IMUnAckMsgManagerTest {

    @Test
    public void unAckedMessageTimesOut() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> timedOut = new ArrayList<String>();
        // The receiver is registered before any message is added, so no timeout broadcast can be
        // missed.
        new IMServiceHelper().connect(app, Collections.singletonList(IMActions.ACTION_MSG_UNACK_TIMEOUT), -1,
                new IMServiceHelper.OnIMServiceListner() {
                    public void onAction(String action, Intent intent, BroadcastReceiver receiver) {
                        // The final assertion shows msg_id carries the message's client id.
                        timedOut.add(intent.getStringExtra("msg_id"));
                    }

                    public void onIMServiceConnected() {
                    }
                });
        // The manager is a singleton, and it is given the application before the first add.
        IMUnAckMsgManager manager = IMUnAckMsgManager.instance();
        manager.setContext(app);
        EimMessage acked = new EimMessage();
        EimMessage lost = new EimMessage();
        manager.add(acked);
        manager.add(lost);
        // Removing acked by its client id is what a receipt does, so only lost is still pending
        // afterwards.
        manager.remove(acked.getClientId());
        // 29 seconds of looper time pass with no broadcast, and 2 more (31 in all) bring exactly
        // one. That places the deadline between 29 and 31 seconds, and shows acked never fired.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(0, timedOut.size());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(lost.getClientId()), timedOut);
    }
}

/*
 * One test logs in, then submits role data once for each framework data type, waiting after each
 * one until the SDK stores it. It then checks the stored fields, the payLevel kept by the server,
 * and the plugin events that arrived after login.
 */
package com.zennerel.channel.skw;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;

import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.zennerel.sdk.models.MergeUserExtraData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.plugin.RecordingImplProxy;
import support.SdkHost;

/**
 * Role data of each framework type: reported by sdk.game.enterGame (the VIP level as payLevel), kept
 * on the account as the matching channel type, and the create-role, level-up and exit events sent to the channel plugin.
 */
@RunWith(RobolectricTestRunner.class)
public class SkwUserSubmitExtraDataTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void eachDataTypeIsReportedStoredAndTheRoleEventsReachThePlugin() throws Exception {
        host.registerAndLogin("role0001", "secret123");
        // Plugin calls recorded during start-up and login come before this index and are left out
        // of the event check.
        int pluginBefore = RecordingImplProxy.received.size();
        for (MergeUserExtraData.DataType type : MergeUserExtraData.DataType.values()) {
            MergeUserExtraData data = new MergeUserExtraData();
            data.setDataType(type);
            data.setServerId("2");
            data.setServerName("二区");
            data.setRoleId("r-9");
            data.setRoleName("勇者");
            // Each type gets its own level, "1" plus the type value, so the wait below can tell
            // this submission was stored; the level-up type yields "14".
            data.setRoleLevel("1" + type.getValue());
            data.setRoleVipLevel("3");
            data.setRoleCreateTime("1700000000");
            host.user.submitExtraData(data);
            // Each wait needs the stored level to match this submission, so no loop pass can pass
            // on the previous type's data.
            runUntil(() -> HgAccountManager.getInstance().getUserExtraData() != null
                    && HgAccountManager.getInstance().getUserExtraData().getRoleLevel().equals(data.getRoleLevel()), 20);
            Hg6kwUserExtraData stored = HgAccountManager.getInstance().getUserExtraData();
            // Compared by name because the stored type belongs to the channel's own enum.
            assertEquals(type.name(), stored.getType().name());
            assertEquals(Arrays.asList("2", "二区", "r-9", "勇者", "1700000000"), Arrays.asList(stored.getServerId(),
                    stored.getServerName(), stored.getRoleId(), stored.getRoleName(), stored.getRoleCreateTime()));
        }
        String uid = HgAccountManager.getInstance().getUserAccount().getUid();
        assertEquals("3", host.server.role(uid, "r-9").get("payLevel").getAsString());
        // Copied because subList is only a view over the shared static list.
        List<String> events = new ArrayList<>(RecordingImplProxy.received.subList(pluginBefore, RecordingImplProxy.received.size()));
        // Exactly these three events, in this order; the exit event ends with an empty field.
        assertEquals(Arrays.asList("eventReport CreateRole r-9", "eventReport RoleLevelUp 14", "eventReport ExitGame "), events);
    }
}

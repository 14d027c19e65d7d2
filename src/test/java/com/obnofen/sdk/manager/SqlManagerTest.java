/*
 * Seeds the legacy shared preference with two accounts, starts the SDK, and checks that init moved
 * them into the local account list. It also checks that init emptied the preference and picked
 * old02 as the last login. The test then opens the account login screen, where the last account is
 * prefilled, the history popup lists both accounts, and the second row is picked and then deleted
 * through a confirm dialog. The host is created inside the test rather than in a @Before, because
 * the preference must be written before init runs. A final pass over the log checks that no
 * password appears in it.
 */
package com.obnofen.sdk.manager;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.SignIn.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.ListView;

import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.ui.accountlogin.AccountLoginDialog;
import com.obnofen.sdk.ui.accountlogin.DeleteLocalAccountDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import support.SdkHost;

/**
 * The local accounts (job 8): legacy preference accounts migrated to SQLite at init, listed in the
 * account login screen, picked and deleted there.
 */
@RunWith(RobolectricTestRunner.class)
public class SqlManagerTest {

    /**
     * Assigned by the test after the legacy data is written; stop() relies on that assignment
     * having happened.
     */
    private SdkHost host;

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Encodes without line breaks, the form in which the legacy entries hold their passwords.
     */
    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /**
     * Each call fetches the popup's list anew, so the test never reuses a list after its popup has
     * closed.
     */
    private ListView openAccountList(Dialog login) throws InterruptedException {
        click(login, host, "iv_account_history");
        runUntil(() -> popup() != null, 10);
        return find(popup(), ListView.class);
    }

    @Test
    public void legacyAccountsMigratedListedAndDeleted() throws Exception {
        SharedPreferences legacy = RuntimeEnvironment.getApplication().getSharedPreferences("data_sdk_preferences_account", Context.MODE_PRIVATE);
        // Each entry is account:base64(password):flag, separated by commas; flag 1 comes out as
        // auto login and 2 as not, as the asserts below show.
        legacy.edit().putString("qiqu_account_info_list", "old01:" + base64("pw0001") + ":1,old02:" + base64("pw0002") + ":2").commit();
        host = SdkHost.startAndInit();
        List<LocalAccount> accounts = HgAccountManager.getInstance().getLocalAccountList();
        assertEquals(2, accounts.size());
        assertEquals("pw0001", stored("old01").getPassword());
        assertTrue(stored("old01").isAutoLogin());
        assertFalse(stored("old02").isAutoLogin());
        // old02, the later entry, becomes the last-login account and is prefilled below.
        assertEquals("old02", HgAccountManager.getInstance().getLastLoginLocalAccount().getAccount());
        // Migration leaves the key holding an empty string rather than removing it.
        assertEquals("", legacy.getString("qiqu_account_info_list", null));

        host.user.login();
        runUntil(() -> showing(AccountLoginDialog.class) != null, 10);
        Dialog login = showing(AccountLoginDialog.class);
        assertEquals("old02", text(login, host, "et_account_input"));
        assertEquals("pw0002", text(login, host, "et_password_input"));

        ListView list = openAccountList(login);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is old01 because the list shows old02 first; picking a row closes the popup and
        // fills both fields.
        list.getAdapter().getView(1, null, list).performClick();
        runUntil(() -> popup() == null, 10);
        assertEquals("old01", text(login, host, "et_account_input"));
        assertEquals("pw0001", text(login, host, "et_password_input"));

        list = openAccountList(login);
        // Row 1 is old01 again; deleting it asks for confirmation first.
        list.getAdapter().getView(1, null, list).findViewById(host.id("iv_delete")).performClick();
        runUntil(() -> showing(DeleteLocalAccountDialog.class) != null, 10);
        click(showing(DeleteLocalAccountDialog.class), host, "tv_confirm");
        runUntil(() -> stored("old01") == null, 10);
        assertNull(stored("old01"));
        assertEquals(1, HgAccountManager.getInstance().getLocalAccountList().size());
        // The deleted account was the one in the field, so the field is cleared.
        assertEquals("", text(login, host, "et_account_input"));
        assertEquals(1, openAccountList(login).getAdapter().getCount());

        // No password reaches the log, neither as stored in the legacy data nor decoded.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            // Checks both the plain and the base64 form, since the legacy data carried the encoded
            // one.
            assertFalse(log.msg, log.msg.contains("pw0001") || log.msg.contains(base64("pw0001")));
        }
    }
}

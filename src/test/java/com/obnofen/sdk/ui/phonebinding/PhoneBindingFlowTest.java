/*
 * Drives the phone-binding prompt that a repeat login of an account with no bound number brings
 * up, against the server reached through host.server. The account logs in once, logs out and logs
 * in again to get the prompt. The test then opens the binding form, requests a code and reads the
 * code the server recorded for the number. It types a code that surely differs from that one, then
 * the right one. Each step waits on the host's callback counts or on which dialog is showing, so
 * the steps must run in this order.
 */
package com.obnofen.sdk.ui.phonebinding;

import static example.ExampleHost.runUntil;
import static example.ExampleHost.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static support.SignIn.RESULT;
import static support.SignIn.count;

import android.app.Dialog;
import android.widget.EditText;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.repository.AccountRepository;
import com.pillow.request.models.RequestCode;
import com.pillow.ui.loading.LoadingDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import support.SdkHost;
import support.Steps;

/** The binding prompt after login: bind with the SMS code the server sent (no spinner left); a wrong code is refused. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindingFlowTest {

    /**
     * Made fresh before each test and stopped after it, so every test starts from a newly
     * initialised SDK.
     */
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
    public void bindingAfterLoginRefusesAWrongCodeThenBindsAndLoginGoesOn() throws Exception {
        // trueNameType 1: the account counts as real-named, so no real-name screen follows the binding.
        host.server.setSetting("account", "trueNameType", "1");
        host.register("binder01", "secret123");
        Steps.accountLogin(host, "binder01", "secret123");
        // A first login on this device shows no binding prompt; the next login of the unbound account does.
        runUntil(() -> count(host, RESULT) == 1, 20);
        assertNull(showing(PhoneBindingAlertDialog.class));
        host.user.logout();
        // Waiting for the logout callback keeps the next login from starting while the logout is
        // still under way.
        runUntil(() -> count(host, "onChannelLogoutResult") == 1, 10);
        host.user.login();
        runUntil(() -> showing(PhoneBindingAlertDialog.class) != null, 20);
        // The prompt's binding button opens the form where the number is entered.
        showing(PhoneBindingAlertDialog.class).findViewById(host.id("tv_binding")).performClick();
        runUntil(() -> showing(PhoneBindingDialog.class) != null, 5);
        Dialog binding = showing(PhoneBindingDialog.class);
        ((EditText) binding.findViewById(host.id("et_phone_number"))).setText("13800138000");
        binding.findViewById(host.id("view_open_phone_auth_page")).performClick();
        // The code input shows only after the server has answered the code request, so only then
        // is there a code to read.
        runUntil(() -> binding.findViewById(host.id("container_auth_code_input")).isShown(), 20);
        String code = host.server.lastSmsCode("13800138000");
        EditText codeInput = binding.findViewById(host.id("view_input_text_auth_code"));
        // Picks a code that cannot match: 111111 when the real code is 000000, otherwise 000000.
        // No submit button is pressed, so entering the digits is what sends the check.
        codeInput.setText(code.equals("000000") ? "111111" : "000000");
        runUntil(() -> Steps.toasts().contains("验证码错误"), 20);
        assertNotNull(showing(PhoneBindingDialog.class));
        // After the refusal the form stays open and its input is cleared. RESULT is still 1, so
        // the second login has not reported yet.
        assertEquals("", codeInput.getText().toString());
        assertEquals(1, count(host, RESULT));

        codeInput.setText(code);
        // The right code completes the binding, and the pending login then reports, taking RESULT
        // to 2.
        runUntil(() -> count(host, RESULT) == 2, 20);
        assertNull(showing(PhoneBindingDialog.class));
        assertNull(showing(LoadingDialog.class));
        // The number is now bound to the account: account retrieval by SMS accepts it.
        AtomicReference<String> retrieval = new AtomicReference<>();
        AccountRepository.sendSmsCodeForAccountRetrieval("13800138000", new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                retrieval.set("sent");
            }

            @Override
            public void onFailure(RequestCode code, String message) {
                // On failure the server's message is stored, so a failed assertion below shows why
                // the request was refused.
                retrieval.set(message);
            }
        });
        runUntil(() -> retrieval.get() != null, 20);
        assertEquals("sent", retrieval.get());
    }
}

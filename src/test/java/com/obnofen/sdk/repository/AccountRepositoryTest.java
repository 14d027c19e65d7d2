/*
 * Calls the SDK's account service through AccountRepository and also directly over HTTP against
 * the local server. login() turns the asynchronous callback into a return value, and post() sends
 * a raw form as another client would and reads back the state code. md5() gives the lowercase hex
 * digest that both the password check and the sign check compare against. The test covers
 * registration errors, login success and failure, the hashed password on the wire, and the request
 * sign built by HttpManager.
 */
package com.obnofen.sdk.repository;

import static example.ExampleHost.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HttpManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.pillow.request.models.RequestCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import support.SdkHost;

/** The account service calls the sign-in screens rest on, through the SDK's own AccountRepository. */
@RunWith(RobolectricTestRunner.class)
public class AccountRepositoryTest {

    private SdkHost host;

    @Before
    public void start() throws Exception {
        host = SdkHost.startAndInit();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** sdk.user.login through the repository: the account on success, else the server's message. */
    private Object login(String account, String password) throws InterruptedException {
        // Holds a UserAccount on success or the message string on failure; runUntil polls it, so a
        // null message would only end the wait at its timeout.
        AtomicReference<Object> outcome = new AtomicReference<>();
        AccountRepository.accountLogin(account, password, new RepositoryCallback<UserAccount>() {
            @Override
            public void onSuccess(UserAccount data) {
                outcome.set(data);
            }

            @Override
            public void onFailure(RequestCode code, String msg) {
                outcome.set(msg);
            }
        });
        runUntil(() -> outcome.get() != null, 20);
        return outcome.get();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 keeps the number positive, and %032x pads it with leading zeros to 32 hex
        // digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The server's state code for a form posted as another client would post it. */
    private int post(String service, String data) throws Exception {
        // setDoOutput makes this connection a POST to the server's base URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(host.server.baseUrl()).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            // Only data is URL-encoded; the service names used here need no escaping.
            out.write(("service=" + service + "&data=" + URLEncoder.encode(data, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() read the whole body as one token.
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("state").getInt("code");
        }
    }

    @Test
    public void registerLoginWrongPasswordPasswordHashAndSign() throws Exception {
        assertNull(host.register("round01", "pass 01"));
        // A duplicate account name is refused, and the return value is the server's message.
        assertEquals("该账号已被注册", host.register("round01", "other"));
        assertEquals("账号不能为空", host.register("", "pass 01"));
        UserAccount account = (UserAccount) login("round01", "pass 01");
        assertEquals("round01", account.getUserName());
        // The extension keeps the raw server reply as JSON, with user_name under data.
        assertEquals("round01", new JSONObject(account.getExtension()).getJSONObject("data").getString("user_name"));
        assertEquals("密码错误", login("round01", "pass 02"));
        // The password travels as the MD5 hex of its text, never as typed.
        assertEquals(1, post("sdk.user.login", "{\"username\":\"round01\",\"passwd\":\"" + md5("pass 01") + "\"}"));
        assertEquals(0, post("sdk.user.login", "{\"username\":\"round01\",\"passwd\":\"pass 01\"}"));

        // The sign: MD5 of the URL-encoded appId + service + params sorted by key (null ones left out) + app key.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("passwd", "p w");
        params.put("username", "a&b");
        params.put("Zone", "1");
        params.put("token", null);
        // Keys sort in String order, so upper-case Zone comes before passwd. The null token is
        // dropped, and values join unescaped, so a&b and p w stay as typed until the whole string
        // is URL-encoded and hashed.
        String signed = "10001sdk.user.loginZone=1&passwd=p w&username=a&bkey";
        assertEquals(md5(URLEncoder.encode(signed, "UTF-8")), HttpManager.getInstance().signRequestParams("10001", "key", "sdk.user.login", params));
    }
}

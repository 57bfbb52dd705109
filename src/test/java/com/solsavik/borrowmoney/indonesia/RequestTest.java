/*
 * Robolectric tests of the request layer, driven through MainActivity's mAWs and
 * getMyApplicationInfo. UrlUtils.getMaps and mAWs.mapToParams build a body whose data carries an
 * RSA-encrypted phone and a dataSign copy. The Backend rule's server accepts that body and rejects
 * one whose data changed after signing. A code "33" answer logs the user out with a single dialog,
 * and no network, a refused connection and a non-JSON body each toast their own string resource.
 * decrypt turns the phone back into plain text using EnvConfig.PRIVATE_KEY.
 */
package com.solsavik.borrowmoney.indonesia;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solsavik.borrowmoney.indonesia.app.EnvConfig;
import com.solsavik.borrowmoney.indonesia.facebook.LoginActivity;
import com.solsavik.borrowmoney.indonesia.network.AsyncWebServer;
import com.solsavik.borrowmoney.indonesia.network.ResponseSuccess;
import com.solsavik.borrowmoney.indonesia.response.BaseResponse;
import com.solsavik.borrowmoney.indonesia.utils.tool.SPUtils;
import com.solsavik.borrowmoney.indonesia.utils.tool.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private static final String PHONE = "081234567890";
    @Rule
    public final Backend backend = new Backend();

    /** Answers with code "33" (a token the server never issued) clear the user; one re-login dialog, OK opens login. */
    @Test
    public void expiredTokenClearsUserAndAsksOnceToLogIn() {
        // The token is saved before setup, so the activity's own startup request carries it.
        SPUtils.saveUser(PHONE, "not-issued");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !SPUtils.getIsLogin());
        // The user is logged in again with the same token, so a second request draws a second code
        // 33; the checks below show there is still only one dialog.
        SPUtils.saveUser(PHONE, "not-issued");
        main.getMyApplicationInfo();
        Backend.await(() -> !SPUtils.getIsLogin());

        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.placelogin), ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        // btn_neg is the dialog's OK button here; clicking it starts LoginActivity and dismisses
        // the dialog.
        dialog.findViewById(R.id.btn_neg).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    /** The body getMaps builds and AsyncWebServer posts; the stand-in takes its sign and refuses a changed data. */
    @Test
    public void requestBodyIsSignedAndEncrypted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> data = new HashMap<>();
        data.put("phone", PHONE);
        data.put("accessToken", "kit-token");
        Map<String, Object> maps = UrlUtils.getMaps(data, true);
        RequestParams params = new RequestParams(EnvConfig.BASE_URL + UrlUtils.LOGINSMSCODE);
        // mapToParams only writes the body into params, without sending, so getBodyContent can be
        // inspected.
        main.mAWs.mapToParams(maps, params);
        JSONObject body = JSON.parseObject(params.getBodyContent());
        assertEquals("Android", body.getString("os"));
        assertEquals("3", body.getString("version"));
        assertEquals("1", body.getString("channel"));
        assertEquals(EnvConfig.APP_KEY, body.getString("appKey"));
        assertFalse(body.getString("uuid").isEmpty());
        // The token is empty because no user is saved in this test.
        assertEquals("", body.getString("token"));
        JSONObject sent = body.getJSONObject("data");
        // dataSign holds a JSON string equal to the data object; inside data the phone is
        // ciphertext, while accessToken stays plain.
        assertEquals(sent, JSON.parseObject(body.getString("dataSign")));
        assertEquals("kit-token", sent.getString("accessToken"));
        assertEquals(PHONE, decrypt(sent.getString("phone")));

        List<BaseResponse<Object>> answers = new ArrayList<>();
        // Every answer, success or failure, is added to answers; the error callbacks below do
        // nothing.
        ResponseSuccess<Object> keep = answers::add;
        main.mAWs.request(main, EnvConfig.BASE_URL + UrlUtils.LOGINSMSCODE, maps, true, keep, (e, msg) -> { });
        Backend.await(() -> answers.size() == 1);
        assertTrue(answers.get(0).isSuccess());
        // Changing data after getMaps built the body leaves dataSign stale, and the server answers
        // with a failure whose message is "Bad sign".
        Map<String, Object> changed = UrlUtils.getMaps(data, true);
        ((org.json.JSONObject) changed.get("data")).put("accessToken", "other");
        main.mAWs.request(main, EnvConfig.BASE_URL + UrlUtils.LOGINSMSCODE, changed, true, keep, (e, msg) -> { });
        Backend.await(() -> answers.size() == 2);
        assertFalse(answers.get(1).isSuccess());
        assertEquals("Bad sign", answers.get(1).getMessage());
    }

    /** The sample parser prints the code, then the parsed reply as JSON. */
    @Test
    public void sampleParserPrintsCodeAndJson() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream old = System.out;
        // Replaces System.out with a UTF-8 stream so the sample's prints are captured; the finally
        // block restores it even if main throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            com.solsavik.borrowmoney.indonesia.hehe.Test.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        // \R matches any line break, so the split works with either line ending.
        String[] lines = out.toString("UTF-8").split("\\R");
        assertEquals("1", lines[0]);
        JSONObject json = JSON.parseObject(lines[1]);
        assertTrue(json.getBooleanValue("success"));
        assertEquals(3, json.getJSONArray("data").size());
        assertEquals("xxx.mm3.com", json.getJSONArray("data").getJSONObject(2).getString("packageName"));
    }

    /** No network, a refused connection and a body that is not JSON each end in their own text. */
    @Test
    public void failuresShowTheirTexts() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // The active network is set to a disconnected WiFi before the activity starts, so its
        // startup check toasts networkerror.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(main.getString(R.string.networkerror), ShadowToast.getTextOfLatestToast());

        // Restores the original network and stops the server, so the next request fails to connect
        // and toasts request_fail.
        shadowOf(cm).setActiveNetworkInfo(connected);
        backend.server.stop();
        main.getMyApplicationInfo();
        Backend.await(() -> main.getString(R.string.request_fail).equals(ShadowToast.getTextOfLatestToast()));

        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        notJson.createContext("/", ex -> {
            // A content length of 8 matches the eight bytes of "not json".
            ex.sendResponseHeaders(200, 8);
            ex.getResponseBody().write("not json".getBytes(UTF_8));
            ex.close();
        });
        notJson.start();
        // Later requests go to the non-JSON server, whose body fails to parse and toasts
        // servererror.
        EnvConfig.BASE_URL = "http://127.0.0.1:" + notJson.getAddress().getPort();
        try {
            main.getMyApplicationInfo();
            Backend.await(() -> main.getString(R.string.servererror).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            notJson.stop(0);
        }
    }

    /**
     * Uses RSA with PKCS#1 v1.5 padding; ECB is the JCA name for single-block RSA. The key is
     * EnvConfig's Base64 PKCS#8 private key, and the result is read as UTF-8.
     */
    private static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(EnvConfig.PRIVATE_KEY))));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), UTF_8);
    }
}

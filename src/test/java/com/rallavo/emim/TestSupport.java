package com.rallavo.emim;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.rallavo.emim.stubserver.StubServer;
import com.rallavo.emim.util.CommonUtil;
import com.rallavo.emim.util.User;
import com.valnotra.lxclouddict.util.MD5;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/** Helpers shared by the tests: the stand-in server, translators on it, waiting for the main thread. */
public final class TestSupport {
    /** The password every test translator has, as typed. */
    public static final String PASSWORD = "secret1";
    private static final AtomicInteger NEXT = new AtomicInteger();

    private TestSupport() {
    }

    /** A translator registered on the stand-in server. */
    public static final class Translator {
        public final String phone;
        public final String name;
        public final String token;

        Translator(String phone, String name, String token) {
            this.phone = phone;
            this.name = name;
            this.token = token;
        }
    }

    public static void startServer() {
        StubServer.startOnce();
    }

    /** A phone number no other test uses, as the app's checks want it: 1 and ten digits. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + NEXT.incrementAndGet() * 7919L) % 100000000L);
    }

    /** The password as LoginActivity and ForgetPasswordActivity send it. */
    public static String loginHash(String password) {
        return MD5.Md5Encryp("#$" + MD5.Md5Encryp(password) + "_e");
    }

    /** A form POST to the stand-in server, as another party (a customer, the exam page) would send it. */
    public static String post(String path, String token, String... keyValues) throws Exception {
        startServer();
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("emim.base_url") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        if (token != null) {
            connection.setRequestProperty("token", token);
        }
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString(StandardCharsets.UTF_8);
    }

    /**
     * Registers and logs in a new translator (who passed the entry test when asked) and stores it in
     * the app as LoginActivity does, so the screens start logged in.
     */
    public static Translator loggedInTranslator(boolean passedTest) throws Exception {
        String phone = newPhone();
        String name = "tr" + phone.substring(3);
        post("/mobile/CIRegister.do", null, "username", name, "phoneNum", phone, "language", "vn", "password", loginHash(PASSWORD));
        String token = com.alibaba.fastjson.JSON.parseObject(post("/mobile/CILogin.do", null, "username", phone, "password", loginHash(PASSWORD))).getString("token");
        if (passedTest) {
            post("/exam/junior.html", null, "username", name, "answer", "hello");
        }
        CommonUtil.saveUserInfo(RuntimeEnvironment.getApplication(), new User(phone, "vn", token, name));
        return new Translator(phone, name, token);
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}

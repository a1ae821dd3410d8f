/*
 * Checks RNLangManager as MainActivity's JsHost exposes it: changing the language, mapping codes
 * to locales, and reading a channel value from the installed APK file. Each test builds a fresh
 * MainActivity and asks a new JsHost for the module, so tests share no module state. The channel
 * test writes an APK with apk() and points the application's sourceDir at it before reading. It
 * also checks that RNRouterManager.getChannel resolves the same value that getChannelName returns.
 */
package com.oblavik.louyijiankang.Base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.soloader.SoLoader;
import com.oblavik.louyijiankang.MainActivity;
import com.oblavik.louyijiankang.example.JsHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class RNLangManagerTest {

    /**
     * Captured when the test instance is built, before any test changes the JVM default, so
     * restore() can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private MainActivity main;
    private RNLangManager lang;

    @Before
    public void start() {
        SoLoader.setInTestMode();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        lang = new JsHost(main).module("RNLangManager");
    }

    @After
    public void restore() {
        // changeLang replaces the JVM-wide default locale, which would otherwise leak into later
        // tests.
        Locale.setDefault(locale);
    }

    @Test
    public void changeLangStoresCodeSetsLocaleAndRestartsMain() {
        // A map with no "lan" key stores "none". It neither touches the locale nor restarts the
        // activity.
        lang.changeLang(new JavaOnlyMap());
        assertEquals("none", lang.getLangCode());
        assertEquals(locale, Locale.getDefault());
        assertFalse(main.isFinishing());

        // "zh-HK" maps to Locale.TAIWAN. The change finishes MainActivity and starts its own
        // intent again, so the next started activity is that same Intent object.
        lang.changeLang(JavaOnlyMap.of("lan", "zh-HK"));
        assertEquals("zh-HK", lang.getLangCode());
        assertEquals(Locale.TAIWAN, Locale.getDefault());
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertSame(main.getIntent(), restart);
    }

    @Test
    public void getLocaleMapsCodes() {
        assertEquals(Locale.CHINA, lang.getLocale("zh-CN"));
        // A code with no mapping, such as "fr", falls back to Locale.US.
        assertEquals(Locale.US, lang.getLocale("fr"));
    }

    @Test
    public void channelIsReadFromApkSigningBlock() throws Exception {
        RNRouterManager router = new JsHost(main).module("RNRouterManager");
        // One-slot array so the resolve lambda can store what the promise receives; a[0] is the
        // first argument passed to resolve.
        Object[] channel = new Object[1];

        apk("{\"channel\":\"huawei\"}");
        assertEquals("huawei", lang.getChannelName());
        router.getChannel(new PromiseImpl(a -> channel[0] = a[0], null));
        assertEquals("huawei", channel[0]);

        // Without JSON the file is a plain zip with no signing block, and both readers give null.
        apk(null);
        assertNull(lang.getChannelName());
        router.getChannel(new PromiseImpl(a -> channel[0] = a[0], null));
        assertNull(channel[0]);
    }

    /** A one-entry zip; with json, an APK Signing Block holding pair 0x71777777 = json before its central directory. */
    private static void apk(String json) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("a"));
        }
        ByteBuffer zip = ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // With no archive comment, the end-of-central-directory record is the last 22 bytes. Its
        // central-directory offset sits 16 bytes in, which is limit - 6.
        int cd = zip.getInt(zip.limit() - 6);
        // The 200 spare bytes hold the block, which takes value.length + 44 bytes, so values up to
        // 156 bytes fit.
        ByteBuffer apk = ByteBuffer.allocate(zip.limit() + 200).order(ByteOrder.LITTLE_ENDIAN);
        apk.put(zip.array(), 0, cd);
        if (json != null) {
            byte[] value = json.getBytes("UTF-8");
            // The size counts everything after this first field: the pair (8 + 4 + value.length),
            // the trailing size (8) and the 16-byte magic. For the 20-byte JSON used above this is
            // 56, so the whole block is 64 bytes.
            long size = value.length + 36;
            apk.putLong(size).putLong(value.length + 4).putInt(0x71777777).put(value)
                    .putLong(size).put("APK Sig Block 42".getBytes("US-ASCII"));
        }
        // The number of bytes inserted before the central directory: 64 in the example above, 0
        // without JSON.
        int shift = apk.position() - cd;
        apk.put(zip.array(), cd, zip.limit() - cd);
        // Rewrites the end record's central-directory offset to point at the moved directory;
        // otherwise it would still point into the inserted block.
        apk.putInt(apk.position() - 6, cd + shift);
        File file = File.createTempFile("app", ".apk");
        Files.write(file.toPath(), java.util.Arrays.copyOf(apk.array(), apk.position()));
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = file.getPath();
    }
}

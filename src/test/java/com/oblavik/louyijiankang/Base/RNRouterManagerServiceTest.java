/*
 * Checks the service calls of RNRouterManager: Youzan login and logout, passing user data to the
 * Unicorn customer-service SDK, opening a chat, and reporting the unread count. Results are read
 * back from Hawk storage and from the SDKs' static getters. Events sent to JS are read from
 * host.events as "emit [name, value]" strings. Each test gets a fresh MainActivity, JsHost and
 * module.
 */
package com.oblavik.louyijiankang.Base;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.soloader.SoLoader;
import com.google.gson.JsonParser;
import com.oblavik.louyijiankang.MainActivity;
import com.oblavik.louyijiankang.example.JsHost;
import com.orhanobut.hawk.Hawk;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class RNRouterManagerServiceTest {

    private JsHost host;
    private RNRouterManager m;

    @Before
    public void start() {
        SoLoader.setInTestMode();
        host = new JsHost(Robolectric.buildActivity(MainActivity.class).setup().get());
        m = host.module("RNRouterManager");
    }

    @Test
    public void loginSyncsTokenAndLogoutClearsIt() {
        JavaOnlyMap js = JavaOnlyMap.of("accessToken", "a1", "cookieKey", "k", "cookieValue", "v");
        m.login(js);
        YouzanToken t = YouzanSDK.getToken();
        assertEquals(asList("a1", "k", "v"), asList(t.getAccessToken(), t.getCookieKey(), t.getCookieValue()));
        assertEquals(js.toHashMap(), Hawk.get("youzan"));
        // A map holding only cookieKey changes nothing: the token is the same instance and the
        // stored map is still equal to the first one.
        m.login(JavaOnlyMap.of("cookieKey", "x"));
        assertSame(t, YouzanSDK.getToken());
        assertEquals(js.toHashMap(), Hawk.get("youzan"));

        // Gives Unicorn a user first, so that logout's clearing of it can be seen.
        Unicorn.setUserInfo(new YSFUserInfo());
        m.logout();
        assertNull(Hawk.get("youzan"));
        assertNull(Unicorn.getUserInfo());
        assertNull(YouzanSDK.getToken());
    }

    @Test
    public void refreshUserSendsUserDataAndAvatar() {
        JavaOnlyMap js = JavaOnlyMap.of("uid", "7", "nickName", "Ann", "mobile", "138", "avatar", "http://a/p.png", "email", "a@b.c");
        m.refreshUser(js);
        assertEquals(js.toHashMap(), Hawk.get("userInfo"));
        YSFUserInfo u = Unicorn.getUserInfo();
        assertEquals("7", u.userId);
        // Both sides go through Gson's lenient parser and are compared as trees. Key order and
        // spacing don't matter, and the expected text can leave strings unquoted. Only email
        // carries type crm_param.
        assertEquals(JsonParser.parseString("[{key:real_name,value:Ann},{key:mobile_phone,value:'138'},{key:avatar,value:'http://a/p.png'},"
                + "{key:email,value:'a@b.c',type:crm_param}]"), JsonParser.parseString(u.data));
        assertEquals("http://a/p.png", Unicorn.getOptions().uiCustomization.rightAvatar);
        // A null map is ignored, and the user set above stays in place.
        m.refreshUser(null);
        assertSame(u, Unicorn.getUserInfo());
    }

    @Test
    public void toChatOpensServiceChat() {
        m.toChat("hello", 2);
        ConsultSource s = Unicorn.getChatSource();
        assertEquals("示例客服", Unicorn.getChatTitle());
        // The fixed staff name serves as both the chat title and vipStaffName. The message passed
        // in becomes both the welcome message and the prompt, and 2 becomes vipLevel.
        assertEquals(asList("示例客服", "hello", "hello", 2), asList(s.vipStaffName, s.vipStaffWelcomeMsg, s.prompt, s.vipLevel));
    }

    @Test
    public void unreadCountResolvesAndChangesEmit() {
        Unicorn.setUnreadCount(4);
        Object[] got = new Object[1];
        // The promise resolves with the SDK's current count.
        m.getUnreadCount(new PromiseImpl(a -> got[0] = a[0], null));
        assertEquals(4, got[0]);
        // Clears events from setup and from the call above, so only the events below are checked.
        host.events.clear();
        Unicorn.playEvent(3);
        Unicorn.playEvent(1);
        // Of the two played events, only one produces an emit: onChatBack with false.
        assertEquals(asList("emit [onChatBack, false]"), host.events);
        host.events.clear();
        Unicorn.setUnreadCount(5);
        // The events are compared as sets, so repeated or reordered emits of the same count still
        // pass.
        assertEquals(new HashSet<>(asList("emit [unreadCount, 5]")), new HashSet<>(host.events));
    }
}

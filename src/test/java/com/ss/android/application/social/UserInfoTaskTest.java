/*
 * Runs UserInfoTask against a NewsApiServer started once for the whole class and checks the
 * Message the task posts back, and separately feeds a user JSON to parseUserInfo. run starts a
 * task and steps the main looper until the handler has stored its reply.
 */
package com.ss.android.application.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoTaskTest {
    /**
     * Both tests share it and nothing resets it, so the order of calls within a test decides what
     * the server knows.
     */
    static NewsApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new NewsApiServer().start().install();
    }

    /** Runs the task and returns the message it sends back (what, arg1 = error code, arg2, obj). */
    static Message run(UserInfoTask task, Message[] got) throws Exception {
        task.start();
        // Up to 200 rounds of 50 ms looper time plus 20 ms of real sleep; got[0] stays null if
        // nothing arrives, and the caller's field access then fails.
        for (int i = 0; i < 200 && got[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return got[0];
    }

    static Handler handler(final Message[] got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the original Message once
                // handleMessage returns.
                got[0] = Message.obtain(msg);
            }
        };
    }

    @Test
    public void sessionFromSignInServesUserInfoAndItsAbsenceIsExpiry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Message[] got = new Message[1];
        // Called before any sign-in, the task finds no session, and the 7 passed in comes back as
        // arg2.
        Message expired = run(new UserInfoTask(app, handler(got), 7, 0), got);
        assertEquals(1002, expired.what);
        assertEquals(105, expired.arg1);
        assertEquals(7, expired.arg2);

        got[0] = null;
        // The 0x80 passed here comes back as arg1, and the "42" becomes the connection's token.
        Message signedIn = run(new UserInfoTask(app, handler(got), 8, "facebook", "tok", null, "99", "42", 0x80, "login"),
                got);
        assertEquals(1001, signedIn.what);
        assertEquals(0x80, signedIn.arg1);
        UserInfo user = (UserInfo) signedIn.obj;
        assertEquals("42", user.connections.get("facebook").token);

        got[0] = null;
        // The session made by the sign-in above now returns the same user's info.
        Message info = run(new UserInfoTask(app, handler(got), 9, 0), got);
        assertEquals(1001, info.what);
        assertEquals(user.userId, ((UserInfo) info.obj).userId);
        assertEquals(user.name, ((UserInfo) info.obj).name);
    }

    @Test
    public void parsesConnectedPlatforms() throws Exception {
        long before = System.currentTimeMillis();
        // expires_in is seconds, so 60 puts lastBindTime at least 60000 ms past the start. The
        // entry with an empty platform is skipped, leaving one connection whose token is
        // platform_uid.
        UserInfo user = UserInfoTask.parseUserInfo(new JSONObject("{\"user_id\":5,\"name\":\"ann\",\"email_address\":\"a@b\","
                + "\"connects\":[{\"platform\":\"twitter\",\"platform_screen_name\":\"@ann\",\"platform_uid\":\"77\","
                + "\"profile_image_url\":\"http://img/a.png\",\"expires_in\":60},{\"platform\":\"\"}]}"));
        assertEquals(5, user.userId);
        assertEquals("a@b", user.email);
        assertEquals(1, user.connections.size());
        PlatformItem twitter = user.connections.get("twitter");
        assertEquals("@ann", twitter.screenName);
        assertEquals("http://img/a.png", twitter.avatarUrl);
        assertEquals("77", twitter.token);
        assertTrue(twitter.lastBindTime >= before + 60000);
        assertNull(user.connections.get(""));
    }
}

/*
 * Runs third-party login through BitdogInterface.exec with command 2004, choosing the login type
 * by the who field of its JSON, then waits for the posted result code. SignInService decides for
 * each login type whether an account signs in, and the signed-in user id is read back from
 * StringCache under login_user_id. The last test points HttpAPI at a closed local port through a
 * system property and restores the CloudServer URL in finally, so later tests reach the cloud
 * again.
 */
package com.fenlenia.lsplat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.fenlenia.lsplat.thirdlogin.ThirdLoginControl;
import com.fenlenia.lsplat.work.api.HttpAPI;
import com.longse.lsapc.lsacore.BitdogInterface;
import com.longse.lsapc.lsacore.sapi.sharedPreferences.StringCache;

import org.junit.Test;

import java.net.ServerSocket;

import standin.CloudServer;
import standin.SignInService;

/**
 * Third-party login, command 2004.
 */
public class LoginTest extends AppTest {

    private final BitdogInterface core = BitdogInterface.getInstance();

    /**
     * Empty until a login succeeds, so tests compare it against the empty string.
     */
    private String userId() {
        return StringCache.getInstance().queryCache("login_user_id", "");
    }

    @Test
    public void googleLoginIsCancelledUnlessAnAccountSignsIn() throws InterruptedException {
        // exec answers 0 at once and the outcome is posted later; with no account set, the posted
        // code is 30003.
        assertEquals(0, core.exec(2004, "{\"who\":3}", 0).getExecResult());
        awaitResult(2004, 30003);

        SignInService.setAccount(ThirdLoginControl.TYPE_GOOGLE, "ann@example.com");
        assertEquals(0, core.exec(2004, "{\"who\":3}", 0).getExecResult());
        awaitResult(2004, 0);
        String userId = userId();
        assertNotEquals("", userId);

        // Signing in the same account again yields the same user id, not a new one.
        SignInService.setAccount(ThirdLoginControl.TYPE_GOOGLE, "ann@example.com");
        core.exec(2004, "{\"who\":3}", 0);
        awaitResult(2004, 0);
        assertEquals(userId, userId());
    }

    @Test
    public void weChatAndLineSignInThroughTheirOwnServices() throws InterruptedException {
        SignInService.setAccount(ThirdLoginControl.TYPE_WECHAT, "ann@example.com");
        core.exec(2004, "{\"who\":1}", 0);
        awaitResult(2004, 0);
        String weChatUser = userId();

        SignInService.setAccount(ThirdLoginControl.TYPE_LINE, "ann@example.com");
        core.exec(2004, "{\"who\":5}", 0);
        awaitResult(2004, 0);
        // Different login types give different user ids for the same account name.
        assertNotEquals(weChatUser, userId());
    }

    @Test
    public void otherWhoValuesAndBadDataAreRefused() throws InterruptedException {
        // who 2 and 4 return 0; who 9 and text that isn't JSON give a null Result with 10004
        // posted; an empty string returns 10004 directly; a third argument of 2 returns 20002.
        assertEquals(0, core.exec(2004, "{\"who\":2}", 0).getExecResult());
        assertEquals(0, core.exec(2004, "{\"who\":4}", 0).getExecResult());
        assertNull(core.exec(2004, "{\"who\":9}", 0));
        awaitResult(2004, 10004);
        assertNull(core.exec(2004, "not json", 0));
        awaitResult(2004, 10004);
        assertEquals(10004, core.exec(2004, "", 0).getExecResult());
        awaitResult(2004, 10004);
        assertEquals(20002, core.exec(2004, "{\"who\":3}", 2).getExecResult());
    }

    @Test
    public void cloudRefusalAndUnreachableCloudArePosted() throws Exception {
        SignInService.setAccount(ThirdLoginControl.TYPE_GOOGLE, "");
        core.exec(2004, "{\"who\":3}", 0);
        assertEquals("account is empty", awaitResult(2004, CloudServer.CODE_MISSING_FIELD).getObj());
        assertEquals("", userId());

        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the login's request can't connect and 10001 is posted.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(HttpAPI.SERVER_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            SignInService.setAccount(ThirdLoginControl.TYPE_GOOGLE, "ann@example.com");
            core.exec(2004, "{\"who\":3}", 0);
            awaitResult(2004, 10001);
        } finally {
            System.setProperty(HttpAPI.SERVER_PROPERTY, cloudServer.getUrl());
        }
    }
}

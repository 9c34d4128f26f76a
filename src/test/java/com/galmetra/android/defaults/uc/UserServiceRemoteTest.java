package com.galmetra.android.defaults.uc;

import com.galmetra.android.defaults.uc.model.domain.AppClientInfo;
import com.galmetra.android.defaults.uc.model.domain.UserInfo;
import com.galmetra.android.defaults.uc.model.service.UserService;
import com.galmetra.paas.sdk.core.ServiceManager;
import com.galmetra.paas.sdk.domain.SdkException;
import com.galmetra.paas.sdk.util.SdkContext;

import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import standin.StandinServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * UserService 经 SDK（ServiceManager/ServiceHandler）调用本机的服务端替身。
 */
public class UserServiceRemoteTest {
    private static int port;

    @BeforeClass
    public static void startServer() throws Exception {
        port = StandinServer.start(0);
    }

    private static UserService service(int p) throws Exception {
        SdkContext.openServerName = "127.0.0.1:" + p;
        SdkContext.openServerUrl = "http://" + SdkContext.openServerName + "/open";
        return ServiceManager.getService(UserService.class);
    }

    @Test
    public void loginGivesSessionAndUser() throws Exception {
        UserService service = service(port);
        String sessionId = service.loginV2("zhangsan", "123456", "demo", "CloudStudy", new AppClientInfo());
        // getUserInfo and later calls are made after the session id is stored under "session_", so
        // they run inside this login's session.
        SdkContext.attributes.put("session_", sessionId);
        UserInfo user = service.getUserInfo();
        assertEquals("u001", user.getUserId());
        assertEquals("张三", user.getUserName());
        assertTrue(service.sessionIdValid(sessionId));
        service.logoutV2(sessionId);
        assertFalse(service.sessionIdValid(sessionId));
    }

    @Test
    public void wrongPasswordGivesServerError() throws Exception {
        try {
            service(port).loginV2("zhangsan", "654321", "demo", "CloudStudy", new AppClientInfo());
            fail();
        } catch (SdkException e) {
            assertEquals("sdk.open.server.error", e.getErrorCode());
            String cause = e.getServerDetailCauses().get("name.or.psw.incorrect");
            // LoginCtrl.setErrorMessage 的截取方式
            assertEquals("用户名或密码错误", cause.substring(cause.indexOf("cause:"), cause.length() - 1).replace("cause:", ""));
        }
    }

    @Test
    public void noServerGivesRequestFailed() throws Exception {
        // Binding and closing leaves a port with no listener, so the call cannot connect and the
        // SDK reports a request failure.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = free.getLocalPort();
        free.close();
        try {
            service(closedPort).getServerTime();
            fail();
        } catch (SdkException e) {
            assertEquals("sdk.http.request.failed", e.getErrorCode());
        }
    }
}

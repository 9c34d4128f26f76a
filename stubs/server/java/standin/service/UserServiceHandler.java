/*
 * Part of the open-platform server stand-in: the user service (UserService) - login, session, user info.
 */
package standin.service;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import standin.Call;
import standin.Fault;

public class UserServiceHandler {

    /** loginV2(loginName, password, corpCode, platformType, appClientInfo) - the order all callers pass. */
    public Object loginV2(Call c) {
        String loginName = c.str(0), password = c.str(1), corpCode = c.str(2);
        JsonObject corp = c.db.find("corp", "corpCode", corpCode);
        if (corp == null) throw new Fault("open.corp.not.exists", "企业不存在");
        if (corp.get("expireDate").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) < 0)
            throw new Fault("open.corp.expired", "企业服务已过期");
        JsonObject user = c.db.find("user", "corpCode", corpCode, "loginName", loginName);
        if (user == null || !user.get("password").getAsString().equals(password))
            throw new Fault("name.or.psw.incorrect", "用户名或密码错误");
        if (user.has("status") && "freeze".equals(user.get("status").getAsString()))
            throw new Fault("uc.userIsFreeze", "该用户已被冻结");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        c.db.sessions.put(sessionId, user.get("userId").getAsString());
        return sessionId;
    }

    /** getUserInfo(): the session's user, without password and status. */
    public Object getUserInfo(Call c) {
        JsonObject u = c.user().deepCopy();
        u.remove("password");
        u.remove("status");
        return u;
    }

    /** sessionIdValid(sessionId) */
    public Object sessionIdValid(Call c) {
        return c.db.sessions.containsKey(c.str(0));
    }

    /** getServerTime(): milliseconds */
    public Object getServerTime(Call c) {
        return System.currentTimeMillis();
    }

    /** logoutV2(sessionId) */
    public Object logoutV2(Call c) {
        c.db.sessions.remove(c.str(0));
        return null;
    }

    /** getSuperAdminId(corpCode) */
    public Object getSuperAdminId(Call c) {
        return c.db.find("corp", "corpCode", c.str(0)).get("superAdminId");
    }
}

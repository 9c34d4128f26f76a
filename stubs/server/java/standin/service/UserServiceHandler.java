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
        return c.db.sessionUser(c.str(0)) != null;
    }

    /** getServerTime(): milliseconds; the call keeps the caller's session alive */
    public Object getServerTime(Call c) {
        if (c.sessionId != null) c.db.sessionUser(c.sessionId);
        return System.currentTimeMillis();
    }

    /** logoutV2(sessionId) */
    public Object logoutV2(Call c) {
        c.db.sessions.remove(c.str(0));
        return null;
    }

    /** modifyUserPassword(loginName, newPassword, oldPassword) - the order PasswordCtrl passes */
    public Object modifyUserPassword(Call c) {
        JsonObject user = c.user();
        if (!user.get("loginName").getAsString().equals(c.str(0)) || !user.get("password").getAsString().equals(c.str(2)))
            throw new Fault("name.or.psw.incorrect", "原密码错误");
        user.addProperty("password", c.str(1));
        return null;
    }

    /** updateUserFace(storedFileId): the uploaded file becomes the session user's photo */
    public Object updateUserFace(Call c) {
        if (c.db.find("stored_file", "storedFileId", c.str(0)) == null) throw new Fault("open.file.not.exists", "文件不存在");
        c.user().addProperty("faceUrl", c.db.url + "/file/" + c.str(0));
        return null;
    }

    /** sso(corpCode, loginName, sign, timestamp): sign = md5 hex of corpCode + loginName + timestamp + the corp's dataSecret */
    public Object sso(Call c) throws Exception {
        JsonObject corp = c.db.find("corp", "corpCode", c.str(0));
        if (corp == null) throw new Fault("open.corp.not.exists", "企业不存在");
        String secret = corp.has("dataSecret") ? corp.get("dataSecret").getAsString() : null;
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest((c.str(0) + c.str(1) + c.str(3) + secret).getBytes("UTF-8"));
        if (secret == null || !String.format("%032x", new java.math.BigInteger(1, md5)).equals(c.str(2)))
            throw new Fault("open.corp.datasecret.check.error", "签名验证失败");
        JsonObject user = c.db.find("user", "corpCode", c.str(0), "loginName", c.str(1));
        if (user == null) throw new Fault("uc.userNamePasswordError", "用户不存在");
        if (user.has("status") && "freeze".equals(user.get("status").getAsString())) throw new Fault("uc.userIsFreeze", "该用户已被冻结");
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        c.db.sessions.put(sessionId, user.get("userId").getAsString());
        return sessionId;
    }

    /** listEnabledInfoByType(infoType): the session corp's enabled popularize rows of that type (table popularize) */
    public Object listEnabledInfoByType(Call c) {
        String corpCode = c.user().get("corpCode").getAsString();
        com.google.gson.JsonArray infos = new com.google.gson.JsonArray();
        for (JsonObject p : c.db.table("popularize"))
            if (corpCode.equals(p.get("corpCode").getAsString()) && c.str(0).equals(p.get("infoType").getAsString())
                    && p.get("enabled").getAsBoolean()) infos.add(p);
        return infos;
    }

    /** getSuperAdminId(corpCode) */
    public Object getSuperAdminId(Call c) {
        return c.db.find("corp", "corpCode", c.str(0)).get("superAdminId");
    }
}

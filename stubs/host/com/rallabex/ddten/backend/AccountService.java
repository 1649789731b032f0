// Stand-in for the game server's account area (part of the backend stand-in): registration, logins by password, session token or device, password reset by mailed code, logout, the session's user info, account deletion, third-party bindings.
package com.rallabex.ddten.backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Users live in memory; a login makes a session token. Failures answer the SDK's login codes:
 * 2 unknown session, 4 wrong account or password, 5 no account with an e-mail address, 6 wrong
 * reset code, 7 account taken; and for bindings 8 type already bound to this account, 9 identity
 * bound to another account, 10 type not bound.
 */
public final class AccountService implements Backend.Area {
    private static final int FIRST_USER_ID = 10001;

    /**
     * One user: a registered account (an e-mail address as account is also its e-mail) or a
     * device's guest.
     */
    public static final class User {
        public final int id;
        public final String account;
        public final String email;
        public final String deviceId;
        public volatile String password;

        User(int id, String account, String password, String deviceId) {
            this.id = id;
            this.account = account;
            this.email = account.contains("@") ? account : "";
            this.password = password;
            this.deviceId = deviceId;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextId = new AtomicInteger(FIRST_USER_ID);
    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, User> byAccount = new ConcurrentHashMap<>();
    private final Map<String, User> guests = new ConcurrentHashMap<>();
    private final Map<String, User> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> mail = new ConcurrentHashMap<>();
    private final Map<Integer, String> resetCodes = new ConcurrentHashMap<>();
    private final List<String> calls = new CopyOnWriteArrayList<>();
    /** Each user's bindings by bind type, in the order made. */
    private final Map<Integer, Map<Integer, Map<String, Object>>> bindings = new ConcurrentHashMap<>();

    @Override
    public void register(Backend backend) {
        backend.route("/sdk/user/", call -> {
            calls.add(call.path);
            return answer(call);
        });
    }

    private Object answer(Backend.Call call) {
        String appId = call.text("appId");
        switch (call.path) {
            case "/sdk/user/register": {
                String account = call.text("account");
                if (account.isEmpty() || call.text("password").isEmpty()) {
                    return Backend.fail(4, "account and password are required");
                }
                if (byAccount.containsKey(account.toLowerCase())) {
                    return Backend.fail(7, "account already registered");
                }
                return login(addUser(account, call.text("password")), appId);
            }
            case "/sdk/user/login": {
                User user = byAccount.get(call.text("account").toLowerCase());
                if (user == null || !user.password.equals(call.text("password"))) {
                    return Backend.fail(4, "wrong account or password");
                }
                return login(user, appId);
            }
            case "/sdk/user/token":
            case "/sdk/user/info": {
                User user = userByToken(call.text("token"));
                return user == null ? Backend.fail(2, "session ended") : Backend.ok(info(user, appId, call.text("token")));
            }
            case "/sdk/user/guest": {
                String deviceId = call.text("deviceId");
                if (deviceId.isEmpty()) {
                    return Backend.fail(2, "no device");
                }
                return login(guests.computeIfAbsent(deviceId, d -> add(new User(nextId.getAndIncrement(), "", "", d))), appId);
            }
            case "/sdk/user/forget": {
                User user = byAccount.get(call.text("account").toLowerCase());
                if (user == null || user.email.isEmpty()) {
                    return Backend.fail(5, "no account with an e-mail address");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("userId", user.id);
                data.put("email", user.email);
                return Backend.ok(data);
            }
            case "/sdk/user/code": {
                User user = user(call.text("userId"));
                if (user == null || user.email.isEmpty()) {
                    return Backend.fail(5, "no account with an e-mail address");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                resetCodes.put(user.id, code);
                // The code is only kept in memory, where a test reads it through mailedCode; this
                // stub sends no e-mail, whereas the server it imitates mails the code to the
                // user's address.
                mail.put(user.email, code);
                return Backend.ok(true);
            }
            case "/sdk/user/reset": {
                User user = user(call.text("userId"));
                String code = user == null ? null : resetCodes.get(user.id);
                if (code == null || !code.equals(call.text("code")) || call.text("password").isEmpty()) {
                    return Backend.fail(6, "wrong verification code");
                }
                resetCodes.remove(user.id);
                user.password = call.text("password");
                sessions.values().removeIf(u -> u == user);
                return Backend.ok(true);
            }
            case "/sdk/user/logout":
                sessions.remove(call.text("token"));
                return Backend.ok(true);
            case "/sdk/user/delete/check":
            case "/sdk/user/delete":
            case "/sdk/user/bind/list":
            case "/sdk/user/bind":
            case "/sdk/user/unbind": {
                User user = userByToken(call.text("token"));
                return user == null ? Backend.fail(2, "session ended") : account(call, user);
            }
            default:
                return Backend.fail(404, "no such endpoint " + call.path);
        }
    }

    /**
     * A call about the session's own account.
     */
    private Object account(Backend.Call call, User user) {
        Map<Integer, Map<String, Object>> bound = bindings.computeIfAbsent(user.id,
                id -> Collections.synchronizedMap(new LinkedHashMap<>()));
        int type = call.params.get("type") instanceof Number ? ((Number) call.params.get("type")).intValue() : -1;
        switch (call.path) {
            case "/sdk/user/delete":
                users.remove(user.id);
                byAccount.values().remove(user);
                guests.values().remove(user);
                sessions.values().removeIf(u -> u == user);
                bindings.remove(user.id);
                return Backend.ok(true);
            case "/sdk/user/bind/list":
                return Backend.ok(new ArrayList<>(bound.values()));
            case "/sdk/user/bind": {
                String thirdId = call.text("thirdId");
                if (bound.containsKey(type)) {
                    return Backend.fail(8, "this type is already bound to the account");
                }
                if (bindings.values().stream().anyMatch(b -> b.values().stream()
                        .anyMatch(r -> r.get("type").equals(type) && r.get("thirdId").equals(thirdId)))) {
                    return Backend.fail(9, "this identity is bound to another account");
                }
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("userId", user.id);
                record.put("type", type);
                record.put("thirdId", thirdId);
                record.put("thirdName", call.text("thirdName"));
                record.put("bindTime", System.currentTimeMillis() / 1000);
                bound.put(type, record);
                return Backend.ok(record);
            }
            case "/sdk/user/unbind": {
                Map<String, Object> record = bound.remove(type);
                return record == null ? Backend.fail(10, "this type is not bound") : Backend.ok(record);
            }
            default:
                // "/sdk/user/delete/check": the account of a live session may be deleted.
                return Backend.ok(true);
        }
    }

    @Override
    public void reset() {
        nextId.set(FIRST_USER_ID);
        users.clear();
        byAccount.clear();
        guests.clear();
        sessions.clear();
        mail.clear();
        resetCodes.clear();
        calls.clear();
        bindings.clear();
    }

    /**
     * Registers an account (password as its MD5), as the register endpoint does.
     */
    public User addUser(String account, String passwordMd5) {
        User user = add(new User(nextId.getAndIncrement(), account, passwordMd5, ""));
        byAccount.put(account.toLowerCase(), user);
        return user;
    }

    /**
     * The user of a live session, or null.
     */
    public User userByToken(String token) {
        return sessions.get(token);
    }

    /**
     * The last reset code mailed to this address, or null.
     */
    public String mailedCode(String email) {
        return mail.get(email);
    }

    /**
     * The paths of the account calls received, in order.
     */
    public List<String> calls() {
        return new ArrayList<>(calls);
    }

    private User add(User user) {
        users.put(user.id, user);
        return user;
    }

    private User user(String id) {
        try {
            return users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Map<String, Object> login(User user, String appId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user);
        return Backend.ok(info(user, appId, token));
    }

    /**
     * The user as a login answers it; the game's user id is the user's id within the game.
     */
    public static Map<String, Object> info(User user, String appId, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", user.id);
        data.put("gameUserId", appId + "-" + user.id);
        data.put("sdkToken", token);
        data.put("account", user.account);
        data.put("email", user.email);
        data.put("accountType", user.account.isEmpty() ? 2 : user.email.isEmpty() ? 0 : 1);
        return data;
    }
}

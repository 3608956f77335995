/*
 * Stand-in for the Dorrevik sign-in and billing server, which is not part of this project: a small
 * HTTP server on localhost with in-memory accounts, sessions, codes and orders, answering the
 * SDK's GET requests with one JSON object each. It never sends an SMS: a test reads the code it
 * issued with code(phone). Payment answers unpaid unless a test's own call sets paying.
 */
package com.dorrevik.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

public class DorrevikServer {
    /** Set by a test to have payments go through; otherwise every order stays unpaid. */
    public static volatile boolean paying;
    /** Set by a test to have every request answered with a server error. */
    public static volatile boolean failing;

    private static HttpServer server;
    private static final Object lock = new Object();
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, String> sessions = new HashMap<>();
    private static final Map<String, String> codes = new HashMap<>();
    private static final List<String[]> orders = new ArrayList<>();
    private static final Random random = new Random();
    private static int next = 1000;

    private static final class Account {
        String id, name, password, question, answer, phone;
    }

    public static synchronized void start(int port) throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = reply(exchange.getRequestURI()).toString().getBytes(UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Adds an account as if registered; returns its id. */
    public static String addAccount(String name, String password, String question, String answer, String phone) {
        synchronized (lock) {
            Account account = create(name, password, phone);
            account.question = question;
            account.answer = answer;
            return account.id;
        }
    }

    /** The code last issued for a phone, which the real server would have sent by SMS. */
    public static String code(String phone) {
        synchronized (lock) {
            return codes.get(phone);
        }
    }

    /** Adds unpaid orders for an account. */
    public static void addOrders(String userId, int count) {
        synchronized (lock) {
            for (int i = 0; i < count; i++) {
                orders.add(new String[] {"o" + next++, userId});
            }
        }
    }

    private static JSONObject reply(URI uri) {
        Map<String, String> q = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int i = pair.indexOf('=');
                q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        try {
            synchronized (lock) {
                return failing ? error(500, "服务器错误") : answer(uri.getPath().substring(1), q);
            }
        } catch (Exception e) {
            return error(500, String.valueOf(e));
        }
    }

    private static JSONObject answer(String action, Map<String, String> q) throws Exception {
        Account account = accounts.get(q.get("userId"));
        String phone = q.get("phone");
        switch (action) {
        case "login":
            account = byName(q.get("userName"));
            if (account == null || !account.password.equals(q.get("password"))) {
                return error(100, "用户名或密码错误");
            }
            return session(account);
        case "register":
        case "smsregister":
            String name = action.equals("register") ? q.get("userName") : "m" + q.get("content");
            account = create(name, q.get("password"), null);
            return account == null ? error(101, "用户名已存在或密码为空") : session(account);
        case "sendcode":
            if (phone == null || !phone.matches("\\d{11}") || byPhone(phone) != null) {
                return error(105, "手机号无效或已注册");
            }
            codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
            return ok();
        case "phoneregister":
            if (phone == null || !Objects.equals(q.get("code"), codes.get(phone))) {
                return error(106, "验证码错误");
            }
            account = create(phone, q.get("password"), phone);
            return account == null ? error(101, "用户名已存在或密码为空") : session(account);
        case "check":
            account = byName(q.get("userName"));
            if (account == null) {
                return error(102, "该用户不存在");
            }
            return ok().put("userId", account.id).put("question", account.question).put("phone", account.phone);
        case "answer":
            return account != null && account.answer != null && account.answer.equals(q.get("answer")) ? ok() : new JSONObject().put("code", 103);
        case "resetcode":
            if (account == null || account.phone == null) {
                return error(104, "未绑定手机");
            }
            codes.put(account.phone, String.valueOf(100000 + random.nextInt(900000)));
            return ok();
        case "reset":
            boolean proven = account != null && (q.containsKey("answer") ? Objects.equals(q.get("answer"), account.answer)
                    : account.phone != null && Objects.equals(q.get("code"), codes.get(account.phone)));
            if (!proven || q.get("password") == null || q.get("password").isEmpty()) {
                return error(106, "验证失败");
            }
            account.password = q.get("password");
            return ok();
        case "logout":
            if (q.get("userId") == null || !q.get("userId").equals(sessions.remove(q.get("token")))) {
                return error(107, "未登录");
            }
            return ok();
        case "pay":
            String userId = sessions.get(q.get("token"));
            if (userId == null) {
                return error(107, "未登录");
            }
            String orderId = "o" + next++;
            orders.add(new String[] {orderId, userId});
            return (paying ? ok() : error(108, "未支付")).put("orderId", orderId);
        case "orders":
            int page = Integer.parseInt(q.get("page"));
            JSONArray items = new JSONArray();
            int seen = 0;
            for (String[] order : orders) {
                if (order[1].equals(q.get("userId")) && seen++ >= (page - 1) * 10 && items.length() < 10) {
                    items.put(new JSONObject().put("orderId", order[0]));
                }
            }
            return ok().put("items", items);
        default:
            return error(404, "未知请求");
        }
    }

    private static Account create(String name, String password, String phone) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty() || byName(name) != null) {
            return null;
        }
        Account account = new Account();
        account.id = String.valueOf(next++);
        account.name = name;
        account.password = password;
        account.phone = phone;
        accounts.put(account.id, account);
        return account;
    }

    private static Account byName(String name) {
        for (Account account : accounts.values()) {
            if (account.name.equals(name)) {
                return account;
            }
        }
        return null;
    }

    private static Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private static JSONObject session(Account account) throws Exception {
        String token = UUID.randomUUID().toString();
        sessions.put(token, account.id);
        return ok().put("userId", account.id).put("userName", account.name).put("password", account.password)
                .put("nickName", account.name).put("token", token).put("phone", account.phone);
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's server, which cannot be had: its sign-in, billing, call-back and content
 * service. One HTTP handler on 127.0.0.1 answers every request the app sends, in the framed reply
 * format NetworkGateway parses, computed from the request's own fields. It keeps accounts in
 * memory, takes its content from stubs/talkserver.properties, and answers billing (recharges,
 * transfers, paid items) as unpaid: nothing is ever credited. It also plays the cmwap gateway: a
 * request naming the server in X-Online-Host is answered the same. Start: java stubs.TalkServer [port].
 */
public final class TalkServer implements HttpHandler {
    private static final String SESSION_MARK = "Q2Fpc2hvdyVeJiFB";

    /** The content of talkserver.properties; tests may change it. */
    public final Properties config = new Properties();
    private final Map<String, Account> byPhone = new HashMap<>();
    private final Map<String, Account> byAccount = new HashMap<>();
    private String nextPhone;
    private int nextAccount;
    private String lastRetrieve = "";
    private HttpServer server;

    /** One customer. */
    static final class Account {
        String phone;
        String id;
        String password;
        String balance;
        int points;
        String nickname;
        String gender = "男";
        String birthday = "1980-01-01";
        String city = "";
        /** The phone model the model picker set, or null. */
        String model;
        String signature = "";
    }

    public TalkServer(String dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            this.config.load(new InputStreamReader(in, "UTF-8"));
        }
        for (String key : this.config.stringPropertyNames()) {
            if (key.startsWith("account.")) {
                String[] parts = this.config.getProperty(key).split("\\|");
                addAccount(key.substring(8), parts[0], parts[1], parts[2], Integer.parseInt(parts[3]));
            }
        }
        this.nextPhone = this.config.getProperty("first.phone");
        this.nextAccount = Integer.parseInt(this.config.getProperty("first.account"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        TalkServer talk = new TalkServer(args.length > 1 ? args[1] : "stubs/talkserver.properties");
        talk.start(port);
        System.out.println("server stand-in on http://127.0.0.1:" + talk.port() + "/");
    }

    public void start(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this);
        this.server.start();
    }

    public int port() {
        return this.server.getAddress().getPort();
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String host = exchange.getRequestHeaders().getFirst("X-Online-Host");
        String base = "http://" + (host != null ? host : exchange.getRequestHeaders().getFirst("Host"));
        byte[] reply;
        if (path.startsWith("/img/")) {
            reply = picture(path.substring(5, path.indexOf('.')));
        } else if (path.endsWith(".jad")) {
            // Serves only MIDlet-1 and MIDlet-Version, while a MIDP descriptor must also carry
            // MIDlet-Name, MIDlet-Vendor, MIDlet-Jar-URL and MIDlet-Jar-Size.
            reply = "MIDlet-1: HBTalk, , com.hb.talk.frame.HBMain\nMIDlet-Version: 3.0.1\n".getBytes("UTF-8");
        } else {
            Map<String, String> fields = new HashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), fields);
            parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), fields);
            String text;
            synchronized (this) {
                text = answer(fields, base);
            }
            reply = text.getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static void parse(String text, Map<String, String> fields) throws IOException {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    /** 0, the message, no operation blocks, then the payload. */
    static String ok(String message, Object... payload) {
        StringBuilder reply = new StringBuilder("=-=-=-=-=-0~^~^").append(message).append("~^~^0");
        for (Object field : payload) {
            reply.append("~^~^").append(field);
        }
        return reply.append("^~~^").toString();
    }

    /** A single field: the app shows it as the error text. */
    static String refuse(String text) {
        return "=-=-=-=-=-" + text + "^~~^";
    }

    private String answer(Map<String, String> f, String base) {
        String t = f.get("t");
        String c = f.getOrDefault("c", "");
        if (t == null) {
            return session();
        }
        String[] p = f.getOrDefault("p", "").split(",", -1);
        switch (t) {
        case "1":
            switch (c) {
            case "20":
                return login(f.get("n"), p[1]);
            case "1":
                return freeAccount(f.get("n"));
            case "9":
                return retrieve(f.get("u"));
            case "10":
                return this.lastRetrieve.isEmpty() ? refuse("请先输入您注册的手机号码。")
                        : ok("您的账号和密码已发送到手机" + this.lastRetrieve + "，请注意查收。");
            default:
                return accountService(c, f, p);
            }
        case "0":
            return call(f, p);
        case "88":
            return infoService(c, f, p, base);
        case "8":
            return models(c, f.get("a"), Integer.parseInt(f.getOrDefault("a1", "1")), signedInAs(p));
        case "15":
            return smsService(c, f, p);
        case "30":
            return c.equals("4") ? menuVersions() : entries(f.get("a2"));
        case "31":
            return content(f, p, base);
        case "999":
            return transfer(c, f.get("c3"));
        case "18":
            return c.equals("2") ? refuse("您的话费余额不足，订购未成功，本次没有扣费。") : ok("已取消订购。");
        default:
            return refuse("未知请求");
        }
    }

    private Account addAccount(String phone, String id, String password, String balance, int points) {
        Account account = new Account();
        account.phone = phone;
        account.id = id;
        account.nickname = id;
        account.password = password;
        account.balance = balance;
        account.points = points;
        this.byPhone.put(phone, account);
        this.byAccount.put(id, account);
        return account;
    }

    /** First run: a new phone number gets a new account; the password and number come back. */
    private String session() {
        Account account = newAccount(this.nextPhone);
        this.nextPhone = String.valueOf(Long.parseLong(this.nextPhone) + 1);
        return account.password + SESSION_MARK + Base64.getEncoder().encodeToString(("86" + account.phone).getBytes());
    }

    private Account newAccount(String phone) {
        String id = String.valueOf(this.nextAccount++);
        String password = phone.substring(phone.length() - 6);
        return addAccount(phone, id, password, "0.00", 0);
    }

    private static int level(Account account) {
        return Math.min(5, account.points / 50);
    }

    /** Reply of login and free account: account, password, level, the number to try a call with. */
    private static String signedIn(String message, Account account) {
        return ok(message, account.id, account.password, 0, level(account), 0, 0, 0, 0, account.phone);
    }

    private String login(String phone, String password) {
        Account account = this.byPhone.get(phone);
        if (account == null || !account.password.equals(password)) {
            return refuse("手机号码或密码不正确，自动登录失败。");
        }
        return signedIn("欢迎使用蛙聊！您的账号是" + account.id + "，密码是" + account.password + "。", account);
    }

    private String freeAccount(String phone) {
        if (this.byPhone.containsKey(phone)) {
            return refuse("手机号码" + phone + "已经申请过赠送话费，请选择“已有账号”设置您的账号。");
        }
        Account account = newAccount(phone);
        account.balance = "0.00";
        return signedIn("恭喜您获得" + this.config.getProperty("free.minutes") + "分钟免费通话！您的账号是" + account.id
                + "，密码是" + account.password + "。", account);
    }

    private String retrieve(String phone) {
        if (!this.byPhone.containsKey(phone)) {
            return refuse("手机号码" + phone + "还没有注册蛙聊账号。");
        }
        this.lastRetrieve = phone;
        return ok("您的账号和密码将以短信发送到手机" + phone + "，确认发送吗？");
    }

    /** The account and password a request carries first in p. */
    private Account signedInAs(String[] p) {
        Account account = this.byAccount.get(p[0]);
        return account != null && p.length > 1 && account.password.equals(p[1]) ? account : null;
    }

    private static String profile(Account account) {
        return account.id + "~^~^0~^~^" + level(account) + "~^~^0~^~^0~^~^0~^~^0";
    }

    private String accountService(String c, Map<String, String> f, String[] p) {
        if (c.equals("2")) {
            Account account = signedInAs(p);
            if (account == null) {
                return refuse("账号或密码错误，请重新输入。");
            }
            account.phone = f.get("u");
            this.byPhone.put(account.phone, account);
            return ok("账号设置成功！账号" + account.id + "已绑定手机" + account.phone + "。", profile(account));
        }
        Account account = this.byAccount.get(p[0]);
        if (c.equals("8")) {
            if (account == null || !account.password.equals(p[1])) {
                return refuse("旧密码错误，密码没有修改。");
            }
            account.password = p[2];
            return ok("密码修改成功，新密码是" + p[2] + "。");
        }
        if (c.equals("4") || c.equals("5")) {
            return account == null ? refuse("账号不存在。") : recharge(account, p, c, f.get("z"));
        }
        account = signedInAs(p);
        if (account == null) {
            return refuse("账号或密码错误，请重新设置您的账号。");
        }
        switch (c) {
        case "7":
            return balance(account, f.getOrDefault("c1", ""));
        case "16":
            return ok("您的账号" + account.id + "当前积分为" + account.points + "分。");
        case "3":
            return cardTypes();
        case "11":
            String[] notice = f.getOrDefault("z", ",,").split(",", -1);
            return ok("转账通知已收到：" + notice[0] + "转账" + notice[2] + "元到账号" + notice[1] + "。款项核实前账户余额不会增加，当前余额"
                    + account.balance + "元。");
        case "6":
            return f.containsKey("z") ? complaintReceived(f.get("z")) : complaintForm();
        default:
            return refuse("未知请求");
        }
    }

    /** Balance query: also offers a newer client (block 4) and names the menus with updates (block 3). */
    private String balance(Account account, String menuVersions) {
        List<Object> blocks = new ArrayList<>();
        String client = this.config.getProperty("client.version");
        if (Integer.parseInt(client) > 300) {
            blocks.add("4~^~^1~^~^" + client);
        }
        StringBuilder names = new StringBuilder();
        for (String entry : menuVersions.split(",")) {
            String[] idVersion = entry.split("\\*");
            for (String menu : this.config.getProperty("menu.versions").split(";")) {
                String[] m = menu.split("\\|");
                if (idVersion.length == 2 && m[0].equals(idVersion[0]) && Integer.parseInt(m[1]) > Integer.parseInt(idVersion[1])) {
                    names.append(" ").append(m[2]);
                }
            }
        }
        if (names.length() > 0) {
            blocks.add("3~^~^1~^~^" + names);
        }
        String message = "您的账号" + account.id + "余额为" + account.balance + "元。";
        String head = blocks.isEmpty() ? "0" : "1~^~^" + blocks.size() + "~^~^" + String.join("~^~^", blocks.stream().map(String::valueOf).toArray(String[]::new));
        return "=-=-=-=-=-0~^~^" + message + "~^~^" + head + "~^~^" + profile(account) + "^~~^";
    }

    /** Card recharge (c 4, z 1 mobile or 2 unicom) or a card type's form (c 5, z the type's code). */
    private String recharge(Account account, String[] p, String c, String group) {
        String what;
        if (c.equals("4")) {
            String[] cardFace = p[1].split("\\*");
            what = (group.equals("2") ? "联通" : "移动") + "充值卡（卡号" + cardFace[0] + "，面额" + cardFace[1] + "元）";
        } else {
            StringBuilder pairs = new StringBuilder();
            for (int i = 1; i < p.length; i++) {
                pairs.append(i > 1 ? "，" : "").append(p[i].replace("*", ":"));
            }
            what = "充值卡（" + cardName(group) + " " + pairs + "）";
        }
        return ok("充值没有成功：" + what + "未到账，账号" + account.id + "的余额仍为" + account.balance + "元。");
    }

    private String cardName(String code) {
        for (String card : this.config.getProperty("cards").split(";")) {
            String[] parts = card.split("\\|");
            if (parts[1].equals(code)) {
                return parts[0];
            }
        }
        return code;
    }

    /** A list of server-defined fields: name, kind 2 (input), key, input type, 0, length. */
    private static void fields(List<Object> out, String spec, boolean withTail) {
        String[] fields = spec.split(",");
        out.add(fields.length);
        for (int i = 0; i < fields.length; i++) {
            String[] f = fields[i].split(":");
            out.add(f[0]);
            out.add(2);
            out.add(String.valueOf(i + 1));
            out.add(f[1]);
            out.add(0);
            out.add(f[2]);
            if (withTail) {
                out.add(0);
            }
        }
    }

    private String cardTypes() {
        String[] cards = this.config.getProperty("cards").split(";");
        List<Object> payload = new ArrayList<>();
        payload.add(cards.length);
        for (String card : cards) {
            String[] parts = card.split("\\|");
            payload.add(parts[0]);
            payload.add(parts[1]);
            fields(payload, parts[2], true);
        }
        return ok("OK", payload.toArray());
    }

    private String complaintForm() {
        String[] parts = this.config.getProperty("complaint").split("\\|");
        List<Object> payload = new ArrayList<>();
        payload.add(parts[0]);
        payload.add(parts[1]);
        fields(payload, parts[2], false);
        return ok("OK", payload.toArray());
    }

    private String complaintReceived(String z) {
        String[] pairs = z.split(",");
        StringBuilder texts = new StringBuilder();
        for (int i = 1; i < pairs.length; i++) {
            texts.append(pairs[i].substring(pairs[i].indexOf('*') + 1)).append(i < pairs.length - 1 ? "；" : "");
        }
        String[] form = this.config.getProperty("complaint").split("\\|");
        return ok("您的" + (form[1].equals(pairs[0]) ? form[0] : pairs[0]) + "已收到：" + texts + "。我们会尽快处理。");
    }

    private String call(Map<String, String> f, String[] p) {
        Account account = signedInAs(p);
        if (account == null) {
            return refuse("账号或密码错误，请重新设置您的账号。");
        }
        StringBuilder numbers = new StringBuilder();
        for (int i = 3; i < p.length; i++) {
            numbers.append(i > 3 ? "、" : "").append(p[i]);
        }
        return ok("正在为您接通" + numbers + "，请挂机等待回拨来电。", profile(account));
    }

    private String infoService(String c, Map<String, String> f, String[] p, String base) {
        if (signedInAs(p) == null) {
            return refuse("账号或密码错误，请重新设置您的账号。");
        }
        switch (c) {
        case "3":
            return ok(this.config.getProperty("recommend") + base + "/" + this.config.getProperty("client.file"));
        case "4":
            return ok(this.config.getProperty("offers"));
        default:
            return ok("OK", this.config.getProperty("client.version"), base + "/", this.config.getProperty("client.file"));
        }
    }

    private String list(String key) {
        return this.config.getProperty(key, "");
    }

    /**
     * Model picker steps 2 to 4 list, five a page, and nothing past the last page; step 5 sets the
     * model chosen for the account.
     */
    private String models(String step, String selected, int page, Account account) {
        if (step.equals("5")) {
            String name = modelName(selected);
            if (account != null) {
                account.model = name;
            }
            return ok("您的手机机型已设置为" + name + "。");
        }
        String[] rows = list(step.equals("2") ? "models.root" : "models." + selected).split(";");
        if (rows[0].isEmpty() || (page - 1) * 5 >= rows.length) {
            return ok("OK", 1, 1, 0, 2);
        }
        int pages = (rows.length + 4) / 5;
        List<Object> payload = new ArrayList<>();
        payload.add(pages);
        payload.add(page);
        int end = Math.min(rows.length, page * 5);
        payload.add(end - (page - 1) * 5);
        payload.add(2);
        for (int i = (page - 1) * 5; i < end; i++) {
            String[] row = rows[i].split("\\|");
            payload.add(row[0]);
            payload.add(row[1]);
        }
        return ok("OK", payload.toArray());
    }

    private String modelName(String code) {
        for (String key : this.config.stringPropertyNames()) {
            if (key.startsWith("models.")) {
                for (String row : list(key).split(";")) {
                    if (row.startsWith(code + "|")) {
                        return row.substring(code.length() + 1);
                    }
                }
            }
        }
        return code;
    }

    private String smsService(String c, Map<String, String> f, String[] p) {
        Account account = signedInAs(p);
        if (account == null) {
            return refuse("账号或密码错误，请重新设置您的账号。");
        }
        switch (c) {
        case "1":
            int entity = Integer.parseInt(f.get("z"));
            int seq = Integer.parseInt(f.getOrDefault("a", "0"));
            List<Object> payload = new ArrayList<>();
            payload.add(seq + 1);
            for (int category = entity == 0 ? 1 : entity; category <= (entity == 0 ? 7 : entity); category++) {
                String[] messages = list("rainbow." + category).split("\\|");
                for (int i = 0; i < 10; i++) {
                    payload.add(messages[(i + seq) % messages.length]);
                }
            }
            return ok("短信更新成功！", payload.toArray());
        case "6":
            return ok("OK", 0, 0, 0, 1, account.id, 0, account.nickname, account.gender, account.birthday, account.city,
                    account.signature);
        case "7":
            String[] profile = f.getOrDefault("c2", "").split(",", -1);
            account.nickname = profile[1];
            account.gender = profile[2];
            account.city = profile[3];
            account.signature = profile[4];
            account.birthday = profile[5];
            return ok("个人资料已保存：" + profile[1] + "，" + profile[2] + "，" + profile[3] + "。");
        default:
            return ok("OK");
        }
    }

    private String menuVersions() {
        String[] menus = list("menu.versions").split(";");
        List<Object> payload = new ArrayList<>();
        payload.add(this.config.getProperty("client.version"));
        payload.add("蛙聊");
        payload.add("1");
        payload.add(menus.length);
        for (String menu : menus) {
            for (String part : menu.split("\\|")) {
                payload.add(part);
            }
        }
        return ok("OK", payload.toArray());
    }

    /** The channels of a tab, or the items of a channel: picture, name, flag, id. */
    private String entries(String id) {
        String[] rows = list("channels." + id).split(";");
        if (rows[0].isEmpty()) {
            rows = list("items").split(";");
        }
        List<Object> payload = new ArrayList<>();
        payload.add("g" + id);
        payload.add("member");
        payload.add("0");
        payload.add(rows.length);
        for (String row : rows) {
            String[] parts = row.split("\\|");
            payload.add("");
            payload.add(parts[1]);
            payload.add("0");
            payload.add(parts[0]);
        }
        return ok("OK", payload.toArray());
    }

    private String transfer(String c, String code) {
        String[] options = list("transfer").split(";");
        if (c.equals("1")) {
            List<Object> payload = new ArrayList<>();
            payload.add("info");
            payload.add("0");
            payload.add(options.length);
            for (String option : options) {
                String[] parts = option.split("\\|");
                payload.add(parts[0]);
                payload.add(parts[1]);
            }
            return ok("OK", payload.toArray());
        }
        for (String option : options) {
            String[] parts = option.split("\\|", -1);
            if (parts[0].equals(code)) {
                return ok("OK", parts[1], "0", code.equals("1") ? list("banks") : parts[2]);
            }
        }
        return refuse("没有这一项。");
    }

    /** One column of a content item: code, sort, state, value, picture. */
    private static void column(List<Object> out, Object code, String value) {
        out.add(code);
        out.add(0);
        out.add(0);
        out.add(value);
        out.add("");
    }

    /**
     * A content page: a channel (or 我的易读, code 100) lists its items five a page; an item shows its
     * text (in pages of 40 characters), picture, form, choice or download; an item that needs the
     * phone model asks for it until the account has one, then shows its text for that model; a form
     * or choice sent back is acknowledged.
     */
    private String content(Map<String, String> f, String[] p, String base) {
        Account account = signedInAs(p);
        if (account == null) {
            return refuse("账号或密码错误，请重新设置您的账号。");
        }
        String code = f.getOrDefault("c2", "");
        int page = Integer.parseInt(f.getOrDefault("c1", "1"));
        String sent = f.getOrDefault("c3", "");
        if (f.getOrDefault("c4", "").equals("9")) {
            return ok("开始下载。");
        }
        List<Object> head = new ArrayList<>();
        List<Object> items = new ArrayList<>();
        int status = 0;
        int pages = 1;
        String[] tags = {};
        String kind = itemKind(code);
        if (!sent.replace("*", "").replace(",", "").isEmpty()) {
            items.add(2);
            items.add(1);
            column(items, code, "您提交的内容已收到：" + sent.replace("*", "=") + "。");
        } else if (code.equals("100") || isChannel(code)) {
            String[] rows = list("items").split(";");
            pages = (rows.length + 4) / 5;
            page = Math.min(Math.max(page, 1), pages);
            for (int i = (page - 1) * 5; i < Math.min(rows.length, page * 5); i++) {
                String[] row = rows[i].split("\\|");
                items.add(1);
                items.add(2);
                column(items, row[0], row[1]);
                column(items, 0, row[2].endsWith("*") ? "收费" : "");
            }
        } else if (kind.startsWith("text") || kind.equals("model") && account.model != null) {
            String text = list("text." + code).replace("{model}", String.valueOf(account.model));
            pages = (text.length() + 39) / 40;
            page = Math.min(Math.max(page, 1), pages);
            items.add(2);
            items.add(1);
            column(items, code, text.substring((page - 1) * 40, Math.min(text.length(), page * 40)));
            tags = new String[]{"1|刷新", "9|转发好友", "3|发表评论"};
            if (kind.endsWith("*")) {
                status = 1;
            }
        } else if (kind.equals("image")) {
            items.add(4);
            items.add(2);
            column(items, code, base);
            column(items, 0, "/img/" + code + ".png");
        } else if (kind.equals("form")) {
            String[] fields = list("form." + code).split(";");
            items.add(3);
            items.add(fields.length);
            for (String field : fields) {
                column(items, field.split("\\|")[0], field.split("\\|")[1]);
            }
        } else if (kind.equals("choice")) {
            String[] parts = list("choice." + code).split("\\|", 2);
            items.add(7);
            items.add(1);
            column(items, 1, parts[0]);
            for (String option : parts[1].split(";")) {
                items.add(7);
                items.add(1);
                column(items, option.split("\\|")[0], option.split("\\|")[1]);
            }
        } else if (kind.equals("download")) {
            items.add(5);
            items.add(2);
            column(items, code, base + "/" + this.config.getProperty("client.file"));
            column(items, 0, list("download." + code));
        } else {
            return ok("OK", kind.equals("model") ? "0" : "1", kind.equals("model") ? "这里的内容要按您的手机机型提供，请先设置您的手机机型。" : "这里暂时没有内容。");
        }
        head.add("1");
        head.add(status);
        head.add(status == 0 ? "" : list("price." + code));
        head.add(status == 0 ? 0 : 1);
        if (status != 0) {
            head.add(code);
        }
        head.add(0);
        head.add(2);
        head.add(tags.length);
        for (String tag : tags) {
            head.add(0);
            head.add(tag.split("\\|")[0]);
            head.add(tag.split("\\|")[1]);
        }
        int count = 0;
        for (int i = 0; i < items.size(); i += 2 + 5 * (Integer) items.get(i + 1)) {
            count++;
        }
        head.add(count);
        head.add(pages);
        head.add(page);
        head.addAll(items);
        return ok("OK", head.toArray());
    }

    private boolean isChannel(String code) {
        for (String key : this.config.stringPropertyNames()) {
            if (key.startsWith("channels.") && (";" + list(key)).contains(";" + code + "|")) {
                return true;
            }
        }
        return false;
    }

    private String itemKind(String code) {
        for (String row : list("items").split(";")) {
            String[] parts = row.split("\\|");
            if (parts[0].equals(code)) {
                return parts[2];
            }
        }
        return "";
    }

    /** A picture with its code written on it. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(Math.abs(code.hashCode()) & 0xffffff));
        g.fillRect(0, 0, 160, 120);
        g.setColor(Color.WHITE);
        g.drawString(code, 60, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}

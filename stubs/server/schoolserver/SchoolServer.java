// Stand-in for the school's REST server (not served): answers every ToolNet_ call of the app
// (root https://school-app.example) from the state it keeps (users, SMS codes, sessions, messages,
// feedback, sign-ins) and from stubs/server/school-data.json (grades, schools, articles, banners,
// bookings, seed messages and users, about/protocol pages).
// It speaks TLS with the certificate in stubs/server/school-server.p12 (school-app.example), and its
// port takes the CONNECT that a client sends to its proxy, so a client whose https.proxyHost /
// https.proxyPort name this port reaches it for https://school-app.example.
// Runs in-process in Robolectric tests (start(0)) and on its own:
//   java schoolserver.SchoolServer [port, default 8080] [data file]
package schoolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import schoolserver.SchoolData.Ad;
import schoolserver.SchoolData.Article;
import schoolserver.SchoolData.Booking;
import schoolserver.SchoolData.Child;
import schoolserver.SchoolData.District;
import schoolserver.SchoolData.Message;
import schoolserver.SchoolData.Named;
import schoolserver.SchoolData.Page;
import schoolserver.SchoolData.Person;
import schoolserver.SchoolData.SchoolItem;
import schoolserver.SchoolData.SeedUser;
import schoolserver.SchoolData.User;

/**
 * Replies are JSON: code 1 success / 0 failure with msg, payload under data; the guestbook uses
 * result instead of code. Calls under /api/user/, the avatar upload and the sign call need the
 * token and PHPSESSID cookies of a live session, which login and smsLogin hand out.
 */
public class SchoolServer implements HttpHandler {
    public static final String DEFAULT_DATA = "stubs/server/school-data.json";
    /** The server's key and certificate (PKCS12, password "school"); clients trust it as their trust store. */
    public static final String KEY_STORE = "stubs/server/school-server.p12";
    public static final String KEY_STORE_PASSWORD = "school";
    static final int PAGE_SIZE = 10;
    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Charset LATIN1 = Charset.forName("ISO-8859-1");
    // A 1x1 PNG served for the image paths that the data file names.
    static final byte[] PLACEHOLDER_IMAGE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    static final Set<String> MEMBER_PATHS = new HashSet<String>(Arrays.asList(
            "/api/user/userinfo", "/api/user/editProfile", "/api/user/editPassword", "/api/user/editMobile",
            "/api/user/messages", "/api/upload/uploadAvatar", "/api/record/qrcode"));

    private final HttpsServer http;
    private final ServerSocket front;
    private final SchoolData data;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<String, User>();            // by mobile
    private final Map<String, String> passwords = new HashMap<String, String>();          // user id -> password
    private final Map<String, List<Message>> messages = new HashMap<String, List<Message>>(); // by user id
    private final Map<String, String> codes = new HashMap<String, String>();              // mobile -> last code
    private final Map<String, Session> sessions = new HashMap<String, Session>();         // by token
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();            // head_pic -> bytes
    private final Set<String> dataImages = new HashSet<String>();
    private final List<String> feedback = new ArrayList<String>();
    private final Map<String, String> signIns = new LinkedHashMap<String, String>();      // booking code -> user id
    private int nextUserId = 1;
    private int nextMessageId = 1;

    private static class Session {
        String token, sessionId;
        User user;
        boolean oldMobileVerified;
    }

    private SchoolServer(HttpsServer http, ServerSocket front, SchoolData data) {
        this.http = http;
        this.front = front;
        this.data = data;
        for (Article a : data.articles) dataImages.add(a.cover_path_1);
        for (List<Ad> ads : data.banners.values())
            for (Ad ad : ads) dataImages.add(ad.banner_path);
        if (data.users != null)
            for (SeedUser s : data.users) {
                User u = addUser(s.mobile, s.password, s.person != null && s.person.is_teacher == 1);
                if (s.person != null) {
                    s.person.mobile = s.mobile;
                    if (s.person.children.isEmpty()) s.person.children.add(new Child());
                    s.person.school = schoolName(s.person.school_id);
                    for (Child c : s.person.children) c.school = schoolName(c.school_id);
                    u.person = s.person;
                }
            }
    }

    /** Starts on 127.0.0.1 (port 0: a free port) with the default data file. */
    public static SchoolServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA);
    }

    /** The data file is read from that path, or else from the class path as /school-data.json. */
    public static SchoolServer start(int port, String dataFile) throws IOException {
        SchoolData data;
        File f = new File(dataFile);
        InputStream in = f.isFile() ? new FileInputStream(f) : SchoolServer.class.getResourceAsStream("/school-data.json");
        if (in == null) throw new IOException("data file not found: " + f.getAbsolutePath());
        Reader reader = new InputStreamReader(in, UTF8);
        try {
            data = new Gson().fromJson(reader, SchoolData.class);
        } finally {
            reader.close();
        }
        HttpsServer http = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        final SchoolServer server = new SchoolServer(http, front, data);
        http.createContext("/", server);
        http.start();
        Thread accept = new Thread(new Runnable() {
            public void run() {
                server.acceptTunnels();
            }
        }, "school server tunnels");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    private static SSLContext tls() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(KEY_STORE);
            try {
                keys.load(in, KEY_STORE_PASSWORD.toCharArray());
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEY_STORE_PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---- The tunnel: the CONNECT that stands for reaching school-app.example:443 ----

    private void acceptTunnels() {
        while (true) {
            final Socket client;
            try {
                client = front.accept();
            } catch (IOException e) {
                return; // stopped
            }
            Thread t = new Thread(new Runnable() {
                public void run() {
                    tunnel(client);
                }
            }, "school server tunnel");
            t.setDaemon(true);
            t.start();
        }
    }

    /** Reads the CONNECT request's head, answers 200, then joins the connection to the TLS server. */
    private void tunnel(final Socket client) {
        try {
            final Socket tls = new Socket("127.0.0.1", http.getAddress().getPort());
            try {
                final InputStream in = client.getInputStream();
                for (int b, ends = 0; ends < 4 && (b = in.read()) != -1; )
                    ends = b == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : 0;
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(LATIN1));
                Thread up = new Thread(new Runnable() {
                    public void run() {
                        pipe(in, tls);
                    }
                });
                up.setDaemon(true);
                up.start();
                pipe(tls.getInputStream(), client);
            } finally {
                tls.close();
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                client.close();
            } catch (IOException e) {
                // closed already
            }
        }
    }

    private static void pipe(InputStream in, Socket to) {
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; )
                to.getOutputStream().write(buf, 0, n);
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        SchoolServer server = start(port, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("school server on 127.0.0.1 port " + server.getPort());
    }

    /** The port that takes the CONNECT for school-app.example:443. */
    public int getPort() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // closed already
        }
        http.stop(0);
    }

    /** The last code sent to that mobile, null if none. */
    public synchronized String codeFor(String mobile) {
        return codes.get(mobile);
    }

    /** The feedback texts received, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    /** Adds an unread message for that user, as a push would announce it; returns its id (-1: no such user). */
    public synchronized int addMessage(String mobile, String content) {
        User u = users.get(mobile);
        if (u == null) return -1;
        Message m = new Message();
        m.id = nextMessageId++;
        m.content = content;
        m.create_time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        m.is_read = 1;
        messages.get(u.id).add(m);
        return m.id;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            synchronized (this) {
                route(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        // "//api/.." as the web tabs load it: through the tunnel, URI would read "api" as a host
        URI uri = URI.create(ex.getRequestURI().toString().replaceFirst("^/+", "/"));
        String path = uri.getPath().replaceAll("/+", "/");
        Map<String, String> p = new HashMap<String, String>();
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        parseForm(uri.getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, headerParam(type, "boundary"), p, files);
        } else if (body.length > 0) {
            parseForm(new String(body, LATIN1), p);
        }
        Session s = session(ex.getRequestHeaders());

        if ("GET".equals(ex.getRequestMethod())) {
            get(ex, path, p, s);
            return;
        }
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", "method not allowed".getBytes(UTF8));
            return;
        }
        Object reply;
        if (MEMBER_PATHS.contains(path) && s == null) {
            reply = fail("请先登录");
        } else if (path.equals("/api/base/sendCode")) {
            reply = sendCode(p);
        } else if (path.equals("/api/base/register")) {
            reply = register(p);
        } else if (path.equals("/api/base/login")) {
            reply = login(ex, p);
        } else if (path.equals("/api/base/smsLogin")) {
            reply = smsLogin(ex, p);
        } else if (path.equals("/api/base/forgetPassword")) {
            reply = forgetPassword(p);
        } else if (path.equals("/api/base/getGrades")) {
            reply = list(data.grades);
        } else if (path.equals("/api/base/getSchools")) {
            reply = list(data.schools);
        } else if (path.equals("/api/article/category")) {
            reply = list(data.categories);
        } else if (path.equals("/api/article/index")) {
            reply = articles(p.get("category"), false, number(p.get("page"), 1));
        } else if (path.equals("/api/article/tuijian")) {
            reply = articles(null, true, number(p.get("page"), 1));
        } else if (path.equals("/api/banner/index")) {
            List<Ad> ads = data.banners.get(str(p.get("position")));
            reply = list(ads != null ? ads : new ArrayList<Ad>());
        } else if (path.equals("/mobile/guestbook.php")) {
            reply = guestbook(p);
        } else if (path.equals("/api/user/logout")) {
            if (s != null) sessions.remove(s.token);
            reply = ok("已退出登录", null);
        } else if (path.equals("/api/user/userinfo")) {
            reply = ok("", s.user);
        } else if (path.equals("/api/user/editProfile")) {
            reply = editProfile(s.user, p);
        } else if (path.equals("/api/user/editPassword")) {
            reply = editPassword(s.user, p);
        } else if (path.equals("/api/user/editMobile")) {
            reply = editMobile(s, p);
        } else if (path.equals("/api/user/messages")) {
            reply = messages(s.user, p);
        } else if (path.equals("/api/upload/uploadAvatar")) {
            reply = uploadAvatar(s.user, files.get("file"));
        } else if (path.equals("/api/record/qrcode")) {
            reply = sign(s.user, str(p.get("code")), str(p.get("perm")));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        send(ex, 200, "application/json;charset=UTF-8", gson.toJson(reply).getBytes(UTF8));
    }

    // ---- accounts ----

    private Object sendCode(Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        if (mobile.isEmpty()) return fail("请输入手机号");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("code for " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    private Object register(Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        String password = str(p.get("password"));
        if (mobile.isEmpty() || password.isEmpty()) return fail("手机号和密码不能为空");
        if (users.containsKey(mobile)) return fail("该手机号已注册");
        if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
        addUser(mobile, password, "1".equals(str(p.get("userType"))));
        return ok("注册成功", null);
    }

    private Object login(HttpExchange ex, Map<String, String> p) {
        User u = users.get(str(p.get("mobile")));
        String password = p.get("password");
        if (u == null || password == null || !password.equals(passwords.get(u.id))) return fail("用户名或密码错误");
        return newSession(ex, u);
    }

    private Object smsLogin(HttpExchange ex, Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        if (mobile.isEmpty()) return fail("请输入手机号");
        if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
        User u = users.get(mobile);
        if (u == null) u = addUser(mobile, null, "1".equals(str(p.get("userType"))));
        return newSession(ex, u);
    }

    private Object forgetPassword(Map<String, String> p) {
        String mobile = str(p.get("mobile"));
        String password = str(p.get("password"));
        User u = users.get(mobile);
        if (u == null) return fail("该手机号未注册");
        if (password.isEmpty()) return fail("请输入新密码");
        if (!password.equals(str(p.get("repassword")))) return fail("两次输入的密码不一致");
        if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
        passwords.put(u.id, password);
        return ok("密码已重置，请使用新密码登录", null);
    }

    private Object newSession(HttpExchange ex, User u) {
        Session s = new Session();
        s.token = randomHex();
        s.sessionId = randomHex();
        s.user = u;
        sessions.put(s.token, s);
        ex.getResponseHeaders().add("Set-Cookie", "token=" + s.token + "; Path=/");
        ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + s.sessionId + "; Path=/");
        return ok("登录成功", u);
    }

    /** The session named by the Cookie header ("token=..;PHPSESSID=..;"), null if none is live. */
    private Session session(Headers headers) {
        String cookie = headers.getFirst("Cookie");
        if (cookie == null) return null;
        Map<String, String> values = new HashMap<String, String>();
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0) values.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        Session s = sessions.get(values.get("token"));
        if (s == null || !s.sessionId.equals(values.get("PHPSESSID"))) return null;
        return s;
    }

    private User addUser(String mobile, String password, boolean teacher) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.mobile = mobile;
        u.person = new Person();
        u.person.mobile = mobile;
        u.person.is_teacher = teacher ? 1 : 0;
        u.person.children.add(new Child());
        users.put(mobile, u);
        if (password != null) passwords.put(u.id, password);
        List<Message> list = new ArrayList<Message>();
        for (Message seed : data.messages) {
            Message m = new Message();
            m.id = nextMessageId++;
            m.content = seed.content;
            m.create_time = seed.create_time;
            m.is_read = seed.is_read;
            list.add(m);
        }
        messages.put(u.id, list);
        return u;
    }

    private boolean codeMatches(String mobile, String code) {
        String sent = codes.get(mobile);
        return sent != null && sent.equals(str(code));
    }

    // ---- profile ----

    /** Applies every known field to a copy of the person, which replaces it only when all are valid. */
    private Object editProfile(User u, Map<String, String> p) {
        Person pe = gson.fromJson(gson.toJson(u.person), Person.class);
        Child c = pe.children.get(0);
        int changed = 0;
        for (Map.Entry<String, String> e : p.entrySet()) {
            String k = e.getKey();
            String v = str(e.getValue());
            if (k.equals("name") || k.equals("company") || k.equals("id_number") || k.equals("child_name")) {
                if (v.isEmpty()) return fail("内容不能为空");
                if (k.equals("name")) pe.name = v;
                else if (k.equals("company")) pe.company = v;
                else if (k.equals("id_number")) pe.id_number = v;
                else c.name = v;
            } else if (k.equals("sex") || k.equals("child_sex")) {
                if (!v.equals("1") && !v.equals("2")) return fail("性别无效");
                if (k.equals("sex")) pe.sex = v;
                else c.sex = v;
            } else if (k.equals("is_party")) {
                if (!v.equals("1") && !v.equals("2")) return fail("党员选项无效");
                pe.is_party = Integer.valueOf(v);
            } else if (k.equals("school_id") || k.equals("child_school_id")) {
                Named school = schoolName(v);
                if (school == null) return fail("学校不存在");
                if (k.equals("school_id")) {
                    pe.school_id = v;
                    pe.school = school;
                } else {
                    c.school_id = v;
                    c.school = school;
                }
            } else if (k.equals("child_age")) {
                int age = number(v, -1);
                if (age < 1 || age > 30) return fail("年龄格式不正确");
                c.age = String.valueOf(age);
            } else if (k.equals("child_grade")) {
                int grade = number(v, -1);
                if (grade < 0 || grade >= data.grades.size()) return fail("年级无效");
                c.grade = grade;
            } else {
                continue;
            }
            changed++;
        }
        if (changed == 0) return fail("没有可修改的资料");
        u.person = pe;
        return ok("修改成功", null);
    }

    /** sms 0: by the old password; sms 1: by a code sent to the user's own mobile. */
    private Object editPassword(User u, Map<String, String> p) {
        if ("1".equals(str(p.get("sms")))) {
            String mobile = str(p.get("mobile"));
            if (!mobile.equals(u.mobile)) return fail("手机号与当前账号不符");
            if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
        } else {
            String old = p.get("oldpassword");
            if (old == null || !old.equals(passwords.get(u.id))) return fail("原密码错误");
        }
        String password = str(p.get("password"));
        if (password.isEmpty()) return fail("新密码不能为空");
        if (!password.equals(str(p.get("repassword")))) return fail("两次输入的密码不一致");
        passwords.put(u.id, password);
        return ok("密码修改成功", null);
    }

    /** verify_old 1 checks the current mobile's code; then verify_old 0 moves to the new mobile. */
    private Object editMobile(Session s, Map<String, String> p) {
        User u = s.user;
        String mobile = str(p.get("mobile"));
        if ("1".equals(str(p.get("verify_old")))) {
            if (!mobile.equals(u.mobile)) return fail("手机号与当前账号不符");
            if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
            s.oldMobileVerified = true;
            return ok("验证成功", null);
        }
        if (!s.oldMobileVerified) return fail("请先验证原手机号");
        if (mobile.isEmpty()) return fail("请输入新手机号");
        if (mobile.equals(u.mobile)) return fail("新手机号与原手机号相同");
        if (users.containsKey(mobile)) return fail("该手机号已被使用");
        if (!codeMatches(mobile, p.get("code"))) return fail("验证码错误");
        users.remove(u.mobile);
        u.mobile = mobile;
        u.person.mobile = mobile;
        users.put(mobile, u);
        s.oldMobileVerified = false;
        return ok("手机号修改成功，请重新登录", null);
    }

    private Object uploadAvatar(User u, byte[] file) {
        if (file == null || file.length == 0) return fail("请选择图片");
        String path = "uploads/avatar/" + u.id + ".jpg";
        avatars.put(path, file);
        u.head_pic = path;
        return ok("头像上传成功", path);
    }

    // ---- messages ----

    private Object messages(User u, Map<String, String> p) {
        List<Message> list = messages.get(u.id);
        String action = str(p.get("action"));
        if (action.equals("list")) {
            int isRead = number(p.get("is_read"), 0);
            List<Message> found = new ArrayList<Message>();
            for (Message m : list)
                if (isRead == 0 || m.is_read == isRead) found.add(m);
            Collections.sort(found, new Comparator<Message>() {
                @Override
                public int compare(Message a, Message b) {
                    int t = b.create_time.compareTo(a.create_time);
                    return t != 0 ? t : b.id - a.id;
                }
            });
            return page(found, number(p.get("page"), 1));
        }
        if (action.equals("show")) {
            Message m = message(list, str(p.get("msg_id")));
            if (m == null) return fail("消息不存在");
            m.is_read = 2;
            return ok("", m);
        }
        if (action.equals("mark") || action.equals("delete")) {
            Set<String> ids = new HashSet<String>();
            for (Map.Entry<String, String> e : p.entrySet())
                if (e.getKey().startsWith("ids")) ids.add(str(e.getValue()));
            if (ids.isEmpty()) return fail("请选择消息");
            for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                Message m = it.next();
                if (!ids.contains(String.valueOf(m.id))) continue;
                if (action.equals("mark")) m.is_read = 2;
                else it.remove();
            }
            return ok(action.equals("mark") ? "已标记为已读" : "删除成功", null);
        }
        return fail("未知操作");
    }

    private static Message message(List<Message> list, String id) {
        for (Message m : list)
            if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    // ---- articles, sign-ins, feedback ----

    /** Newest first; category null, empty or "0" means all. */
    private Object articles(String category, boolean recommended, int page) {
        List<Article> found = new ArrayList<Article>();
        for (Article a : data.articles) {
            if (recommended && a.recommended != 1) continue;
            if (category != null && !category.isEmpty() && !category.equals("0") && !category.equals(a.category)) continue;
            found.add(a);
        }
        Collections.sort(found, new Comparator<Article>() {
            @Override
            public int compare(Article a, Article b) {
                return b.createtime.compareTo(a.createtime);
            }
        });
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        for (Article a : found) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", a.id);
            item.put("title", a.title);
            item.put("createtime", a.createtime);
            item.put("cover_path_1", a.cover_path_1);
            items.add(item);
        }
        return page(items, page);
    }

    private Object sign(User u, String code, String perm) {
        for (Booking b : data.bookings) {
            if (!b.code.equalsIgnoreCase(code) || !b.type.equals(perm)) continue;
            if (signIns.containsKey(b.code)) return fail("已签到");
            signIns.put(b.code, u.id);
            return ok("签到成功：" + b.title, null);
        }
        return fail("预约码无效");
    }

    private Object guestbook(Map<String, String> p) {
        String content = str(p.get("content"));
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (content.isEmpty()) {
            reply.put("result", 0);
            reply.put("msg", "请输入反馈内容");
        } else {
            feedback.add(content);
            reply.put("result", 1);
            reply.put("msg", "感谢您的反馈");
        }
        return reply;
    }

    private Named schoolName(String id) {
        for (District d : data.schools)
            for (SchoolItem school : d.school)
                if (school.id.equals(id)) return new Named(school.name);
        return null;
    }

    // ---- GET: web pages and images ----

    private void get(HttpExchange ex, String path, Map<String, String> p, Session s) throws IOException {
        if (path.equals("/index/article/show")) {
            Page page = p.containsKey("name") ? data.pages.get(p.get("name")) : null;
            for (Article a : data.articles)
                if (a.id.equals(p.get("id"))) {
                    page = new Page();
                    page.title = a.title;
                    page.content = "<p>" + a.createtime + "</p>" + a.content;
                }
            if (page != null) {
                html(ex, 200, page.title, page.content);
                return;
            }
        } else if (path.equals("/api/user/books") || path.equals("/api/user/courses") || path.equals("/api/user/score")) {
            if (s == null) {
                html(ex, 401, "请先登录", "<p>请先登录</p>");
                return;
            }
            String type = str(p.get("type")) + "_sign";
            StringBuilder list = new StringBuilder("<ul>");
            int n = 0;
            for (Booking b : data.bookings) {
                if (!b.type.equals(type)) continue;
                boolean signed = s.user.id.equals(signIns.get(b.code));
                list.append("<li>").append(b.title).append("（").append(b.code).append("）")
                        .append(signed ? "已签到" : "未签到").append("</li>");
                n++;
            }
            list.append("</ul>");
            String title = path.endsWith("books") ? "我的预约" : path.endsWith("courses") ? "我的课程" : "我的积分";
            html(ex, 200, title, n == 0 ? "<p>暂无记录</p>" : list.toString());
            return;
        } else if (path.startsWith("/uploads/")) {
            byte[] image = avatars.get(path.substring(1));
            if (image != null) {
                send(ex, 200, "image/jpeg", image);
                return;
            }
            if (dataImages.contains(path.substring(1))) {
                send(ex, 200, "image/png", PLACEHOLDER_IMAGE);
                return;
            }
        }
        send(ex, 404, "text/plain", "not found".getBytes(UTF8));
    }

    private static void html(HttpExchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
        send(ex, status, "text/html;charset=UTF-8", page.getBytes(UTF8));
    }

    // ---- replies ----

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", 1);
        reply.put("msg", msg);
        if (data != null) reply.put("data", data);
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("code", 0);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> list(List<?> items) {
        return ok("", items);
    }

    /** Page (1-based, PAGE_SIZE entries) of the list, with total = the size of the whole list. */
    private static Map<String, Object> page(List<?> all, int page) {
        int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, all.size());
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("data", new ArrayList<Object>(all.subList(from, Math.min(from + PAGE_SIZE, all.size()))));
        body.put("total", all.size());
        return ok("", body);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- request parsing ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** a=1&b=%E4%B8%AD (UTF-8); a later value replaces an earlier one. */
    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Parts with a filename go to files, the others to params (decoded by their charset, else UTF-8). */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
                                       Map<String, byte[]> files) {
        if (boundary == null) return;
        String text = new String(body, LATIN1); // one char per byte, so indexes are byte offsets
        String delimiter = "\r\n--" + boundary;
        int pos = text.indexOf("--" + boundary);
        while (pos >= 0) {
            int lineEnd = text.indexOf("\r\n", pos);
            int headerEnd = text.indexOf("\r\n\r\n", pos);
            int next = text.indexOf(delimiter, pos + 2);
            if (lineEnd < 0 || headerEnd < 0 || next < 0 || headerEnd > next) break;
            String headers = text.substring(lineEnd + 2, headerEnd);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerParam(headers, "name");
            if (name != null) {
                if (headerParam(headers, "filename") != null) {
                    files.put(name, content);
                } else {
                    String charset = headerParam(headers, "charset");
                    params.put(name, new String(content, charset != null ? Charset.forName(charset) : UTF8));
                }
            }
            pos = next + 2;
        }
    }

    /** The value of key=value or key="value" in a header text, null if absent. */
    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=(\"[^\"]*\"|[^;\\s]*)").matcher(header);
        if (!m.find()) return null;
        String v = m.group(1);
        return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
    }

    private String randomHex() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static String str(String s) {
        return s == null ? "" : s.trim();
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(str(s));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}

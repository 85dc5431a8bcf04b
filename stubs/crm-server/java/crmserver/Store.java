// Stand-in for the app's backend: the CRM server's data, held in memory and seeded from /seed.json.
package crmserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;

public class Store {
    static final long DAY = 86400000L;
    /** A customer untouched for this many days is "超时". */
    static final int OVERDUE_DAYS = 7;
    static final SecureRandom RND = new SecureRandom();

    public static class User {
        public String id, phone, password, pwHash = "", salt = "", nickname = "", imageUrl = "", birthday = "", area = "",
                companyId = "", departId = "", roleName = "", remark = "";
        public int sex = 3;
        public boolean admin;
        public long createTime;
    }
    public static class Company { public String id, name, headId; }
    public static class Dept { public String id, companyId, parentId = "", name, leaderId = ""; }
    public static class Pool { public String id, companyId, name, desc = ""; public int type; }
    public static class Stage { public String name, desc = ""; }
    public static class Product {
        public String id, name, typeDesc = "", periodDesc = "月", moneyDesc = "万", monthRate = "", returnMode = "", color = "#49A2FF";
        public int periodStart, periodEnd, moneyStart, moneyEnd;
        public Map<String, String> returnTypes = new LinkedHashMap<>();
        public List<Stage> stages = new ArrayList<>();
    }
    public static class Lender {
        public String id, companyId, poolId, ownerId = "", creatorId = "", name = "", phone = "", idno = "", level = "一般客户",
                source = "", company = "", department = "", email = "", companyAddress = "", companyWeb = "", companyPhone = "",
                status = "未处理", statusBefore = "";
        public int type = 1;
        public long createTime, updateTime;
    }
    public static class Address {
        public String id, lenderId, province = "", city = "", district = "", addr = "", location = "", postCode = "", remark = "";
        public boolean deleted;
    }
    public static class Memo { public String id, lenderId, authorId, remark; public int type; public boolean deleted; public long createTime; }
    /** status: 待成交, 终止中, 已终止, 已生效. stage: seed only, the stage the seeded order has reached. */
    public static class Order {
        public String id, serialId, lenderId, productId, ownerId, creatorId = "", expectTime = "", remark = "", monthRate = "",
                returnType = "", status = "待成交", statusBefore = "";
        public int applyAmount, period, yongjinAmount, paidPeriod, fangkuanAmount, bonusAmount, stage;
        public long createTime, updateTime, validTime;
    }
    /** status: 未开始, 进行中, 已完成, 终止中, 已终止. release (last stage): 0 empty, 1 filled, 3 applied, 2 released. */
    public static class Flow {
        public String id, orderId, name, desc, status = "未开始", remark = "";
        public int no, release;
        public List<String> pics = new ArrayList<>();
    }
    public static class Signin { public String id, userId, location, address, lenderId, lenderName, remarks, imageUrl; public long createTime; }
    public static class Message {
        public String id, toUserId, title, desc, msgType = "", lenderId = "", orderId = "", flowId = "";
        public boolean read;
        public long createTime;
    }
    public static class Upload { public String name, type; public byte[] bytes; }

    public List<Company> companies = new ArrayList<>();
    public List<Dept> departments = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Pool> pools = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Lender> lenders = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Memo> memos = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Flow> flows = new ArrayList<>();
    public List<Signin> signins = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    /** Monthly goals: key "yyyy-M|targetId" (department or user id). */
    public Map<String, Long> plans = new HashMap<>();
    public Map<String, Set<String>> stars = new HashMap<>();
    public Map<String, String> tokens = new HashMap<>();
    /** The last verification code sent to each phone (consumed when used). */
    public Map<String, String> smsCodes = new HashMap<>();
    public Map<String, Upload> files = new HashMap<>();
    /** Update offer: a version newer than the app's versionCode is offered (0 = none); status 1 optional, 2 forced. */
    public int apkVersion;
    public int apkUpdateStatus = 1;
    public String apkDesc = "";
    int seq = 1000;

    static Store load() {
        Store s = new Gson().fromJson(new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8), Store.class);
        long now = System.currentTimeMillis();
        for (User u : s.users) {
            if (u.password != null) s.setPassword(u, u.password);
            u.password = null;
            u.createTime = now;
        }
        for (Lender l : s.lenders) { l.createTime = now; l.updateTime = now; }
        for (Memo m : s.memos) m.createTime = now;
        for (Order o : s.orders) {
            o.createTime = now; o.updateTime = now;
            s.buildFlows(o);
            for (int i = 1; i < o.stage; i++) s.advance(s.current(o));
        }
        return s;
    }

    // ---- lookups ----
    static <T> T find(List<T> list, java.util.function.Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }
    public User user(String id) { return find(users, u -> u.id.equals(id)); }
    public User byPhone(String phone) { return find(users, u -> u.phone.equals(phone)); }
    public Company company(String id) { return find(companies, c -> c.id.equals(id)); }
    public Dept dept(String id) { return find(departments, d -> d.id.equals(id)); }
    public Pool pool(String id) { return find(pools, p -> p.id.equals(id)); }
    public Product product(String id) { return find(products, p -> p.id.equals(id)); }
    public Lender lender(String id) { return find(lenders, l -> l.id.equals(id)); }
    public Order order(String id) { return find(orders, o -> o.id.equals(id)); }
    public Flow flow(String id) { return find(flows, f -> f.id.equals(id)); }
    String nextId(String prefix) { return prefix + (++seq); }

    // ---- accounts ----
    void setPassword(User u, String pw) {
        byte[] b = new byte[8];
        RND.nextBytes(b);
        u.salt = hex(b);
        u.pwHash = hash(u.salt, pw);
    }
    boolean checkPassword(User u, String pw) { return !u.pwHash.isEmpty() && u.pwHash.equals(hash(u.salt, pw)); }
    static String hash(String salt, String pw) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + ":" + pw).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
    /** The user the token was issued to, when it is userId; else null. */
    User auth(String userId, String token) { return userId.equals(tokens.get(token)) ? user(userId) : null; }
    public String issueToken(User u) {
        byte[] b = new byte[16];
        RND.nextBytes(b);
        String t = hex(b);
        tokens.put(t, u.id);
        return t;
    }
    void sendSms(String phone) {
        String code = String.format("%06d", RND.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[crm-server] SMS to " + phone + ": 验证码 " + code);
    }
    void checkSms(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new CrmServer.Fail("验证码错误");
        smsCodes.remove(phone);
    }
    /** The code last sent to this phone and not yet used, or null. */
    public String lastSms(String phone) { return smsCodes.get(phone); }

    /** A new account without password, for the phone. */
    User newUser(String phone) {
        User u = new User();
        u.id = nextId("u");
        u.phone = phone;
        u.createTime = System.currentTimeMillis();
        users.add(u);
        return u;
    }

    // ---- company structure ----
    List<User> members(String companyId) {
        List<User> r = new ArrayList<>();
        for (User u : users) if (!companyId.isEmpty() && u.companyId.equals(companyId)) r.add(u);
        return r;
    }
    List<Dept> children(String deptId) {
        List<Dept> r = new ArrayList<>();
        for (Dept d : departments) if (d.parentId.equals(deptId)) r.add(d);
        return r;
    }
    Dept root(String companyId) { return find(departments, d -> d.companyId.equals(companyId) && d.parentId.isEmpty()); }
    Set<String> subtree(String deptId) {
        Set<String> r = new LinkedHashSet<>();
        r.add(deptId);
        for (Dept c : children(deptId)) r.addAll(subtree(c.id));
        return r;
    }
    /** Users of a department and its sub-departments. */
    List<User> deptUsers(String deptId) {
        Set<String> ids = subtree(deptId);
        List<User> r = new ArrayList<>();
        for (User u : users) if (ids.contains(u.departId)) r.add(u);
        return r;
    }
    Set<String> deptUserIds(String deptId) {
        Set<String> r = new LinkedHashSet<>();
        for (User u : deptUsers(deptId)) r.add(u.id);
        return r;
    }
    boolean isHead(User u) {
        Company c = company(u.companyId);
        return c != null && u.id.equals(c.headId);
    }
    List<Dept> led(User u) {
        List<Dept> r = new ArrayList<>();
        for (Dept d : departments) if (d.companyId.equals(u.companyId) && (u.id.equals(d.leaderId) || d.parentId.isEmpty() && isHead(u))) r.add(d);
        return r;
    }
    boolean isLeader(User u) { return !led(u).isEmpty(); }
    /** The highest department the user leads, else the user's own department. */
    Dept topDept(User u) {
        Dept best = null;
        int bestDepth = Integer.MAX_VALUE;
        for (Dept d : led(u)) {
            int depth = 0;
            for (Dept p = d; !p.parentId.isEmpty(); p = dept(p.parentId)) depth++;
            if (depth < bestDepth) { best = d; bestDepth = depth; }
        }
        return best != null ? best : dept(u.departId);
    }
    /** The user and everybody in the departments the user leads (with their sub-departments). */
    Set<String> team(User u) {
        Set<String> r = new LinkedHashSet<>();
        r.add(u.id);
        for (Dept d : led(u)) for (User m : deptUsers(d.id)) r.add(m.id);
        return r;
    }
    /** Members of the departments the user leads, and the leaders of their child departments. */
    Set<String> direct(User u) {
        Set<String> r = new LinkedHashSet<>();
        for (Dept d : led(u)) {
            for (User m : users) if (m.departId.equals(d.id)) r.add(m.id);
            for (Dept c : children(d.id)) if (!c.leaderId.isEmpty()) r.add(c.leaderId);
        }
        r.remove(u.id);
        return r;
    }
    /** Who approves the user's requests: the nearest leader above, else the company head, else the user. */
    User approver(User u) {
        for (Dept d = dept(u.departId); d != null; d = d.parentId.isEmpty() ? null : dept(d.parentId))
            if (!d.leaderId.isEmpty() && !d.leaderId.equals(u.id)) return user(d.leaderId);
        Company c = company(u.companyId);
        if (c != null && !u.id.equals(c.headId) && user(c.headId) != null) return user(c.headId);
        return u;
    }
    /** Whether u may approve the requests of owner: as owner's approver or as the company head. */
    boolean mayApprove(User u, User owner) { return approver(owner) == u || isHead(u); }
    /** The leader above the user (shown as 我的上级), or null. */
    User myLeader(User u) {
        User a = approver(u);
        return a == u ? null : a;
    }
    String deptName(User u) {
        Dept d = u == null ? null : dept(u.departId);
        return d == null ? "" : d.name;
    }
    String nick(String userId) {
        User u = user(userId);
        return u == null ? "" : u.nickname;
    }
    int unread(User u) {
        int n = 0;
        for (Message m : messages) if (m.toUserId.equals(u.id) && !m.read) n++;
        return n;
    }

    // ---- orders and stages ----
    List<Flow> flows(String orderId) {
        List<Flow> r = new ArrayList<>();
        for (Flow f : flows) if (f.orderId.equals(orderId)) r.add(f);
        r.sort(Comparator.comparingInt(f -> f.no));
        return r;
    }
    void buildFlows(Order o) {
        flows.removeIf(f -> f.orderId.equals(o.id));
        int no = 0;
        for (Stage s : product(o.productId).stages) {
            Flow f = new Flow();
            f.id = nextId("f");
            f.orderId = o.id;
            f.no = ++no;
            f.name = s.name;
            f.desc = s.desc;
            f.status = no == 1 ? "进行中" : "未开始";
            flows.add(f);
        }
    }
    /** The first stage not finished, or the last one. */
    Flow current(Order o) {
        List<Flow> fs = flows(o.id);
        for (Flow f : fs) if (!f.status.equals("已完成")) return f;
        return fs.get(fs.size() - 1);
    }
    Flow next(Flow f) { return find(flows(f.orderId), x -> x.no == f.no + 1); }
    boolean isLast(Flow f) { return next(f) == null; }
    /** Finishes the stage and starts the next one; returns the next one. */
    Flow advance(Flow f) {
        f.status = "已完成";
        Flow n = next(f);
        if (n != null) n.status = "进行中";
        return n;
    }
    static boolean open(Order o) { return o.status.equals("待成交") || o.status.equals("终止中"); }

    // ---- helpers ----
    Memo memo(String lenderId, String authorId, String remark, int type) {
        Memo m = new Memo();
        m.id = nextId("m");
        m.lenderId = lenderId;
        m.authorId = authorId;
        m.remark = remark;
        m.type = type;
        m.createTime = System.currentTimeMillis();
        memos.add(m);
        return m;
    }
    void notify(User to, String title, String desc, String msgType, String lenderId, String orderId, String flowId) {
        Message m = new Message();
        m.id = nextId("n");
        m.toUserId = to.id;
        m.title = title;
        m.desc = desc;
        m.msgType = msgType;
        m.lenderId = lenderId;
        m.orderId = orderId;
        m.flowId = flowId;
        m.createTime = System.currentTimeMillis();
        messages.add(m);
    }
    static String fmt(long t, String pattern) { return t == 0 ? "" : new SimpleDateFormat(pattern).format(new Date(t)); }
    static String ym(long t) { return fmt(t, "yyyy-MM"); }
    static String nz(String s) { return s == null ? "" : s; }
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return r;
    }
    static Map<String, Object> page(List<?> all, int pageNO, int pageSize) {
        if (pageSize <= 0) pageSize = 20;
        if (pageNO <= 0) pageNO = 1;
        int from = (int) Math.min((long) (pageNO - 1) * pageSize, all.size()), to = (int) Math.min((long) from + pageSize, all.size());
        return m("pageNO", pageNO, "pageSize", pageSize, "totalCount", all.size(),
                "pageCount", (all.size() + pageSize - 1) / pageSize, "dataList", new ArrayList<>(all.subList(from, to)));
    }

    /** GB2312 codes where each pinyin initial starts (level-1 characters are in pinyin order), and their end. */
    private static final int[] GB = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062, 49324, 49896,
            50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** The sort letter of a name: its first letter, or the pinyin initial of its first Chinese character, else "#". */
    static String initial(String name) {
        if (name == null || name.isEmpty()) return "#";
        char c = name.charAt(0);
        if (c < 128) return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        byte[] b = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("GB2312"));
        int code = b.length < 2 ? 0 : (b[0] & 0xff) << 8 | (b[1] & 0xff);
        for (int i = LETTERS.length() - 1; i >= 0; i--)
            if (code >= GB[i]) return code < GB[GB.length - 1] ? LETTERS.substring(i, i + 1) : "#";
        return "#";
    }
}

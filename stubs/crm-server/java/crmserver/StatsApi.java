// Stand-in for the app's backend: dashboard, briefings, funnel, achievement, ranking, targets and statistics,
// all computed from the stored orders, customers, sign-ins and plans.
package crmserver;

import crmserver.CrmServer.Fail;
import crmserver.CrmServer.Req;
import crmserver.Store.*;

import java.util.*;

import static crmserver.Store.m;

final class StatsApi {
    static final String[] COLORS = {"#49A2FF", "#FBAF33", "#FF607F", "#878DD1", "#5BC8A6", "#A0A0A0", "#F56C6C", "#7ECEF4"};

    /** What a set of users did in a month (amounts in 万). */
    static final class Sum {
        int complete, submit, loan, newsOrder, progress, newsLender, visit, forecast;
    }

    static Sum sum(Store st, Collection<String> who, String ym) {
        Sum r = new Sum();
        for (Order o : st.orders) {
            if (!who.contains(o.ownerId)) continue;
            if (Store.ym(o.createTime).equals(ym)) r.submit++;
            if (o.status.equals("已生效") && Store.ym(o.validTime).equals(ym)) { r.loan++; r.complete += o.fangkuanAmount; }
            if (o.status.equals("待成交") && o.expectTime.startsWith(ym)) r.forecast += o.applyAmount;
        }
        r.newsOrder = briefOrders(st, who, ym, 1).size();
        r.progress = briefOrders(st, who, ym, 2).size();
        r.forecast += r.complete;
        r.newsLender = briefLenders(st, who, ym, 3).size();
        r.visit = briefLenders(st, who, ym, 4).size();
        return r;
    }

    /** The orders behind a briefing count (1 new this month, 2 in progress), as MyOrdersActivity lists them: without 已生效. */
    static List<Order> briefOrders(Store st, Collection<String> who, String ym, int type) {
        List<Order> r = new ArrayList<>();
        for (Order o : st.orders)
            if (who.contains(o.ownerId) && !o.status.equals("已生效") && (type == 1 ? Store.ym(o.createTime).equals(ym) : Store.open(o))) r.add(o);
        return r;
    }

    /** The customers behind a briefing count (3 new this month, 4 visited this month), as CustomerActivity lists them: without 已作废. */
    static List<Lender> briefLenders(Store st, Collection<String> who, String ym, int type) {
        Set<String> visited = new HashSet<>();
        for (Signin si : st.signins) if (who.contains(si.userId) && Store.ym(si.createTime).equals(ym)) visited.add(si.lenderId);
        List<Lender> r = new ArrayList<>();
        for (Lender l : st.lenders)
            if (who.contains(l.ownerId) && !l.status.equals("已作废") && (type == 3 ? Store.ym(l.createTime).equals(ym) : visited.contains(l.id))) r.add(l);
        return r;
    }

    /** The users whose records a briefing tile counts and its list shows. A list's default shows isLeader 1 only others' rows
     *  and isLeader 0 only the caller's, so a briefing about more than the caller leaves the caller out (jbList answers
     *  isLeader 1) and one about the caller alone keeps the caller (isLeader 0). */
    static Set<String> shown(Set<String> who, User u) {
        if (who.equals(Collections.singleton(u.id))) return who;
        Set<String> r = new LinkedHashSet<>(who);
        r.remove(u.id);
        return r;
    }

    /** Month i (1..12) of ym's year, as yyyy-MM. */
    static String inYear(String ym, int i) { return String.format("%s-%02d", ym.substring(0, 4), i); }
    static String key(String ym, String id) { return ym.substring(0, 4) + "-" + Integer.parseInt(ym.substring(5)) + "|" + id; }
    static long plan(Store st, String ym, String id) { return st.plans.getOrDefault(key(ym, id), 0L); }
    static int rate(long x, long plan) { return plan <= 0 ? 0 : (int) Math.round(100.0 * x / plan); }

    /** One AchListBean per month of the year: the target's plan and the users' completed amount. */
    static List<Object> year(Store st, Collection<String> who, String ym, String targetId) {
        List<Object> r = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            r.add(m("month", i, "planAmount", String.valueOf(plan(st, inYear(ym, i), targetId)), "completeAmount", String.valueOf(sum(st, who, inYear(ym, i)).complete)));
        }
        return r;
    }

    static long yearPlan(Store st, String ym, String id) {
        long t = 0;
        for (int i = 1; i <= 12; i++) t += plan(st, inYear(ym, i), id);
        return t;
    }

    static Map<String, Object> briefing(Sum s, boolean asText) {
        Object[] v = {s.newsOrder, s.progress, s.newsLender, s.visit};
        if (asText) for (int i = 0; i < v.length; i++) v[i] = String.valueOf(v[i]);
        return m("newsOrderCount", v[0], "progressOrderCount", v[1], "newsLenderCount", v[2], "visitCount", v[3]);
    }

    static Map<String, Object> achievement(Sum s, long plan) {
        return m("planAmount", String.valueOf(plan), "completeAmount", String.valueOf(s.complete), "forecastAmount", String.valueOf(s.forecast),
                "completeRate", rate(s.complete, plan), "forecastRate", rate(s.forecast, plan), "planRate", plan > 0 ? 100 : 0);
    }

    /** Subordinates ranked by completed amount in the month (AchRankData rows). */
    static List<Object> ranking(Req q, String ym) {
        List<User> subs = new ArrayList<>();
        for (String id : q.st.team(q.user)) if (!id.equals(q.user.id)) subs.add(q.st.user(id));
        Map<String, Integer> done = new HashMap<>();
        for (User u : subs) done.put(u.id, sum(q.st, Collections.singleton(u.id), ym).complete);
        subs.sort(Comparator.comparing((User u) -> -done.get(u.id)).thenComparing(u -> u.nickname));
        List<Object> rows = new ArrayList<>();
        for (User u : subs)
            rows.add(m("userId", u.id, "nickname", u.nickname, "roleName", u.roleName, "departName", q.st.deptName(u), "amount", String.valueOf(done.get(u.id))));
        return rows;
    }

    /** The users a request is about: a department's (departId), a person (sdUserId), or the caller's team / the caller. */
    static Set<String> scope(Req q, boolean team) {
        if (!q.s("departId").isEmpty()) return q.st.deptUserIds(CompanyApi.dept(q).id);
        if (team) return q.st.team(q.user);
        return Collections.singleton(person(q, "业绩").id);
    }

    /** The caller, or the member of the caller's team named by sdUserId, whose data (what) is asked for. */
    static User person(Req q, String what) {
        q.company();
        if (q.s("sdUserId").isEmpty()) return q.user;
        User u = q.st.user(q.s("sdUserId"));
        if (u == null || !q.st.team(q.user).contains(u.id)) throw new Fail("无权查看该成员的" + what);
        return u;
    }

    static void register(CrmServer s) {
        s.route("api/index.do", q -> {
            User u = q.user;
            boolean in = !u.companyId.isEmpty();
            String ym = CustomerApi.month(q);
            Set<String> crew = in ? q.st.team(u) : Collections.singleton(u.id);
            Sum mine = sum(q.st, Collections.singleton(u.id), ym), team = sum(q.st, crew, ym);
            boolean leader = in && q.st.isLeader(u);
            int unread = q.st.unread(u);
            boolean update = q.st.apkVersion > q.i("versionId", 0);
            List<Object> top = leader ? ranking(q, ym) : new ArrayList<>();
            return m("newMsgCount", unread, "noReadSHDesc", unread > 0 ? "您有" + unread + "条未读消息，点击查看" : "",
                    "isHaveCompany", in ? 1 : 0, "isLeader", leader ? 1 : 0,
                    "firstIndexTips", in ? "" : "您还没有加入公司，可以创建自己的公司，或请公司负责人把您添加为成员",
                    "personBriefing", briefing(mine, false), "teamBriefing", briefing(sum(q.st, shown(crew, u), ym), false),
                    "personAchievement", achievement(mine, plan(q.st, ym, u.id)),
                    "teamAchievement", achievement(team, leader ? plan(q.st, ym, q.st.topDept(u).id) : 0),
                    "sdAchievementList", new ArrayList<>(top.subList(0, Math.min(3, top.size()))),
                    "updateStatus", update ? q.st.apkUpdateStatus : 0, "updateDesc", update ? q.st.apkDesc : "",
                    "url", update ? q.base + "download/crm-" + q.st.apkVersion + ".apk" : "", "versionId", update ? String.valueOf(q.st.apkVersion) : "");
        });
        s.route("api/jbList.do", q -> {
            q.company();
            String ym = CustomerApi.month(q);
            Set<String> who = shown(scope(q, q.i("yjType", 2) == 1), q.user);
            int type = q.i("type", 1);
            Map<String, Object> r = type == 1 || type == 2 ? OrderApi.dtoList(q, briefOrders(q.st, who, ym, type), false)
                    : CustomerApi.lendList(q, briefLenders(q.st, who, ym, type));
            r.put("isLeader", who.contains(q.user.id) ? 0 : 1);
            return r;
        });
        s.route("api/salesFunnel.do", q -> {
            q.company();
            String ym = CustomerApi.month(q);
            boolean leader = q.st.isLeader(q.user);
            List<Object> depts = new ArrayList<>();
            if (leader) for (Dept d : q.st.led(q.user)) for (String id : q.st.subtree(d.id)) {
                Dept x = q.st.dept(id);
                if (!x.parentId.isEmpty()) depts.add(m("id", x.id, "text", x.name, "state", "", "checked", false));
            }
            return m("isLeader", leader ? 1 : 0, "personFunnel", funnel(q.st, Collections.singleton(q.user.id), ym),
                    "teamFunnel", funnel(q.st, scope(q, true), ym), "dataList", depts);
        });
        s.route("api/stat/all", q -> {
            q.company();
            Set<String> team = q.st.team(q.user);
            Map<String, Integer> area = new HashMap<>(), age = new HashMap<>(), sex = new HashMap<>();
            int total = 0, now = Calendar.getInstance().get(Calendar.YEAR);
            for (Lender l : q.st.lenders) {
                if (!team.contains(l.ownerId)) continue;
                total++;
                List<Address> as = CustomerApi.addresses(q.st, l.id);
                area.merge(as.isEmpty() || as.get(0).province.isEmpty() ? "未知" : as.get(0).province, 1, Integer::sum);
                String id = l.idno, birth = id.length() == 18 ? id.substring(6, 10) : id.length() == 15 ? "19" + id.substring(6, 8) : "";
                String a = "未知";
                if (birth.matches("\\d{4}")) {
                    int y = now - Integer.parseInt(birth);
                    a = y < 25 ? "25岁以下" : y < 35 ? "25-35岁" : y < 45 ? "35-45岁" : y < 55 ? "45-55岁" : "55岁以上";
                }
                age.merge(a, 1, Integer::sum);
                char g = id.length() == 18 ? id.charAt(16) : id.length() == 15 ? id.charAt(14) : 'x';
                sex.merge(Character.isDigit(g) ? (g - '0') % 2 == 1 ? "男" : "女" : "未知", 1, Integer::sum);
            }
            return m("total", total, "areaList", slices(area), "ageList", slices(age), "sexList", slices(sex));
        });
        s.route("api/productDataStat.do", q -> {
            q.company();
            Set<String> team = q.st.team(q.user);
            List<Object> loan = new ArrayList<>(), order = new ArrayList<>();
            for (Product p : q.st.products) {
                int amount = 0, count = 0;
                for (Order o : q.st.orders)
                    if (o.productId.equals(p.id) && team.contains(o.ownerId)) {
                        count++;
                        if (o.status.equals("已生效")) amount += o.fangkuanAmount;
                    }
                if (amount > 0) loan.add(m("productName", p.name, "orderAmount", (float) amount, "productColor", p.color));
                if (count > 0) order.add(m("productName", p.name, "orderAmount", (float) count, "productColor", p.color));
            }
            return m("loan", loan, "order", order);
        });
        s.route("api/personAchievement.do", q -> {
            User u = person(q, "业绩");
            String ym = CustomerApi.month(q);
            Sum x = sum(q.st, Collections.singleton(u.id), ym);
            Map<String, Object> r = row(q.st, x, ym, u.id);
            r.putAll(m("nickname", u.nickname, "imageUrl", u.imageUrl, "roleName", u.roleName, "departName", q.st.deptName(u), "aUnit", "万",
                    "dataList", year(q.st, Collections.singleton(u.id), ym, u.id)));
            r.putAll(briefing(x, true));
            return r;
        });
        s.route("api/departBriefing.do", q -> {
            Dept d = CompanyApi.dept(q);
            String ym = CustomerApi.month(q);
            Set<String> who = q.st.deptUserIds(d.id);
            Sum x = sum(q.st, who, ym);
            Map<String, Object> r = row(q.st, x, ym, d.id);
            r.putAll(m("aUnit", "万", "teamBriefing", briefing(sum(q.st, shown(who, q.user), ym), true), "dataList", year(q.st, who, ym, d.id)));
            return r;
        });
        s.route("api/teamAchievement.do", q -> {
            q.company();
            String ym = CustomerApi.month(q);
            boolean leader = q.st.isLeader(q.user);
            Dept d = q.st.topDept(q.user);
            String target = leader ? d.id : q.user.id;
            Set<String> who = leader ? q.st.team(q.user) : Collections.singleton(q.user.id);
            Sum x = sum(q.st, who, ym);
            int yearDone = 0;
            for (int i = 1; i <= 12; i++) yearDone += sum(q.st, who, inYear(ym, i)).complete;
            List<Object> members = new ArrayList<>();
            if (leader)
                for (User u : q.st.users)
                    if (u.departId.equals(d.id) && u != q.user) {
                        Map<String, Object> r = row(q.st, sum(q.st, Collections.singleton(u.id), ym), ym, u.id);
                        r.putAll(m("userId", u.id, "nickname", u.nickname));
                        members.add(r);
                    }
            Map<String, Object> r = row(q.st, x, ym, target);
            r.putAll(m("yearPlanAmount", String.valueOf(yearPlan(q.st, ym, target)), "completeRate", String.valueOf(yearDone), "aUnit", "万",
                    "dataList", year(q.st, who, ym, target), "departList", leader ? departRows(q.st, d.id, ym) : new ArrayList<>(), "userList", members));
            return r;
        });
        s.route("api/sdAchievementOrder.do", q -> {
            q.company();
            return q.page(ranking(q, CustomerApi.month(q)));
        });
        s.route("api/teamStaff.do", q -> {
            q.company();
            return CrmServer.GSON.toJson(q.page(ranking(q, CustomerApi.month(q))));
        });
        s.route("api/teamDepartment.do", q -> {
            q.company();
            return CrmServer.GSON.toJson(q.page(departRows(q.st, q.st.topDept(q.user).id, CustomerApi.month(q))));
        });
        s.route("api/plan/get", q -> {
            q.company();
            String ym = ym(q);
            Dept d = q.st.topDept(q.user);
            boolean leader = q.st.isLeader(q.user);
            List<Integer> show = new ArrayList<>();
            for (int i = 1; i <= 12; i++) if (plan(q.st, inYear(ym, i), d.id) > 0) show.add(i);
            List<Object> dps = new ArrayList<>(), us = new ArrayList<>();
            if (leader) {
                for (Dept c : q.st.children(d.id)) dps.add(m("id", c.id, "name", c.name, "goal", plan(q.st, ym, c.id), "set", true, "updated", false));
                for (User u : q.st.users)
                    if (u.departId.equals(d.id) && u != q.user) us.add(m("id", u.id, "name", u.nickname, "goal", plan(q.st, ym, u.id), "set", true, "updated", false));
            }
            return m("dpGoal", plan(q.st, ym, d.id), "myGoal", plan(q.st, ym, q.user.id), "yearGoalStr", yearPlan(q.st, ym, d.id) + "万元",
                    "targetEdit", leader && d.parentId.isEmpty() ? 1 : 0, "showList", show, "dpList", dps, "userList", us);
        });
        s.route("api/plan/update", q -> {
            q.company();
            if (!q.st.isLeader(q.user)) throw new Fail("只有负责人可以设置目标");
            String ym = ym(q);
            Dept d = q.st.topDept(q.user);
            long dp = d.parentId.isEmpty() ? goal(q, "dpGoal") : plan(q.st, ym, d.id), total = goal(q, "myGoal");
            Map<String, Long> goals = new LinkedHashMap<>();
            goals.put(q.user.id, total);
            for (String id : (q.s("departIds") + "," + q.s("userIds")).split(",")) {
                if (id.trim().isEmpty()) continue;
                Dept c = q.st.dept(id);
                User u = q.st.user(id);
                if (!(c != null && c.parentId.equals(d.id) || u != null && u.departId.equals(d.id))) throw new Fail("目标对象不属于本团队");
                long g = q.has(id) ? goal(q, id) : plan(q.st, ym, id);
                goals.put(id, g);
                total += g;
            }
            if (total != dp) throw new Fail("所配置金额与团队目标金额不等");
            q.st.plans.put(key(ym, d.id), dp);
            for (Map.Entry<String, Long> e : goals.entrySet()) q.st.plans.put(key(ym, e.getKey()), e.getValue());
            return "目标已保存";
        });
    }

    /** The target's plan for the month and what was done (x). */
    static Map<String, Object> row(Store st, Sum x, String ym, String target) {
        return m("planAmount", String.valueOf(plan(st, ym, target)), "completeAmount", String.valueOf(x.complete),
                "submitCount", String.valueOf(x.submit), "loanCount", String.valueOf(x.loan));
    }

    /** A row per child department of parentId, with its departId and departName. */
    static List<Object> departRows(Store st, String parentId, String ym) {
        List<Object> rows = new ArrayList<>();
        for (Dept c : st.children(parentId)) {
            Map<String, Object> r = row(st, sum(st, st.deptUserIds(c.id), ym), ym, c.id);
            r.putAll(m("departId", c.id, "departName", c.name));
            rows.add(r);
        }
        return rows;
    }

    static Map<String, Object> funnel(Store st, Collection<String> who, String ym) {
        int news = 0;
        for (Lender l : st.lenders) if (who.contains(l.ownerId) && Store.ym(l.createTime).equals(ym)) news++;
        Set<String> sub = new HashSet<>(), loan = new HashSet<>();
        for (Order o : st.orders) {
            if (!who.contains(o.ownerId)) continue;
            if (Store.ym(o.createTime).equals(ym)) sub.add(o.lenderId);
            if (o.status.equals("已生效") && Store.ym(o.validTime).equals(ym)) loan.add(o.lenderId);
        }
        return m("newsLenderCount", news, "newsLenderColor", COLORS[0], "submitLenderCount", sub.size(), "submitLenderColor", COLORS[1],
                "submitLenderRate", rate(sub.size(), news) + "%", "loanLenderCount", loan.size(), "loanLenderColor", COLORS[2],
                "loanLenderRate", rate(loan.size(), sub.size()) + "%");
    }

    static List<Object> slices(Map<String, Integer> counts) {
        List<Map.Entry<String, Integer>> es = new ArrayList<>(counts.entrySet());
        es.sort(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        List<Object> r = new ArrayList<>();
        for (Map.Entry<String, Integer> e : es) r.add(m("key", e.getKey(), "value", (float) e.getValue(), "color", COLORS[r.size() % COLORS.length]));
        return r;
    }

    /** The plan month from year="2024" and month="3". */
    static String ym(Req q) {
        int y = q.i("year", 0), mo = q.i("month", 0);
        if (y < 1000 || mo < 1 || mo > 12) throw new Fail("请选择年月");
        return String.format("%d-%02d", y, mo);
    }

    static long goal(Req q, String k) {
        try {
            long g = Long.parseLong(q.s(k).trim());
            if (g < 0) throw new NumberFormatException();
            return g;
        } catch (NumberFormatException e) { throw new Fail("请输入正确的目标金额"); }
    }

    /** The H5 host's report pages: reportlist.ftl the caller's month, teamreportlist.ftl each member of the caller's team and the total. */
    static String report(Store st, String path, Req q) {
        if (!path.endsWith("reportlist.ftl")) return "";
        synchronized (st) {
            User u = st.auth(q.s("userId"), q.s("token"));
            if (u == null) return "<p>登录已失效，请重新登录</p>";
            String ym = CustomerApi.month(q);
            boolean team = path.endsWith("teamreportlist.ftl");
            Collection<String> who = team ? st.team(u) : Collections.singleton(u.id);
            StringBuilder sb = new StringBuilder("<h2>").append(ym).append(team ? " 团队报告" : " 我的报告")
                    .append("</h2><table><tr><th>成员</th><th>新增客户</th><th>提单</th><th>放款</th><th>放款金额(万)</th><th>目标(万)</th></tr>");
            for (String id : who) reportRow(sb, st.nick(id), sum(st, Collections.singleton(id), ym), plan(st, ym, id));
            if (team) reportRow(sb, "合计", sum(st, who, ym), st.isLeader(u) ? plan(st, ym, st.topDept(u).id) : plan(st, ym, u.id));
            return sb.append("</table>").toString();
        }
    }

    static void reportRow(StringBuilder sb, String name, Sum x, long plan) {
        sb.append("<tr><td>").append(name);
        for (Object v : new Object[]{x.newsLender, x.submit, x.loan, x.complete, plan}) sb.append("</td><td>").append(v);
        sb.append("</td></tr>");
    }
}

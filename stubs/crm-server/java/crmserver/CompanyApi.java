// Stand-in for the app's backend: company, department, member and star endpoints.
package crmserver;

import crmserver.CrmServer.Fail;
import crmserver.CrmServer.Req;
import crmserver.Store.*;

import java.util.*;

import static crmserver.Store.m;

final class CompanyApi {
    static void register(CrmServer s) {
        s.route("api/createCompany.do", q -> {
            User u = q.user;
            if (!u.companyId.isEmpty()) throw new Fail("您已加入公司，不能再创建");
            Company c = new Company();
            c.id = q.st.nextId("co");
            c.name = u.nickname + "的公司";
            c.headId = u.id;
            q.st.companies.add(c);
            Dept d = new Dept();
            d.id = q.st.nextId("d");
            d.companyId = c.id;
            d.name = c.name;
            d.leaderId = u.id;
            q.st.departments.add(d);
            Pool p = new Pool();
            p.id = q.st.nextId("p");
            p.companyId = c.id;
            p.name = "公共池";
            p.desc = "公司的公共客户";
            q.st.pools.add(p);
            u.companyId = c.id;
            u.departId = d.id;
            u.roleName = "负责人";
            u.admin = true;
            return c.name;
        });
        s.route("api/myCompanyInfo.do", q -> {
            Company c = q.company();
            User u = q.user, head = q.st.user(c.headId), leader = q.st.myLeader(u);
            List<User> admins = admins(q);
            StringJoiner names = new StringJoiner("、");
            for (User a : admins) names.add(a.nickname);
            Map<String, Object> r = m("companyName", c.name, "departId", u.departId, "companyFZPersonId", c.headId,
                    "totalCount", q.st.members(c.id).size(), "companyFZPerson", head == null ? "" : head.nickname,
                    "adminInfo", names.toString(), "adminCount", admins.size(), "myRemark", u.remark, "roleName", u.roleName,
                    "isCompanyFzr", q.st.isHead(u) ? 1 : 0,
                    "myPrivilegeStr", q.st.isHead(u) ? "企业负责人" : u.admin ? "管理员" : q.st.isLeader(u) ? "部门负责人" : "普通成员",
                    "myLeader", leader == null ? "" : leader.nickname, "subordinateCount", q.st.team(u).size() - 1);
            if (q.st.dept(u.departId) != null) r.put("departName", q.st.deptName(u));
            return r;
        });
        s.route("api/isQuitCompany.do", q -> {
            q.company();
            if (q.st.isHead(q.user)) throw new Fail("企业负责人不能退出公司");
            return "可以退出";
        });
        s.route("api/quitCompany.do", q -> {
            Company c = q.company();
            User u = q.user;
            if (q.st.isHead(u)) throw new Fail("企业负责人不能退出公司");
            if (!q.s("phone").equals(u.phone)) throw new Fail("手机号与账号不符");
            q.st.checkSms(u.phone, q.s("vcode"));
            User up = q.st.approver(u);
            for (Lender l : q.st.lenders)
                if (l.ownerId.equals(u.id)) { l.ownerId = ""; l.status = "待分配"; l.updateTime = System.currentTimeMillis(); }
            for (Order o : q.st.orders) if (o.ownerId.equals(u.id)) o.ownerId = up.id;
            for (Dept d : q.st.departments) if (d.leaderId.equals(u.id)) d.leaderId = "";
            u.companyId = u.departId = u.roleName = u.remark = "";
            u.admin = false;
            q.st.stars.remove(u.id);
            return "已退出" + c.name;
        });
        s.route("api/modifyRemark.do", q -> {
            q.company();
            q.user.remark = q.s("remark");
            return "备注修改成功";
        });
        s.route("api/adminInfo.do", q -> {
            List<Object> rows = new ArrayList<>();
            for (User a : admins(q)) rows.add(AccountApi.info(q.st, a));
            return q.page(rows);
        });
        s.route("api/allMember.do", q -> {
            List<User> all = q.st.members(q.company().id);
            List<Object> star = new ArrayList<>();
            for (String id : q.st.stars.getOrDefault(q.user.id, Collections.emptySet()))
                if (all.contains(q.st.user(id))) star.add(member(q.st, q.st.user(id)));
            Map<String, Object> r = members(q, all);
            r.put("starList", star);
            return r;
        });
        s.route("api/subordinateInfo.do", q -> {
            q.company();
            Set<String> team = q.st.team(q.user);
            team.remove(q.user.id);
            return members(q, users(q.st, team));
        });
        s.route("api/ssUserList.do", q -> {
            q.company();
            return members(q, users(q.st, q.st.team(q.user)));
        });
        s.route("api/addUser.do", q -> {
            Company c = company(q);
            String err = add(q, c, q.need("nickname", "请输入姓名"), AccountApi.phone(q));
            if (err != null) throw new Fail(err);
            return "添加成功";
        });
        s.route("api/addUserList.do", q -> {
            Company c = company(q);
            int n = 0;
            for (String one : q.need("nameAndPhone", "请选择联系人").split(";")) {
                String[] np = one.split(",", 2);
                if (np.length == 2 && np[1].trim().replaceAll("[\\s-]", "").matches("(\\+?86)?1\\d{10}")
                        && add(q, c, np[0].trim(), np[1].trim().replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "")) == null) n++;
            }
            if (n == 0) throw new Fail("没有可添加的成员（手机号无效或已加入公司）");
            return "成功添加" + n + "人";
        });
        s.route("api/departmentTree.do", q -> {
            List<Object> rows = new ArrayList<>();
            tree(q.st, q.st.root(q.company().id), rows);
            return Store.page(rows, 1, Math.max(rows.size(), 1));
        });
        s.route("api/departmentInfo.do", q -> {
            Dept d = dept(q);
            List<Object> subs = new ArrayList<>(), people = new ArrayList<>();
            for (Dept c : q.st.children(d.id)) subs.add(deptRow(q.st, c));
            List<User> us = new ArrayList<>();
            for (User u : q.st.users) if (u.departId.equals(d.id)) us.add(u);
            us.sort(Comparator.comparing(u -> !u.id.equals(d.leaderId)));
            for (User u : us)
                people.add(m("userId", u.id, "nickname", u.nickname, "imageUrl", u.imageUrl, "role", m("name", u.roleName), "type", u.id.equals(d.leaderId) ? 2 : 1));
            boolean lead = false;
            for (Dept l : q.st.led(q.user)) lead |= q.st.subtree(l.id).contains(d.id);
            return m("departId", d.id, "departName", d.name, "totalUserCount", q.st.deptUsers(d.id).size(), "isLeader", lead ? 1 : 0,
                    "departList", subs, "userList", people);
        });
        s.route("api/allDepartmentInfo.do", q -> {
            List<Object> rows = new ArrayList<>();
            for (Dept c : q.st.children(dept(q).id)) rows.add(deptRow(q.st, c));
            return q.page(rows);
        });
        s.route("api/underStaff.do", q -> {
            Dept d = dept(q);
            List<Object> rows = new ArrayList<>();
            for (User u : q.st.deptUsers(d.id))
                rows.add(m("userId", u.id, "nickname", u.nickname, "imageUrl", u.imageUrl, "roleName", u.roleName,
                        "type", u.id.equals(d.leaderId) ? 2 : 1, "pinyin", Store.initial(u.nickname)));
            return q.page(rows);
        });
        s.route("api/myCardInfo.do", q -> {
            Company c = q.company();
            User u = q.s("cUserId").isEmpty() ? q.user : q.st.user(q.s("cUserId"));
            if (u == null || !u.companyId.equals(c.id)) throw new Fail("该成员不存在");
            User leader = q.st.myLeader(u);
            return m("userId", u.id, "imageUrl", u.imageUrl, "nickname", u.nickname, "roleDepartDesc", AccountApi.roleDepart(q.st, u),
                    "phone", u.phone, "departId", u.departId, "departName", q.st.deptName(u), "myLeaderId", leader == null ? "" : leader.id,
                    "myLeader", leader == null ? "" : leader.nickname,
                    "isMyStar", q.st.stars.getOrDefault(q.user.id, Collections.emptySet()).contains(u.id) ? 1 : 0);
        });
        s.route("api/createUserStar.do", q -> {
            User u = q.st.user(q.s("sUserId"));
            if (u == null || !u.companyId.equals(q.company().id)) throw new Fail("该成员不存在");
            q.st.stars.computeIfAbsent(q.user.id, k -> new LinkedHashSet<>()).add(u.id);
            return "已设为星标";
        });
        s.route("api/cancelUserStar.do", q -> {
            q.company();
            q.st.stars.getOrDefault(q.user.id, new HashSet<>()).remove(q.s("sUserId"));
            return "已取消星标";
        });
    }

    static List<User> admins(Req q) {
        List<User> r = new ArrayList<>();
        for (User u : q.st.members(q.company().id)) if (u.admin || q.st.isHead(u)) r.add(u);
        return r;
    }

    static List<User> users(Store st, Collection<String> ids) {
        List<User> r = new ArrayList<>();
        for (String id : ids) if (st.user(id) != null) r.add(st.user(id));
        return r;
    }

    static Map<String, Object> member(Store st, User u) {
        return m("userId", u.id, "nickname", u.nickname, "imageUrl", u.imageUrl, "roleName", u.roleName, "departName", st.deptName(u),
                "pinyin", Store.initial(u.nickname));
    }

    /** MemberData: the users matching the nickname search, sorted by letter, paged. */
    static Map<String, Object> members(Req q, List<User> us) {
        String key = q.s("nickname").trim();
        List<User> hit = new ArrayList<>();
        for (User u : us) if (u.nickname.contains(key)) hit.add(u);
        hit.sort(Comparator.comparing((User u) -> Store.initial(u.nickname)).thenComparing(u -> u.nickname));
        List<Object> rows = new ArrayList<>();
        for (User u : hit) rows.add(member(q.st, u));
        Map<String, Object> r = q.page(rows);
        r.put("starList", new ArrayList<>());
        return r;
    }

    /** The caller's company, when the caller may add members to it. */
    static Company company(Req q) {
        Company c = q.company();
        if (!q.user.admin && !q.st.isHead(q.user)) throw new Fail("只有企业负责人或管理员可以添加成员");
        return c;
    }

    /** Adds a member to the company's root department (creating an account without password if the phone is new); returns the error, or null. */
    static String add(Req q, Company c, String nickname, String phone) {
        User u = q.st.byPhone(phone);
        if (u != null && u.companyId.equals(c.id)) return "该成员已在公司中";
        if (u != null && !u.companyId.isEmpty()) return "该用户已加入其他公司";
        if (u == null) {
            u = q.st.newUser(phone);
            u.nickname = nickname.isEmpty() ? phone : nickname;
        }
        u.companyId = c.id;
        u.departId = q.st.root(c.id).id;
        u.roleName = "成员";
        return null;
    }

    /** The department named by departId ("" = the company's root), which must be the caller's company's. */
    static Dept dept(Req q) {
        Company c = q.company();
        Dept d = q.s("departId").isEmpty() ? q.st.root(c.id) : q.st.dept(q.s("departId"));
        if (d == null || !d.companyId.equals(c.id)) throw new Fail("部门不存在");
        return d;
    }

    static Map<String, Object> deptRow(Store st, Dept d) { return m("departId", d.id, "departName", d.name, "departNum", st.deptUsers(d.id).size()); }

    private static void tree(Store st, Dept d, List<Object> rows) {
        rows.add(m("id", d.id, "text", d.name));
        for (Dept c : st.children(d.id)) tree(st, c, rows);
    }
}

// Stand-in for the app's backend: customer (lender), pool, memo, address and sign-in endpoints.
package crmserver;

import crmserver.CrmServer.Fail;
import crmserver.CrmServer.Req;
import crmserver.Store.*;

import java.util.*;

import static crmserver.Store.m;

final class CustomerApi {
    static final List<String> STATUS = Arrays.asList("未处理", "跟进中", "待成交", "历史客户", "作废中", "已作废", "待分配");

    static void register(CrmServer s) {
        s.route("api/lender/my-list", q -> {
            Set<String> team = q.st.team(q.user);
            List<Lender> ls = new ArrayList<>();
            for (Lender l : q.st.lenders) if (l.companyId.equals(q.company().id) && team.contains(l.ownerId)) ls.add(l);
            return lendList(q, ls);
        });
        s.route("lender/list", q -> {
            List<Lender> ls = new ArrayList<>();
            for (Lender l : q.st.lenders) if (l.ownerId.equals(q.user.id)) ls.add(l);
            return lendList(q, ls);
        });
        s.route("api/lender/detail", q -> m("lender", bean(q, lender(q), false)));
        s.route("api/lender/detail.do", q -> {
            Lender l = lender(q);
            int free = l.ownerId.isEmpty() ? 1 : 0;
            return m("isFenPei", free == 1 && q.st.isLeader(q.user) ? 1 : 0, "isLingQu", free, "lender", bean(q, l, true));
        });
        s.route("api/lender/save.do", q -> {
            Lender l = new Lender();
            l.id = q.st.nextId("c");
            l.companyId = q.company().id;
            l.ownerId = l.creatorId = q.user.id;
            l.createTime = System.currentTimeMillis();
            fill(q, l);
            q.st.lenders.add(l);
            return m("lenderId", l.id);
        });
        s.route("api/lender/update.do", q -> {
            Lender l = lender(q, "id");
            fill(q, l);
            return "修改成功";
        });
        s.route("api/lender/active.do", q -> {
            Lender l = lender(q);
            if (l.ownerId.isEmpty()) throw new Fail("请先领取该客户");
            if (!Arrays.asList("未处理", "跟进中", "历史客户").contains(l.status)) throw new Fail("客户当前状态为" + l.status + "，不能跟进");
            l.status = "跟进中";
            l.updateTime = System.currentTimeMillis();
            return "已开始跟进";
        });
        s.route("api/lender/modify-owner.do", q -> {
            Lender l = lender(q);
            User to = q.st.user(q.s("ownerId"));
            if (to == null || !to.companyId.equals(l.companyId)) throw new Fail("请选择负责人");
            Set<String> team = q.st.team(q.user);
            boolean claim = l.ownerId.isEmpty() && to == q.user, mine = l.ownerId.equals(q.user.id);
            if (!claim && !mine && !(team.contains(to.id) && (l.ownerId.isEmpty() || team.contains(l.ownerId)) && q.st.isLeader(q.user)))
                throw new Fail("无权限分配该客户");
            l.ownerId = to.id;
            if (l.status.equals("待分配")) l.status = "未处理";
            l.updateTime = System.currentTimeMillis();
            return "负责人已更新";
        });
        s.route("api/lender/go-back.do", q -> {
            Lender l = lender(q);
            Pool p = q.st.pool(q.s("poolId"));
            if (p == null || !p.companyId.equals(l.companyId)) throw new Fail("请选择公共池");
            l.poolId = p.id;
            l.ownerId = "";
            l.status = "待分配";
            l.updateTime = System.currentTimeMillis();
            q.st.memo(l.id, q.user.id, "退回" + p.name + "：" + q.s("remark"), 1);
            return "已退回" + p.name;
        });
        s.route("api/lender/stopping.do", q -> {
            Lender l = lender(q);
            if (l.status.equals("作废中") || l.status.equals("已作废")) throw new Fail("客户" + l.status);
            String reason = q.need("remark", "请填写作废原因");
            l.statusBefore = l.status;
            l.status = "作废中";
            l.updateTime = System.currentTimeMillis();
            q.st.memo(l.id, q.user.id, "申请作废：" + reason, 2);
            User owner = l.ownerId.isEmpty() ? q.user : q.st.user(l.ownerId);
            q.st.notify(q.st.approver(owner), "客户作废申请", q.user.nickname + "申请作废客户" + name(l) + "，原因：" + reason + "。点击查看客户详情",
                    "CustomerDetailsActivity", l.id, "", "");
            return "已提交作废申请";
        });
        s.route("api/lender/stop.do", q -> {
            Lender l = lender(q);
            if (!l.status.equals("作废中")) throw new Fail("该客户没有待审批的作废申请");
            User owner = l.ownerId.isEmpty() ? q.user : q.st.user(l.ownerId);
            if (!q.st.mayApprove(q.user, owner)) throw new Fail("无审批权限");
            boolean agree = q.i("status", 0) == 1;
            l.status = agree ? "已作废" : l.statusBefore;
            l.updateTime = System.currentTimeMillis();
            q.st.memo(l.id, q.user.id, (agree ? "同意作废" : "驳回作废申请") + (q.s("remark").isEmpty() ? "" : "：" + q.s("remark")), 2);
            return agree ? "已作废" : "已驳回";
        });
        s.route("api/lender/myLenderInfo.do", q -> {
            String key = q.s("name").trim();
            List<Lender> ls = new ArrayList<>();
            for (Lender l : q.st.lenders) if (l.ownerId.equals(q.user.id) && (l.name.contains(key) || l.phone.contains(key))) ls.add(l);
            ls.sort(Comparator.comparing((Lender l) -> Store.initial(name(l))).thenComparing(CustomerApi::name));
            List<Object> rows = new ArrayList<>();
            for (Lender l : ls) rows.add(m("lenderId", l.id, "name", name(l), "phone", l.phone, "pinyin", Store.initial(name(l))));
            return q.page(rows);
        });

        s.route("api/pool/list.do", q -> {
            List<Pool> ps = pools(q);
            Pool p = q.s("poolId").isEmpty() ? (ps.isEmpty() ? null : ps.get(0)) : q.st.pool(q.s("poolId"));
            if (p != null && !ps.contains(p)) throw new Fail("公共池不存在");
            List<Lender> ls = new ArrayList<>();
            for (Lender l : q.st.lenders) if (p != null && l.poolId.equals(p.id)) ls.add(l);
            ls.sort(Comparator.comparingLong((Lender l) -> l.createTime).reversed());
            List<Object> rows = new ArrayList<>();
            for (Lender l : ls)
                rows.add(m("id", l.id, "name", l.name, "phone", l.phone, "exceed", l.ownerId.isEmpty() && overdue(l.updateTime) ? 1 : 0,
                        "status", l.ownerId.isEmpty() ? 0 : 1, "createTime", l.createTime, "updateTime", l.updateTime));
            return m("lenderPools", poolRows(ps), "lendList", rows);
        });
        s.route("api/pool/getPools", q -> m("lenderPools", poolRows(pools(q)), "lendList", new ArrayList<>()));

        s.route("api/memo/list.do", q -> {
            Lender l = lender(q);
            return m("memos", memos(q.st, l.id));
        });
        s.route("api/memo/save.do", q -> {
            Lender l = lender(q);
            q.st.memo(l.id, q.user.id, q.need("remark", "请填写备注内容"), q.i("type", 0));
            l.updateTime = System.currentTimeMillis();
            return "保存成功";
        });
        s.route("api/memo/update.do", q -> {
            Memo mo = Store.find(q.st.memos, x -> x.id.equals(q.s("id")) && !x.deleted);
            if (mo == null || !mo.lenderId.equals(lender(q).id)) throw new Fail("记录不存在");
            if (!mo.authorId.equals(q.user.id)) throw new Fail("只能修改自己的记录");
            if (q.has("status") && q.i("status", 1) == 0) mo.deleted = true;
            else mo.remark = q.need("remark", "请填写备注内容");
            return mo.deleted ? "删除成功" : "修改成功";
        });

        s.route("api/addr/list.do", q -> {
            return m("addressList", addressRows(q.st, lender(q).id));
        });
        s.route("api/addr/save.do", q -> {
            Address a = new Address();
            a.id = q.st.nextId("a");
            a.lenderId = lender(q).id;
            fill(q, a);
            q.st.addresses.add(a);
            return "保存成功";
        });
        s.route("api/addr/update.do", q -> {
            Address a = Store.find(q.st.addresses, x -> x.id.equals(q.s("id")) && !x.deleted);
            if (a == null || q.st.lender(a.lenderId) == null || !q.st.lender(a.lenderId).companyId.equals(q.company().id)) throw new Fail("地址不存在");
            if (q.s("status").equals("0")) a.deleted = true;
            else fill(q, a);
            return a.deleted ? "删除成功" : "修改成功";
        });

        s.route("api/signin.do", q -> {
            q.company();
            Signin si = new Signin();
            si.id = q.st.nextId("s");
            si.userId = q.user.id;
            si.location = q.need("location", "请选择签到地点");
            si.address = q.s("address");
            si.lenderId = q.s("lenderId");
            si.lenderName = q.s("lenderName");
            si.remarks = q.s("remarks");
            si.imageUrl = q.s("imageUrl");
            si.createTime = System.currentTimeMillis();
            if (!si.lenderId.isEmpty()) {
                Lender l = lender(q);
                if (si.lenderName.isEmpty()) si.lenderName = name(l);
                l.updateTime = si.createTime;
            }
            q.st.signins.add(si);
            return "签到成功";
        });
        s.route("api/signinList.do", q -> {
            User u = StatsApi.person(q, "签到记录");
            String month = month(q);
            List<Signin> ss = new ArrayList<>();
            for (Signin si : q.st.signins) if (si.userId.equals(u.id) && Store.ym(si.createTime).equals(month)) ss.add(si);
            ss.sort(Comparator.comparingLong((Signin x) -> x.createTime).reversed());
            List<Object> rows = new ArrayList<>();
            for (Signin si : ss)
                rows.add(m("address", si.address, "remarks", si.remarks, "lenderName", si.lenderName, "location", si.location,
                        "imageUrl", si.imageUrl, "createTime", Store.fmt(si.createTime, "yyyy-MM-dd HH:mm")));
            Map<String, Object> r = q.page(rows);
            r.putAll(m("imageUrl", u.imageUrl, "nickname", u.nickname, "departName", q.st.deptName(u), "roleName", u.roleName));
            return r;
        });
        s.route("api/subordinateSigninList.do", q -> {
            q.company();
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            int type = q.i("dateType", 0);
            if (type == 1) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            if (type == 2) c.set(Calendar.DAY_OF_MONTH, 1);
            long from = c.getTimeInMillis();
            Set<String> scope = q.s("departId").isEmpty() ? null : q.st.subtree(q.s("departId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String id : q.st.team(q.user)) {
                User u = q.st.user(id);
                if (u == q.user || scope != null && !scope.contains(u.departId)) continue;
                int all = 0, visits = 0;
                for (Signin si : q.st.signins)
                    if (si.userId.equals(id) && si.createTime >= from) { all++; if (!si.lenderId.isEmpty()) visits++; }
                rows.add(m("sdUserId", u.id, "nickname", u.nickname, "roleName", u.roleName, "departName", q.st.deptName(u),
                        "signinCount", all, "wSigninCount", visits));
            }
            rows.sort(Comparator.comparing((Map<String, Object> r) -> -(Integer) r.get("signinCount")));
            return q.page(rows);
        });
    }

    /** The lender named by the lenderId parameter, in the caller's company. */
    static Lender lender(Req q) { return lender(q, "lenderId"); }
    static Lender lender(Req q, String param) {
        Lender l = q.st.lender(q.s(param));
        if (l == null || !l.companyId.equals(q.company().id)) throw new Fail("客户不存在");
        return l;
    }

    static String name(Lender l) { return l.name.isEmpty() ? l.phone : l.name; }
    static boolean overdue(long updateTime) { return System.currentTimeMillis() - updateTime > Store.OVERDUE_DAYS * Store.DAY; }
    static String month(Req q) {
        String mo = q.s("month").trim();
        if (mo.isEmpty()) return Store.ym(System.currentTimeMillis());
        if (!mo.matches("\\d{4}-\\d{1,2}")) throw new Fail("月份格式错误");
        return String.format("%s-%02d", mo.substring(0, 4), Integer.parseInt(mo.substring(5)));
    }

    static List<Pool> pools(Req q) {
        List<Pool> r = new ArrayList<>();
        for (Pool p : q.st.pools) if (p.companyId.equals(q.company().id)) r.add(p);
        return r;
    }
    static List<Object> poolRows(List<Pool> ps) {
        List<Object> r = new ArrayList<>();
        for (Pool p : ps) r.add(m("id", p.id, "name", p.name, "desc", p.desc, "type", p.type));
        return r;
    }

    static Map<String, Object> lendList(Req q, List<Lender> ls) {
        ls.sort(Comparator.comparingLong((Lender l) -> l.updateTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Lender l : ls) rows.add(row(q, l));
        return m("isLeader", q.st.isLeader(q.user) ? 1 : 0, "lendList", rows);
    }

    /** LendListEntity: one row of a customer list. */
    static Map<String, Object> row(Req q, Lender l) {
        List<Address> as = addresses(q.st, l.id);
        boolean late = (l.status.equals("未处理") || l.status.equals("跟进中")) && overdue(l.updateTime);
        return m("lenderId", l.id, "lenderName", l.name, "lenderPhone", l.phone, "owerName", q.st.nick(l.ownerId),
                "address", as.isEmpty() ? "" : entire(as.get(0)), "lenderLevel", l.level, "statusDesc", l.status,
                "filterDesc", late ? "超时" : l.status, "isOwner", l.ownerId.equals(q.user.id) ? 1 : 0,
                "isDirectFollower", q.st.direct(q.user).contains(l.ownerId) ? 1 : 0, "status", STATUS.indexOf(l.status),
                "createTime", l.createTime, "updateTime", l.updateTime);
    }

    /** LenderBean: the customer with addresses, orders and memos; in a pool view the status is 待分配/已分配. */
    static Map<String, Object> bean(Req q, Lender l, boolean poolView) {
        int expect = 0, history = 0;
        List<Object> orders = new ArrayList<>();
        List<Order> os = new ArrayList<>();
        for (Order o : q.st.orders) if (o.lenderId.equals(l.id)) os.add(o);
        os.sort(Comparator.comparingLong((Order o) -> o.createTime).reversed());
        for (Order o : os) {
            if (Store.open(o)) expect += o.applyAmount;
            if (o.status.equals("已生效")) history += o.fangkuanAmount;
            orders.add(OrderApi.summary(q, o));
        }
        Pool p = q.st.pool(l.poolId);
        return m("lendeId", l.id, "lenderId", l.id, "lenderName", l.name, "lenderPhone", l.phone,
                "statusDesc", poolView ? (l.ownerId.isEmpty() ? "待分配" : "已分配") : l.status, "ownerId", l.ownerId,
                "ownerName", q.st.nick(l.ownerId), "expectAmount", expect + "万", "historyAmount", history + "万",
                "updateTime", Store.fmt(l.updateTime, "yyyy-MM-dd HH:mm"), "poolId", l.poolId, "poolName", p == null ? "" : p.name,
                "idno", l.idno, "type", l.type, "typeDesc", l.type == 2 ? "法人" : "自然人", "level", l.level, "source", l.source,
                "company", l.company, "department", l.department, "email", l.email, "companyAddress", l.companyAddress,
                "companyWeb", l.companyWeb, "companyPhone", l.companyPhone, "departName", q.st.deptName(q.st.user(l.ownerId)),
                "addresses", addressRows(q.st, l.id), "orders", orders, "memos", memos(q.st, l.id));
    }

    /** Fills a customer from the save/update parameters, checking what the pool's type requires. */
    static void fill(Req q, Lender l) {
        Pool p = q.s("poolId").isEmpty() && l.poolId != null ? q.st.pool(l.poolId) : q.st.pool(q.s("poolId"));
        if (p == null || !p.companyId.equals(l.companyId)) throw new Fail("请选择公共池");
        String name = q.s("name").trim(), phone = q.s("phone").trim(), idno = q.s("idno").trim();
        if (phone.isEmpty()) throw new Fail("请输入客户手机号");
        if (!phone.matches("1\\d{10}")) throw new Fail("客户手机号格式不正确");
        if (p.type == 1 && name.isEmpty()) throw new Fail("请输入客户姓名");
        if (p.type == 1 && idno.isEmpty()) throw new Fail("请输入身份证号");
        if (!idno.isEmpty() && !idno.matches("\\d{15}|\\d{17}[\\dXx]")) throw new Fail("身份证号格式不正确");
        for (Lender o : q.st.lenders)
            if (o != l && o.companyId.equals(l.companyId) && o.phone.equals(phone) && !o.status.equals("已作废")) throw new Fail("该手机号的客户已存在");
        l.poolId = p.id;
        l.name = name;
        l.phone = phone;
        l.idno = idno.toUpperCase(Locale.ROOT);
        l.type = q.i("type", 1) == 2 ? 2 : 1;
        if (!q.s("level").isEmpty()) l.level = q.s("level");
        l.source = q.s("source");
        l.company = q.s("company");
        l.department = q.s("department");
        l.email = q.s("email");
        l.companyAddress = q.s("companyAddress");
        l.companyWeb = q.s("companyWeb");
        l.companyPhone = q.s("companyPhone");
        l.updateTime = System.currentTimeMillis();
    }

    static void fill(Req q, Address a) {
        if (!q.s("province").trim().isEmpty()) a.province = q.s("province").trim();
        if (!q.s("city").trim().isEmpty()) a.city = q.s("city").trim();
        if (!q.s("district").trim().isEmpty()) a.district = q.s("district").trim();
        a.addr = q.need("addr", "请输入详细地址");
        a.location = q.s("location");
        a.postCode = q.s("postCode");
        a.remark = q.s("remark");
    }

    static List<Address> addresses(Store st, String lenderId) {
        List<Address> r = new ArrayList<>();
        for (Address a : st.addresses) if (a.lenderId.equals(lenderId) && !a.deleted) r.add(0, a);
        return r;
    }
    static String entire(Address a) { return a.province + a.city + a.district + a.addr; }
    /** The customer's addresses as AddressListBean rows. */
    static List<Object> addressRows(Store st, String lenderId) {
        List<Object> r = new ArrayList<>();
        for (Address a : addresses(st, lenderId))
            r.add(m("id", a.id, "entireAddress", entire(a), "province", a.province, "city", a.city, "district", a.district, "addr", a.addr,
                    "location", a.location, "postCode", a.postCode, "remark", a.remark));
        return r;
    }

    /** The customer's memos, newest first, as SalesRecord.MemosBean. */
    static List<Object> memos(Store st, String lenderId) {
        List<Object> r = new ArrayList<>();
        for (Memo mo : st.memos)
            if (mo.lenderId.equals(lenderId) && !mo.deleted)
                r.add(0, m("id", mo.id, "remark", mo.remark, "ownerName", st.nick(mo.authorId), "timeDesc", Store.fmt(mo.createTime, "yyyy年MM月dd日 HH:mm")));
        return r;
    }
}

// Stand-in for the app's backend: product, order, flow-stage (loan release) and message endpoints.
package crmserver;

import crmserver.CrmServer.Fail;
import crmserver.CrmServer.Req;
import crmserver.Store.*;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static crmserver.Store.m;

final class OrderApi {
    static void register(CrmServer s) {
        s.route("api/product/list.do", q -> {
            q.company();
            List<Object> rows = new ArrayList<>();
            for (Product p : q.st.products)
                rows.add(m("id", p.id, "name", p.name, "typeDesc", p.typeDesc, "periodDesc", p.periodDesc, "periodStart", p.periodStart,
                        "periodEnd", p.periodEnd, "moneyDesc", p.moneyDesc, "moneyStart", p.moneyStart, "moneyEnd", p.moneyEnd,
                        "monthRate", p.monthRate, "returnTypes", p.returnTypes, "returnMode", p.returnMode, "color", p.color, "selected", false));
            return m("list", rows);
        });
        s.route("api/order/my-list.do", q -> {
            boolean effect = q.i("status", 0) == 1;
            Lender only = q.s("lenderId").isEmpty() ? null : CustomerApi.lender(q);
            Set<String> team = q.st.team(q.user);
            List<Order> os = new ArrayList<>();
            for (Order o : q.st.orders) {
                if (only != null) { if (o.lenderId.equals(only.id)) os.add(o); }
                else if (team.contains(o.ownerId) && inCompany(q, o) && (!effect || o.status.equals("已生效"))) os.add(o);
            }
            return dtoList(q, os, effect);
        });
        s.route("api/order/detail.do", q -> m("detail", detail(q, order(q, "orderId"))));
        s.route("api/order/save.do", q -> {
            Lender l = CustomerApi.lender(q);
            Order o = new Order();
            o.id = q.st.nextId("o");
            o.serialId = "DD" + Store.fmt(System.currentTimeMillis(), "yyyyMMdd") + o.id.substring(1);
            o.lenderId = l.id;
            o.creatorId = q.user.id;
            o.createTime = System.currentTimeMillis();
            fill(q, o);
            q.st.orders.add(o);
            q.st.buildFlows(o);
            if (Arrays.asList("未处理", "跟进中", "历史客户").contains(l.status)) l.status = "待成交";
            l.updateTime = o.createTime;
            return m("orderId", o.id);
        });
        s.route("api/order/update.do", q -> {
            Order o = order(q, "id");
            if (!o.status.equals("待成交")) throw new Fail("订单" + o.status + "，不能修改");
            String old = o.productId;
            fill(q, o);
            if (!old.equals(o.productId)) {
                if (q.st.current(o).no > 1) { o.productId = old; throw new Fail("订单已进入后续阶段，不能更换产品"); }
                q.st.buildFlows(o);
            }
            if (!q.s("paidPeriod").trim().isEmpty()) o.paidPeriod = num(q, "paidPeriod", "放款期限");
            if (!q.s("fangkuanAmount").trim().isEmpty()) o.fangkuanAmount = num(q, "fangkuanAmount", "放款金额");
            return "修改成功";
        });
        s.route("api/order/modify-owner.do", q -> {
            Order o = order(q, "orderId");
            User to = q.st.user(q.s("ownerId"));
            if (to == null || !to.companyId.equals(q.user.companyId)) throw new Fail("请选择负责人");
            Set<String> team = q.st.team(q.user);
            if (!o.ownerId.equals(q.user.id) && !(q.st.isLeader(q.user) && team.contains(o.ownerId) && team.contains(to.id)))
                throw new Fail("无权限更换该订单负责人");
            o.ownerId = to.id;
            o.updateTime = System.currentTimeMillis();
            return "负责人已更新";
        });
        s.route("api/order/modify-product.do", q -> {
            Order o = order(q, "orderId");
            Product p = q.st.product(q.s("productId"));
            if (p == null) throw new Fail("请选择产品");
            if (!o.status.equals("待成交") || q.st.current(o).no > 1) throw new Fail("订单已进入后续阶段，不能更换产品");
            o.productId = p.id;
            o.updateTime = System.currentTimeMillis();
            q.st.buildFlows(o);
            return "产品已更换";
        });
        s.route("api/order/stopping.do", q -> {
            Order o = order(q, "orderId");
            if (!o.status.equals("待成交")) throw new Fail("订单" + o.status + "，不能申请终止");
            String reason = q.need("remark", "请填写终止原因");
            o.statusBefore = o.status;
            o.status = "终止中";
            o.updateTime = System.currentTimeMillis();
            Flow cur = q.st.current(o);
            if (cur.status.equals("进行中")) cur.status = "终止中";
            Lender l = q.st.lender(o.lenderId);
            q.st.memo(l.id, q.user.id, "申请终止订单" + o.serialId + "：" + reason, 3);
            q.st.notify(q.st.approver(q.st.user(o.ownerId)), "订单终止申请", q.user.nickname + "申请终止订单" + o.serialId + "（客户"
                    + CustomerApi.name(l) + "），原因：" + reason + "。点击查看订单详情", "OrderDetailsActivity", l.id, o.id, "");
            return "已提交终止申请";
        });
        s.route("api/order/stop.do", q -> {
            Order o = order(q, "orderId");
            if (!o.status.equals("终止中")) throw new Fail("该订单没有待审批的终止申请");
            approver(q, o);
            boolean agree = q.i("status", 0) == 1;
            o.status = agree ? "已终止" : o.statusBefore;
            o.updateTime = System.currentTimeMillis();
            for (Flow f : q.st.flows(o.id)) {
                if (agree && !f.status.equals("已完成")) f.status = "已终止";
                if (!agree && f.status.equals("终止中")) f.status = "进行中";
            }
            Lender l = q.st.lender(o.lenderId);
            if (agree && l.status.equals("待成交") && Store.find(q.st.orders, x -> x.lenderId.equals(l.id) && Store.open(x)) == null) l.status = "跟进中";
            q.st.memo(l.id, q.user.id, (agree ? "同意终止订单" : "驳回终止订单") + o.serialId + (q.s("remark").isEmpty() ? "" : "：" + q.s("remark")), 3);
            return agree ? "订单已终止" : "已驳回";
        });

        s.route("api/flow/list.do", q -> {
            Order o = order(q, "orderId");
            List<Object> rows = new ArrayList<>();
            List<Flow> fs = q.st.flows(o.id);
            for (Flow f : fs) rows.add(m("flowId", f.id, "flowNo", f.no, "flowName", f.name, "statusDesc", f.status));
            return m("productName", q.st.product(o.productId).name, "totalFlowNo", fs.size(), "list", rows);
        });
        s.route("api/flow/detail.do", q -> stage(q, flow(q)));
        s.route("api/flow/update.do", q -> {
            Flow f = flow(q);
            Order o = owned(q, f);
            boolean release = q.has("fangkuanAmount") || q.has("paidPeriod") || q.has("expectTime") || q.has("yongjinAmount");
            if (!f.status.equals("进行中") || release && (!q.st.isLast(f) || f.release > 1)) throw new Fail("当前阶段不能修改");
            List<String> pics = new ArrayList<>();
            for (String p : q.s("pics").split(",")) if (!p.trim().isEmpty()) pics.add(p.trim());
            if (pics.size() > 9) throw new Fail("最多上传9张图片");
            if (release) {
                o.yongjinAmount = num(q, "yongjinAmount", "佣金");
                o.expectTime = date(q.s("expectTime"));
                o.paidPeriod = num(q, "paidPeriod", "放款期限");
                o.fangkuanAmount = num(q, "fangkuanAmount", "放款金额");
                if (o.fangkuanAmount <= 0) throw new Fail("请输入放款金额");
                f.release = 1;
            }
            f.pics = pics;
            f.remark = q.s("remark");
            o.updateTime = System.currentTimeMillis();
            return "保存成功";
        });
        s.route("api/flow/next.do", q -> {
            Flow f = flow(q);
            Order o = owned(q, f);
            if (!o.status.equals("待成交") || !f.status.equals("进行中")) throw new Fail("当前阶段不能进入下一阶段");
            if (q.st.isLast(f)) throw new Fail("已是最后阶段");
            Flow n = q.st.advance(f);
            o.updateTime = System.currentTimeMillis();
            return stage(q, n);
        });
        s.route("api/flow/apply.do", q -> {
            Flow f = flow(q);
            Order o = owned(q, f);
            if (!q.st.isLast(f) || !o.status.equals("待成交")) throw new Fail("当前阶段不能申请放款");
            if (f.release != 1) throw new Fail(f.release == 0 ? "请先填写放款信息" : "放款申请已提交");
            f.release = 3;
            o.updateTime = System.currentTimeMillis();
            Lender l = q.st.lender(o.lenderId);
            q.st.notify(q.st.approver(q.st.user(o.ownerId)), "放款审核申请", q.user.nickname + "提交了订单" + o.serialId + "（客户" + CustomerApi.name(l)
                    + "）的放款申请，放款金额" + o.fangkuanAmount + q.st.product(o.productId).moneyDesc + "。点击查看并审核", "ReleaseMoneyActivity", l.id, o.id, f.id);
            return "已提交放款申请";
        });
        s.route("api/flow/fangkuan.do", q -> {
            Flow f = flow(q);
            Order o = q.st.order(f.orderId);
            if (f.release != 3) throw new Fail("该订单没有待审核的放款申请");
            approver(q, o);
            long now = System.currentTimeMillis();
            o.updateTime = now;
            if (q.i("status", 0) != 1) {
                f.release = 1;
                return "已驳回放款申请";
            }
            f.release = 2;
            q.st.advance(f);
            o.status = "已生效";
            o.validTime = now;
            o.bonusAmount = o.yongjinAmount;
            Lender l = q.st.lender(o.lenderId);
            l.status = "历史客户";
            l.updateTime = now;
            return "放款成功";
        });

        s.route("api/queryMsgList.do", q -> {
            List<Object> rows = new ArrayList<>();
            for (Message mo : q.st.messages)
                if (mo.toUserId.equals(q.user.id))
                    rows.add(0, m("id", mo.id, "title", mo.title, "publishDate", Store.fmt(mo.createTime, "yyyy-MM-dd HH:mm"), "desc", mo.desc,
                            "status", mo.read ? "已读" : "未读"));
            return q.page(rows);
        });
        s.route("api/queryOneMsg.do", q -> {
            Message mo = Store.find(q.st.messages, x -> x.id.equals(q.s("id")) && x.toUserId.equals(q.user.id));
            if (mo == null) throw new Fail("消息不存在");
            mo.read = true;
            return m("id", mo.id, "title", mo.title, "publishDate", Store.fmt(mo.createTime, "yyyy-MM-dd HH:mm"), "desc", mo.desc,
                    "status", "已读", "isLeader", q.st.isLeader(q.user) ? 1 : 0,
                    "goVC", m("msgType", mo.msgType, "lenderId", mo.lenderId, "orderId", mo.orderId, "flowId", mo.flowId));
        });
        s.route("api/allReadMsg.do", q -> {
            for (Message mo : q.st.messages) if (mo.toUserId.equals(q.user.id)) mo.read = true;
            return "全部已读";
        });
    }

    static boolean inCompany(Req q, Order o) {
        Lender l = q.st.lender(o.lenderId);
        return l != null && l.companyId.equals(q.user.companyId);
    }

    static Order order(Req q, String param) {
        Order o = q.st.order(q.s(param));
        if (o == null || !inCompany(q, o) || q.user.companyId.isEmpty()) throw new Fail("订单不存在");
        return o;
    }

    static Flow flow(Req q) {
        Flow f = q.st.flow(q.s("flowId"));
        if (f == null || !inCompany(q, q.st.order(f.orderId))) throw new Fail("流程不存在");
        return f;
    }

    /** The stage's order, when the caller owns it. */
    static Order owned(Req q, Flow f) {
        Order o = q.st.order(f.orderId);
        if (!o.ownerId.equals(q.user.id)) throw new Fail("只有订单负责人可以操作");
        return o;
    }

    static boolean canApprove(Req q, Order o) {
        return q.st.mayApprove(q.user, q.st.user(o.ownerId));
    }
    static void approver(Req q, Order o) { if (!canApprove(q, o)) throw new Fail("无审批权限"); }

    static int num(Req q, String k, String label) {
        try { return Integer.parseInt(q.s(k).trim()); } catch (NumberFormatException e) { throw new Fail("请输入正确的" + label); }
    }

    /** A date from "2024-3-5", "2024-3-5-" or "2024年3月5日", as yyyy-MM-dd. */
    static String date(String s) {
        Matcher mt = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(s);
        if (!mt.find()) throw new Fail("请选择放款时间");
        return String.format("%s-%02d-%02d", mt.group(1), Integer.parseInt(mt.group(2)), Integer.parseInt(mt.group(3)));
    }
    static String cn(String date) {
        return date.isEmpty() ? "" : Integer.parseInt(date.substring(0, 4)) + "年" + Integer.parseInt(date.substring(5, 7)) + "月" + Integer.parseInt(date.substring(8)) + "日";
    }

    /** Fills an order from the save/update parameters, within the product's limits. */
    static void fill(Req q, Order o) {
        Product p = q.st.product(q.s("productId"));
        if (p == null) throw new Fail("请选择产品");
        int money = num(q, "applyAmount", "申请金额"), period = num(q, "period", "贷款期限");
        if (money < p.moneyStart || p.moneyEnd > 0 && money > p.moneyEnd || money <= 0)
            throw new Fail("申请金额须在" + p.moneyStart + (p.moneyEnd > 0 ? "-" + p.moneyEnd : "以上") + p.moneyDesc + "之间");
        if (period < p.periodStart || p.periodEnd > 0 && period > p.periodEnd || period <= 0)
            throw new Fail("贷款期限须在" + p.periodStart + (p.periodEnd > 0 ? "-" + p.periodEnd : "以上") + p.periodDesc + "之间");
        String rate = q.s("monthRate").replace("%", "").trim();
        if (!rate.isEmpty() && !rate.matches("\\d+(\\.\\d+)?")) throw new Fail("请输入正确的月费率");
        String rt = q.s("returnType").trim();
        if (!rt.isEmpty() && !p.returnTypes.containsKey(rt)) throw new Fail("请选择还款方式");
        User owner = q.s("ownerId").isEmpty() ? q.user : q.st.user(q.s("ownerId"));
        if (owner == null || !owner.companyId.equals(q.user.companyId)) throw new Fail("请选择负责人");
        o.productId = p.id;
        o.applyAmount = money;
        o.period = period;
        o.expectTime = date(q.s("expectTime"));
        o.yongjinAmount = q.s("yongjinAmount").trim().isEmpty() ? 0 : num(q, "yongjinAmount", "佣金");
        o.remark = q.s("remark");
        o.monthRate = rate.isEmpty() ? p.monthRate : rate;
        if (!rt.isEmpty() || o.returnType.isEmpty()) o.returnType = rt;
        o.ownerId = owner.id;
        o.updateTime = System.currentTimeMillis();
    }

    static String moneyAndPeriod(Store st, Order o) {
        Product p = st.product(o.productId);
        return o.applyAmount + p.moneyDesc + "/" + o.period + p.periodDesc;
    }

    /** The list label: the current stage's name, or the order's end state. */
    static String desc(Store st, Order o) {
        if (o.status.equals("已生效")) return "已完成";
        if (!o.status.equals("待成交")) return o.status;
        Flow cur = st.current(o);
        return cur.release == 3 ? "放款审核中" : cur.name;
    }

    static Map<String, Object> summary(Req q, Order o) {
        return m("orderId", o.id, "productName", q.st.product(o.productId).name, "desc", desc(q.st, o), "moneyAndPeriod", moneyAndPeriod(q.st, o));
    }

    static Map<String, Object> dtoList(Req q, List<Order> os, boolean effect) {
        os.sort(Comparator.comparingLong((Order o) -> o.updateTime).reversed());
        List<Object> rows = new ArrayList<>();
        for (Order o : os) rows.add(row(q, o, effect));
        return m("isLeader", q.st.isLeader(q.user) ? 1 : 0, "dtoList", rows);
    }

    /** DtoListBean (effect: EffectOrderData.DtoListBean, with an int bonusAmount). */
    static Map<String, Object> row(Req q, Order o, boolean effect) {
        Product p = q.st.product(o.productId);
        Lender l = q.st.lender(o.lenderId);
        Flow cur = q.st.current(o);
        String filter = o.status.equals("已终止") ? "成交失败" : o.status;
        return m("orderId", o.id, "serialId", o.serialId, "lenderName", CustomerApi.name(l), "productName", p.name,
                "ownerName", q.st.nick(o.ownerId), "filterDesc", filter, "desc", desc(q.st, o), "lenderLevel", l.level,
                "isOwner", o.ownerId.equals(q.user.id) ? 1 : 0, "isDirectFollower", q.st.direct(q.user).contains(o.ownerId) ? 1 : 0,
                "currentFlowNo", String.valueOf(cur.no), "totalFlowNo", String.valueOf(q.st.flows(o.id).size()), "flowName", cur.name,
                "monthRate", o.monthRate + "%", "moneyAndPeriod", moneyAndPeriod(q.st, o), "productTypeDesc", p.typeDesc,
                "yongjinAmount", o.yongjinAmount + "元", "bonusAmount", effect ? (Object) o.bonusAmount : String.valueOf(o.bonusAmount),
                "bonusAmountDesc", o.bonusAmount + "元", "validTime", Store.fmt(o.validTime, "yyyy-MM-dd"), "remark", o.remark,
                "createTime", o.createTime, "updateTime", o.updateTime);
    }

    /** OrderDetailData.DetailBean. */
    static Map<String, Object> detail(Req q, Order o) {
        Product p = q.st.product(o.productId);
        Lender l = q.st.lender(o.lenderId);
        List<Flow> fs = q.st.flows(o.id);
        Flow last = fs.get(fs.size() - 1);
        User owner = q.st.user(o.ownerId);
        return m("orderId", o.id, "lenderId", l.id, "productId", p.id, "productName", p.name, "lenderName", CustomerApi.name(l),
                "lenderPhone", l.phone, "serialId", o.serialId, "moneyAndPeriod", moneyAndPeriod(q.st, o), "moneyDesc", p.moneyDesc,
                "periodDesc", p.periodDesc, "fangkuanTime", cn(o.expectTime), "currentFlowNo", String.valueOf(q.st.current(o).no),
                "totalFlowNo", String.valueOf(fs.size()), "orderStatus", o.status.equals("待成交") && last.release != 3 ? 0 : 1,
                "statusDesc", o.status, "flowStatus", String.valueOf(last.release), "yongjinAmount", o.yongjinAmount + "元",
                "remark", o.remark, "ownerName", q.st.nick(o.ownerId), "ownerId", o.ownerId, "departName", q.st.deptName(owner),
                "updateTime", Store.fmt(o.updateTime, "yyyy-MM-dd HH:mm"), "returnType", Store.nz(p.returnTypes.get(o.returnType)),
                "returnMode", p.returnMode, "monthRate", o.monthRate + "%", "productTypeDesc", p.typeDesc,
                "productMoneyAndPeriod", range(p.moneyStart, p.moneyEnd, p.moneyDesc) + "/" + range(p.periodStart, p.periodEnd, p.periodDesc),
                "productMonthRate", p.monthRate + "%",
                "fangkuanMoneyAndPeriod", o.fangkuanAmount + p.moneyDesc + "/" + o.paidPeriod + p.periodDesc,
                "validTime", Store.fmt(o.validTime, "yyyy-MM-dd HH:mm"), "addresses", CustomerApi.addressRows(q.st, l.id), "memos", CustomerApi.memos(q.st, l.id));
    }

    static String range(int from, int to, String unit) { return to > 0 ? from + "-" + to + unit : from + unit + "以上"; }

    /** ProcessStageInfo of one stage. */
    static Map<String, Object> stage(Req q, Flow f) {
        Order o = q.st.order(f.orderId);
        Product p = q.st.product(o.productId);
        List<Object> pics = new ArrayList<>();
        for (String u : f.pics) pics.add(m("picUrl", u));
        boolean last = q.st.isLast(f);
        Map<String, Object> d = m("flowId", f.id, "orderId", o.id, "flowNo", f.no, "totalFlowNo", q.st.flows(o.id).size(), "flowName", f.name,
                "flowDesc", f.desc, "statusDesc", f.status, "remark", f.remark, "lenderName", CustomerApi.name(q.st.lender(o.lenderId)),
                "ownerName", q.st.nick(o.ownerId), "productTypeDesc", p.typeDesc, "pics", pics, "status", last ? f.release : 0,
                "moneyDesc", p.moneyDesc, "periodDesc", p.periodDesc, "expectTime", cn(o.expectTime), "yongjinAmount", String.valueOf(o.yongjinAmount),
                "paidPeriod", o.paidPeriod > 0 ? o.paidPeriod + p.periodDesc : "", "fangkuanAmount", String.valueOf(o.fangkuanAmount),
                "serialId", o.serialId, "fangkuanTime", cn(o.expectTime));
        return m("isOwner", o.ownerId.equals(q.user.id) ? 1 : 0, "isCanFangkuan", last && f.release == 3 && canApprove(q, o) ? 1 : 0, "detail", d);
    }
}

// Stand-in for the app's backend: login, registration, SMS codes, profile and upload endpoints.
package crmserver;

import crmserver.CrmServer.Fail;
import crmserver.CrmServer.Req;
import crmserver.Store.User;

import static crmserver.Store.m;

final class AccountApi {
    static void register(CrmServer s) {
        s.open("api/login.do", q -> {
            User u = q.st.byPhone(q.s("userName").trim());
            if (u == null || !q.st.checkPassword(u, q.s("password"))) throw new Fail("手机号或密码错误");
            return login(q, u);
        });
        s.open("api/sendSmsCode.do", q -> {
            String phone = phone(q);
            User u = q.st.byPhone(phone);
            if (u != null && !u.pwHash.isEmpty()) throw new Fail("该手机号已注册");
            q.st.sendSms(phone);
            return "验证码已发送";
        });
        s.open("api/sendSmsCode2.do", q -> {
            q.st.sendSms(phone(q));
            return "验证码已发送";
        });
        s.open("api/register.do", q -> {
            String phone = phone(q), nickname = q.need("nickname", "请输入昵称"), pw = password(q);
            User u = q.st.byPhone(phone);
            if (u != null && !u.pwHash.isEmpty()) throw new Fail("该手机号已注册");
            q.st.checkSms(phone, q.s("vcode"));
            if (u == null) u = q.st.newUser(phone);
            u.nickname = nickname;
            q.st.setPassword(u, pw);
            return login(q, u);
        });
        s.open("api/modifyPassword.do", q -> {
            String phone = phone(q), pw = password(q);
            User u = q.st.byPhone(phone);
            if (u == null || u.pwHash.isEmpty()) throw new Fail("该手机号尚未注册");
            q.st.checkSms(phone, q.s("vcode"));
            q.st.setPassword(u, pw);
            return "密码修改成功";
        });
        s.route("api/modifyPhone.do", q -> {
            if (!q.st.checkPassword(q.user, q.s("password"))) throw new Fail("密码错误");
            String phone = phone(q);
            if (q.st.byPhone(phone) != null) throw new Fail("该手机号已被使用");
            q.st.checkSms(phone, q.s("vcode"));
            q.user.phone = phone;
            return "手机号修改成功";
        });
        s.route("api/modifyNickname.do", q -> {
            q.user.nickname = q.need("nickname", "请输入昵称");
            return "昵称修改成功";
        });
        s.route("api/modifySex.do", q -> {
            int sex = q.i("sex", 0);
            if (sex < 1 || sex > 3) throw new Fail("性别参数错误");
            q.user.sex = sex;
            return "性别修改成功";
        });
        s.route("api/modifyArea.do", q -> {
            q.user.area = q.need("area", "请选择地区");
            return "地区修改成功";
        });
        s.route("api/modifyBirthday.do", q -> {
            String b = q.need("birthday", "请选择生日");
            if (!b.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new Fail("生日格式错误");
            q.user.birthday = b;
            return "生日修改成功";
        });
        s.route("api/userInfo.do", q -> info(q.st, q.user));
        s.route("api/myHomeInfo.do", q -> info(q.st, q.user));
        s.route("api/uploadUserImage.do", q -> {
            q.user.imageUrl = CrmServer.keep(q, q.files.get("myFile"));
            return info(q.st, q.user);
        });
        s.open("api/upload/picture.do", q -> m("retUrl", CrmServer.keep(q, q.files.get("myFile"))));
    }

    static Object login(Req q, User u) { return m("userId", u.id, "token", q.st.issueToken(u)); }

    static String phone(Req q) {
        String p = q.s("phone").trim();
        if (!p.matches("1\\d{10}")) throw new Fail("请输入正确手机号");
        return p;
    }

    static String password(Req q) {
        String pw = q.s("password");
        if (pw.length() < 6 || pw.length() > 16) throw new Fail("请输入6-16位密码");
        return pw;
    }

    static String roleDepart(Store st, User u) {
        String d = st.deptName(u);
        return u.roleName.isEmpty() ? d : d.isEmpty() ? u.roleName : u.roleName + " | " + d;
    }

    /** UserInfoEntity: the profile, company membership and unread count. */
    static Object info(Store st, User u) {
        return m("id", u.id, "nickname", u.nickname, "imageUrl", u.imageUrl, "phone", u.phone, "sex", u.sex, "birthday", u.birthday,
                "area", u.area, "isHaveCompany", u.companyId.isEmpty() ? 0 : 1, "roleDepartDesc", roleDepart(st, u),
                "noReadCount", st.unread(u), "departName", st.deptName(u), "type", st.isHead(u) ? 1 : 0);
    }
}

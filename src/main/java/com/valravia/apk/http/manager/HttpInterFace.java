/*
 * Declares the Retrofit service contract through which the app talks to its backend. Each abstract
 * method maps to one POST endpoint, and Retrofit builds an implementation whose methods return an
 * unexecuted Call; the reply is parsed into BaseEntity, typed with the method's declared payload.
 * Nearly every method takes userId and token as its first two query parameters; login, register,
 * both SMS code requests, modifyPassword and upLoadPicture do not. Several methods share one path
 * and differ only in the parameters they send or in the type the reply is read into, so a change
 * to one server endpoint can affect more than one method here.
 */
package com.valravia.apk.http.manager;

import com.valravia.apk.http.entity.AchRankData;
import com.valravia.apk.http.entity.AddressList;
import com.valravia.apk.http.entity.AddressListBean;
import com.valravia.apk.http.entity.BaseEntity;
import com.valravia.apk.http.entity.CardInfoEntity;
import com.valravia.apk.http.entity.CompanyInfoEntity;
import com.valravia.apk.http.entity.CustomerDataEntity;
import com.valravia.apk.http.entity.CustomerEntity;
import com.valravia.apk.http.entity.CustomerInfo;
import com.valravia.apk.http.entity.Customers;
import com.valravia.apk.http.entity.DepEntity;
import com.valravia.apk.http.entity.DepartAchData;
import com.valravia.apk.http.entity.DepartmentAllInfo;
import com.valravia.apk.http.entity.DepartmentAllMember;
import com.valravia.apk.http.entity.DepartmentEntity;
import com.valravia.apk.http.entity.DepartmentListBean;
import com.valravia.apk.http.entity.DtoListBean;
import com.valravia.apk.http.entity.EffectOrderData;
import com.valravia.apk.http.entity.FieldPageEntity;
import com.valravia.apk.http.entity.FieldRecodEntity;
import com.valravia.apk.http.entity.FunnelData;
import com.valravia.apk.http.entity.GetTeamTargetEntity;
import com.valravia.apk.http.entity.HomeData;
import com.valravia.apk.http.entity.LendListEntity;
import com.valravia.apk.http.entity.ListPoolData;
import com.valravia.apk.http.entity.ListPoolDetailData;
import com.valravia.apk.http.entity.ListPoolUserData;
import com.valravia.apk.http.entity.LoginEntity;
import com.valravia.apk.http.entity.MemberData;
import com.valravia.apk.http.entity.MessageInfo;
import com.valravia.apk.http.entity.MsgEntity;
import com.valravia.apk.http.entity.OrderDetailData;
import com.valravia.apk.http.entity.OrderEntity;
import com.valravia.apk.http.entity.PageEntity;
import com.valravia.apk.http.entity.PersonAchievementData;
import com.valravia.apk.http.entity.PicEntity;
import com.valravia.apk.http.entity.ProcessStageInfo;
import com.valravia.apk.http.entity.ProcessStatus;
import com.valravia.apk.http.entity.ProductData;
import com.valravia.apk.http.entity.ProductInfo;
import com.valravia.apk.http.entity.SalesRecord;
import com.valravia.apk.http.entity.SaveSuccess;
import com.valravia.apk.http.entity.TeamAchievementData;
import com.valravia.apk.http.entity.UserInfoEntity;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface HttpInterFace {
    /**
     * Sends only userId and token, with no filter or paging parameter, and reads the payload as
     * CustomerDataEntity.
     */
    @POST("api/stat/all")
    Call<BaseEntity<CustomerDataEntity>> customerStat(@Query("userId") String userId, @Query("token") String token);
    /**
     * Filters by poolId. It shares ListPoolData with getListPools, which filters by lenderId on
     * another path, so a change to ListPoolData affects both.
     */
    @POST("api/pool/list.do")
    Call<BaseEntity<ListPoolData>> getListPool(@Query("userId") String userId, @Query("token") String token, @Query("poolId") String poolId);
    /**
     * Reads a single lenderId's detail as ListPoolDetailData, whereas customer_info calls
     * api/lender/detail without .do and parses into CustomerInfo.
     */
    @POST("api/lender/detail.do")
    Call<BaseEntity<ListPoolDetailData>> getListPoolDetail(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId);
    @POST("api/pool/getPools")
    Call<BaseEntity<ListPoolData>> getListPools(@Query("userId") String userId, @Query("token") String token,@Query("lenderId") String lenderId);
    /**
     * Needs no userId or token. The reply is parsed into LoginEntity, the same type register
     * returns, so both share one parsing path.
     */
    @POST("api/login.do")
    Call<BaseEntity<LoginEntity>> login(@Query("userName") String userName, @Query("password") String password);
    /**
     * This method and sendSmsCode2 both take only phone and return a String payload; they differ
     * only in path, so the caller chooses the server flow by choosing the method.
     */
    @POST("api/sendSmsCode.do")
    Call<BaseEntity<String>> sendSmsCode(@Query("phone") String phone);
    @POST("api/sendSmsCode2.do")
    Call<BaseEntity<String>> sendSmsCode2(@Query("phone") String phone);
    /**
     * Sends vcode alongside phone, as modifyPassword, quitCompany and modifyPhone also do.
     */
    @POST("api/register.do")
    Call<BaseEntity<LoginEntity>> register(@Query("nickname") String nickname, @Query("phone") String phone, @Query("password") String password, @Query("vcode") String vcode);
    //忘记密码
    @POST("api/modifyPassword.do")
    Call<BaseEntity<String>> modifyPassword(@Query("phone") String phone, @Query("password") String password, @Query("vcode") String vcode);
    /**
     * The payload type is Object, so the converter chooses a generic representation, and callers
     * must cast it or rely only on the wrapper.
     */
    @POST("api/isQuitCompany.do")
    Call<BaseEntity<Object>> isQuitCompany(@Query("userId") String userId, @Query("token") String token);
    /**
     * Besides the session pair, this call requires phone and vcode, which sets it apart from
     * isQuitCompany.
     */
    @POST("api/quitCompany.do")
    Call<BaseEntity<Object>> quitCompany(@Query("userId") String userId, @Query("token") String token, @Query("phone") String phone, @Query("vcode") String vcode);
    /**
     * Sends nothing beyond the session pair; the payload is read as a String.
     */
    @POST("api/createCompany.do")
    Call<BaseEntity<String>> createCompany(@Query("userId") String userId, @Query("token") String token);
    /**
     * pageNO and pageSize are ints and always sent; for example, 1 and 20 append
     * pageNO=1&pageSize=20. The query names are case-sensitive, so pageNO must keep its capital
     * NO.
     */
    @POST("api/adminInfo.do")
    Call<BaseEntity<PageEntity<UserInfoEntity>>> adminInfo(@Query("userId") String userId, @Query("token") String token, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    /**
     * type, pageNO and pageSize are ints, so all three are always present, and a value of 0 is
     * sent as type=0 rather than omitted.
     */
    @POST("api/queryMsgList.do")
    Call<BaseEntity<PageEntity<MsgEntity>>> queryMsgList(@Query("userId") String userId, @Query("token") String token, @Query("type") int type, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * A null nickname drops the nickname parameter from the URL entirely, while the paging ints
     * are still sent.
     */
    @POST("api/allMember.do")
    Call<BaseEntity<MemberData>> allMember(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    /**
     * Adds one user from a nickname and a phone; the payload is untyped Object.
     */
    @POST("api/addUser.do")
    Call<BaseEntity<Object>> addUser(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname, @Query("phone") String phone);
    /**
     * All entries travel in the single nameAndPhone string, so the caller owns its format;
     * Retrofit only URL-encodes it.
     */
    @POST("api/addUserList.do")
    Call<BaseEntity<String>> addUserList(@Query("userId") String userId, @Query("token") String token, @Query("nameAndPhone") String nameAndPhone);

    /**
     * The reply is a PageEntity, but no pageNO or pageSize is sent, so paging is left to the
     * server's defaults.
     */
    @POST("api/departmentTree.do")
    Call<BaseEntity<PageEntity<DepEntity>>> departmentTree(@Query("userId") String userId, @Query("token") String token);
    /**
     * A null name is left out of the query, while the paging ints are always sent; items are
     * parsed as CustomerEntity.
     */
    @POST("api/lender/myLenderInfo.do")
    Call<BaseEntity<PageEntity<CustomerEntity>>> myLenderInfo(@Query("userId") String userId, @Query("token") String token, @Query("name") String name, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * Sends only the session pair and reads the payload as ProductData.
     */
    @POST("api/productDataStat.do")
    Call<BaseEntity<ProductData>> productDataStat(@Query("userId") String userId, @Query("token") String token);
    /**
     * Selects a single message by id; a null id leaves out the id parameter.
     */
    @POST("api/queryOneMsg.do")
    Call<BaseEntity<MessageInfo>> queryOneMsg(@Query("userId") String userId, @Query("token") String token, @Query("id") String id);
    /**
     * All eight values are Strings, so passing null for any of them, for example remarks, sends no
     * such parameter at all instead of an empty one.
     */
    @POST("api/signin.do")
    Call<BaseEntity<String>> signin(@Query("userId") String userId, @Query("token") String token, @Query("location") String location, @Query("address") String address, @Query("lenderId") String lenderId, @Query("lenderName") String lenderName, @Query("remarks") String remarks, @Query("imageUrl") String imageUrl);
    /******
     * 签到记录
     */
    @POST("api/signinList.do")
    Call<BaseEntity<FieldPageEntity>> signinList(@Query("userId") String userId, @Query("token") String token, @Query("month") String month, @Query("sdUserId") String sdUserId, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * dateType is an int and always sent; departId is a String and is omitted when null.
     */
    @POST("api/subordinateSigninList.do")
    Call<BaseEntity<PageEntity<FieldRecodEntity>>> subordinateSigninList(@Query("userId") String userId, @Query("token") String token, @Query("dateType") int dateType, @Query("departId") String departId, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    /**
     * This method and ssUserListType share the path. This variant never sends type, while the
     * other always sends it because it is an int.
     */
    @POST("api/ssUserList.do")
    Call<BaseEntity<MemberData>> ssUserList(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    /*****
     * 部门下属
     */
    @POST("api/ssUserList.do")
    Call<BaseEntity<MemberData>> ssUserListType(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname, @Query("type") int type, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /****
     * 业绩排行
     */
    @POST("api/sdAchievementOrder.do")
    Call<BaseEntity<AchRankData>> sdAchievementOrder(@Query("userId") String userId, @Query("token") String token, @Query("month") String month, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * This method and jbListCustomer share the path and every parameter but parse the reply into
     * different types, so the caller picks the method whose type matches the reply it expects.
     */
    @POST("api/jbList.do")
    Call<BaseEntity<OrderEntity<DtoListBean>>> jbList(@Query("userId") String userId, @Query("token") String token, @Query("sdUserId") String sdUserId, @Query("departId") String departId, @Query("type") int type, @Query("yjType") int yjType, @Query("month") String month);
    /**********
     * 金币
     */
    @POST("api/jbList.do")
    Call<BaseEntity<Customers<LendListEntity>>> jbListCustomer(@Query("userId") String userId, @Query("token") String token, @Query("sdUserId") String sdUserId, @Query("departId") String departId, @Query("type") int type, @Query("yjType") int yjType, @Query("month") String month);
    /******
     * 工作汇报
     */
    @POST("api/departBriefing.do")
    Call<BaseEntity<DepartAchData>> departBriefing(@Query("userId") String userId, @Query("token") String token, @Query("departId") String departId, @Query("month") String month);
    /*****
     * 所有部门信息
     */
    @POST("api/allDepartmentInfo.do")
    Call<BaseEntity<PageEntity<DepartmentEntity>>> allDepartmentInfo(@Query("userId") String userId, @Query("token") String token, @Query("departId") String departId, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /****
     * 下属信息
     */
    @POST("api/subordinateInfo.do")
    Call<BaseEntity<MemberData>> subordinateInfo(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    /*****
     * 部门信息
     */
    @POST("api/departmentInfo.do")
    Call<BaseEntity<DepartmentAllInfo>> departmentInfo(@Query("userId") String userId, @Query("token") String token, @Query("departId") String departId);

    /**
     * Calls api/underStaff.do and reads a DepartmentAllMember of DepartmentListBean items, paged
     * by the two ints.
     */
    @POST("api/underStaff.do")
    Call<BaseEntity<DepartmentAllMember<DepartmentListBean>>> departmentAllMember(@Query("userId") String userId, @Query("token") String token, @Query("departId") String departId, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * Paged by month, but the payload is read as a plain String, as in teamDepartment below.
     */
    @POST("api/teamStaff.do")
    Call<BaseEntity<String>> teamStaff(@Query("userId") String userId, @Query("token") String token, @Query("month") String month, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);
    @POST("api/teamDepartment.do")
    Call<BaseEntity<String>> teamDepartment(@Query("userId") String userId, @Query("token") String token, @Query("month") String month, @Query("pageNO") int pageNO, @Query("pageSize") int pageSize);

    /**
     * Sends only the session pair; the payload is read as a String.
     */
    @POST("api/allReadMsg.do")
    Call<BaseEntity<String>> allReadMsg(@Query("userId") String userId, @Query("token") String token);
    /**
     * Paired with cancelUserStar; both identify the other user through sUserId and share the same
     * parameter set.
     */
    @POST("api/createUserStar.do")
    Call<BaseEntity<String>> createUserStar(@Query("userId") String userId, @Query("token") String token, @Query("sUserId") String sUserId);
    @POST("api/cancelUserStar.do")
    Call<BaseEntity<String>> cancelUserStar(@Query("userId") String userId, @Query("token") String token, @Query("sUserId") String sUserId);
    /**
     * This method and myHomeInfo take the same parameters and both parse into UserInfoEntity, the
     * type also used by upLoadHeadImg and by adminInfo's items.
     */
    @POST("api/userInfo.do")
    Call<BaseEntity<UserInfoEntity>> userInfo(@Query("userId") String userId, @Query("token") String token);
    @POST("api/myHomeInfo.do")
    Call<BaseEntity<UserInfoEntity>> myHomeInfo(@Query("userId") String userId, @Query("token") String token);
    /**
     * cUserId selects whose card is read, on top of the caller's own userId.
     */
    @POST("api/myCardInfo.do")
    Call<BaseEntity<CardInfoEntity>> myCardInfo(@Query("userId") String userId, @Query("token") String token, @Query("cUserId") String cUserId);
    /**
     * Sends only the session pair and reads CompanyInfoEntity.
     */
    @POST("api/myCompanyInfo.do")
    Call<BaseEntity<CompanyInfoEntity>> myCompanyInfo(@Query("userId") String userId, @Query("token") String token);

    /**********
     * 修改信息
     */
    @POST("api/modifyNickname.do")
    Call<BaseEntity<String>> modifyNickname(@Query("userId") String userId, @Query("token") String token, @Query("nickname") String nickname);
    /**
     * Requires the current password as well as the new phone and its vcode; a null value for any
     * of them leaves that parameter out.
     */
    @POST("api/modifyPhone.do")
    Call<BaseEntity<String>> modifyPhone(@Query("userId") String userId, @Query("token") String token, @Query("password") String password, @Query("phone") String phone, @Query("vcode") String vcode);
    /**
     * sex is an int, so it is always sent.
     */
    @POST("api/modifySex.do")
    Call<BaseEntity<String>> modifySex(@Query("userId") String userId, @Query("token") String token, @Query("sex") int sex);
    @POST("api/modifyArea.do")
    Call<BaseEntity<String>> modifyArea(@Query("userId") String userId, @Query("token") String token, @Query("area") String area);
    @POST("api/modifyBirthday.do")
    Call<BaseEntity<String>> modifyBirthday(@Query("userId") String userId, @Query("token") String token, @Query("birthday") String birthday);
    /**
     * The Java name differs from the path; requests go to api/modifyRemark.do.
     */
    @POST("api/modifyRemark.do")
    Call<BaseEntity<Object>> modiCompanyRemark(@Query("userId") String userId, @Query("token") String token, @Query("remark") String remark);
    /*****修改头像*/
    @Multipart
    @POST("api/uploadUserImage.do")
    Call<BaseEntity<UserInfoEntity>> upLoadHeadImg(@Query("userId")String userId, @Query("token")String token, @Part MultipartBody.Part image, @Query("type")int type);
   @Multipart
   @POST("api/upload/picture.do")
   Call<BaseEntity<PicEntity>> upLoadPicture(@Part MultipartBody.Part picture);
    /**
     * 客户相关
     */
    /***
     * 工作台
     */
    @POST("lender/list")
    Call<BaseEntity<Customers<ListPoolUserData>>> getListPoolUser(@Query("userId") String userId, @Query("token") String token);

    /**
     * 我的客户
     */
    @POST("api/lender/my-list")
    Call<BaseEntity<Customers<LendListEntity>>> myCustomer(@Query("userId") String userId, @Query("token") String token);
    /**
     * Hits api/lender/detail without .do and parses the payload as CustomerInfo.
     */
    @POST("api/lender/detail")
    Call<BaseEntity<CustomerInfo>> customer_info(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId);

    /**
     * Sends fifteen query parameters. type is an int and always present, and every String left
     * null is omitted. The reply is parsed as SaveSuccess.
     */
    @POST("api/lender/save.do")
    Call<BaseEntity<SaveSuccess>> saveCustomer(@Query("userId") String userId, @Query("token") String token, @Query("name") String name, @Query("phone") String phone, @Query("idno") String idno,
                                               @Query("poolId") String poolId, @Query("type") int type, @Query("level") String level,
                                               @Query("source") String source, @Query("company") String company, @Query("department") String department,
                                               @Query("email") String email, @Query("companyAddress") String companyAddress, @Query("companyWeb") String companyWeb, @Query("companyPhone") String companyPhone);

    /**
     * followIn targets the same path with identical parameter names and types, so both methods
     * build the same request.
     */
    @POST("api/lender/active.do")
    Call<BaseEntity<Object>> activationCustomer(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId);

    /**
     * replaceOwner uses the same path and query names with the Java arguments in reverse order.
     * Retrofit matches by annotation name, so both build the same request, but callers must mind
     * which position holds lenderId and which holds ownerId.
     */
    @POST("api/lender/modify-owner.do")
    Call<BaseEntity<Object>> modifyListPoolOwner(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId, @Query("ownerId") String ownerId);
    /**
     * Sends poolId, ownerId, lenderId and remark together; any of them that is null is dropped
     * from the query.
     */
    @POST("api/lender/go-back.do")
    Call<BaseEntity<Object>> rejectCustomer(@Query("userId") String userId, @Query("token") String token, @Query("poolId") String poolId, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId, @Query("remark") String remark);
    /**
     * Has the same fields as saveCustomer plus id, but reads an untyped Object payload instead of
     * SaveSuccess.
     */
    @POST("api/lender/update.do")
    Call<BaseEntity<Object>> edtCustomer(@Query("userId") String userId, @Query("token") String token, @Query("id") String id, @Query("name") String name, @Query("phone") String phone, @Query("idno") String idno,
                                               @Query("poolId") String poolId, @Query("type") int type, @Query("level") String level,
                                               @Query("source") String source, @Query("company") String company, @Query("department") String department,
                                               @Query("email") String email, @Query("companyAddress") String companyAddress, @Query("companyWeb") String companyWeb, @Query("companyPhone") String companyPhone);
    //跟进
    @POST("api/lender/active.do")
    Call<BaseEntity<Object>> followIn(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId);

    /**
     * delSaleRecord uses this path too. The only difference is its int status, which this method
     * never sends.
     */
    @POST("api/memo/update.do")
    Call<BaseEntity<Object>> edtSaleRecord(@Query("userId") String userId, @Query("token") String token, @Query("id") String id,
                                           @Query("lenderId") String lenderId,  @Query("remark") String remark);

    /**
     * Identical to edtSaleRecord except that the int status is always appended.
     */
    @POST("api/memo/update.do")
    Call<BaseEntity<Object>> delSaleRecord(@Query("userId") String userId, @Query("token") String token, @Query("id") String id,
                                           @Query("lenderId") String lenderId,  @Query("remark") String remark, @Query("status") int status);

    /**
     * Lists memos for one lenderId and parses them as SalesRecord.
     */
    @POST("api/memo/list.do")
    Call<BaseEntity<SalesRecord>> memoList(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId);
    /**
     * zFReason posts to this same path and always adds an int type, which this method never sends.
     */
    @POST("api/memo/save.do")
    Call<BaseEntity<Object>> addMemo(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId,
                                         @Query("remark") String remark);

    /**
     * 地址管理
     */
    @POST("api/addr/list.do")
    Call<BaseEntity<AddressList<AddressListBean>>> addrList(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId);

    /**
     * Sends the address as separate String fields; updateAddress adds id, and any null field is
     * omitted.
     */
    @POST("api/addr/save.do")
    Call<BaseEntity<Object>> addAddress(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId,
                                        @Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("addr") String addr,
                                        @Query("location") String location, @Query("postCode") String postCode, @Query("remark") String remark);

    /**
     * Has the same fields as addAddress plus id, which picks the address to change.
     */
    @POST("api/addr/update.do")
    Call<BaseEntity<Object>> updateAddress(@Query("userId") String userId, @Query("token") String token, @Query("id") String id, @Query("lenderId") String lenderId,
                                        @Query("province") String province, @Query("city") String city, @Query("district") String district, @Query("addr") String addr,
                                        @Query("location") String location, @Query("postCode") String postCode, @Query("remark") String remark);

    /**
     * Shares the update path but sends only id and status. Here status is a String, so a null
     * status leaves the parameter out.
     */
    @POST("api/addr/update.do")
    Call<BaseEntity<Object>> deleteAddress(@Query("userId") String userId, @Query("token") String token, @Query("id") String id, @Query("status") String status);

    /**
     * 产品管理
     */
    @POST("api/product/list.do")
    Call<BaseEntity<ProductInfo>> productList(@Query("userId") String userId, @Query("token") String token);

    /**
     * 订单管理
     */
    @POST("api/order/my-list.do")
    Call<BaseEntity<OrderEntity<DtoListBean>>> my_list(@Query("userId") String userId, @Query("token") String token);

    /**
     * Shares api/order/my-list.do with my_list, which sends no lenderId, and with effectOrder,
     * which sends an int status and parses into EffectOrderData.
     */
    @POST("api/order/my-list.do")
    Call<BaseEntity<OrderEntity<DtoListBean>>> list_manage(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId);

    /**
     * effectOrderDetail uses this path with an extra int status, which this method never sends.
     */
    @POST("api/order/detail.do")
    Call<BaseEntity<OrderDetailData>> orderDetail(@Query("userId") String userId, @Query("token") String token, @Query("orderId") String orderId);

    /**
     * Amounts, periods and rates are Strings, so their formatting is up to the caller; a value
     * such as 1000.50 is sent as written after URL encoding.
     */
    @POST("api/order/save.do")
    Call<BaseEntity<Object>> addOrder(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId,
                                      @Query("productId") String productId, @Query("applyAmount") String applyAmount, @Query("period") String period,
                                      @Query("expectTime") String expectTime, @Query("yongjinAmount") String yongjinAmount,
                                      @Query("remark") String remark, @Query("ownerId") String ownerId,
                                      @Query("monthRate") String monthRate, @Query("returnType") String returnType);

    /**
     * Adds id, paidPeriod and fangkuanAmount to addOrder's fields; paidPeriod and fangkuanAmount
     * are also sent by updateFKProcess.
     */
    @POST("api/order/update.do")
    Call<BaseEntity<Object>> edtOrder(@Query("userId") String userId, @Query("token") String token, @Query("id") String id,
                                      @Query("lenderId") String lenderId, @Query("productId") String productId, @Query("applyAmount") String applyAmount, @Query("period") String period,
                                      @Query("expectTime") String expectTime, @Query("yongjinAmount") String yongjinAmount,
                                      @Query("remark") String remark, @Query("paidPeriod") String paidPeriod, @Query("fangkuanAmount") String fangkuanAmount,
                                      @Query("ownerId") String ownerId, @Query("monthRate") String monthRate, @Query("returnType") String returnType);

    /**
     * Reassigns an order's owner by orderId; the lender variant uses lenderId on another path.
     */
    @POST("api/order/modify-owner.do")
    Call<BaseEntity<Object>> replaceOwnerOrder(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("orderId") String orderId);

    /**
     * Replaces the product on an order, identified by orderId and productId.
     */
    @POST("api/order/modify-product.do")
    Call<BaseEntity<Object>> replaceProduct(@Query("userId") String userId, @Query("token") String token, @Query("productId") String productId, @Query("orderId") String orderId);
    /**
     * 流程管理
     */
    @POST("api/lender/modify-owner.do")
    Call<BaseEntity<Object>> replaceOwner(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId);
    /**
     * Keyed by orderId, whereas applyZFCustomer below is keyed by ownerId and lenderId on the
     * lender path.
     */
    @POST("api/order/stopping.do")
    Call<BaseEntity<Object>> applyZFOrder(@Query("userId") String userId, @Query("token") String token, @Query("orderId") String orderId, @Query("remark") String remark);
    /**
     * Sends ownerId, lenderId and remark; a null remark is omitted.
     */
    @POST("api/lender/stopping.do")
    Call<BaseEntity<Object>> applyZFCustomer(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId, @Query("remark") String remark);

    /**
     * Shares api/memo/save.do with addMemo and differs only by the int type, which is always sent.
     */
    @POST("api/memo/save.do")
    Call<BaseEntity<Object>> zFReason(@Query("userId") String userId, @Query("token") String token, @Query("lenderId") String lenderId, @Query("remark") String remark, @Query("type") int type);
    /**
     * status is an int and always sent, together with orderId and remark.
     */
    @POST("api/order/stop.do")
    Call<BaseEntity<Object>> agreeZFOrder(@Query("userId") String userId, @Query("token") String token, @Query("orderId") String orderId, @Query("status") int status, @Query("remark") String remark);
    /**
     * Sends the same int status as agreeZFOrder, but keyed by ownerId and lenderId.
     */
    @POST("api/lender/stop.do")
    Call<BaseEntity<Object>> agreeZFCustomer(@Query("userId") String userId, @Query("token") String token, @Query("ownerId") String ownerId, @Query("lenderId") String lenderId, @Query("remark") String remark, @Query("status") int status);

    /**
     * Parses the shared my-list path into EffectOrderData and always sends the int status.
     */
    @POST("api/order/my-list.do")
    Call<BaseEntity<EffectOrderData>> effectOrder(@Query("userId") String userId, @Query("token") String token, @Query("status") int status);

    /**
     * Shares the detail path with orderDetail and adds the int status.
     */
    @POST("api/order/detail.do")
    Call<BaseEntity<OrderDetailData>> effectOrderDetail(@Query("userId") String userId, @Query("token") String token, @Query("orderId") String orderId, @Query("status") int status);

    /**
     * Returns ProcessStageInfo, the same type processListDetail reads, keyed by flowId.
     */
    @POST("api/flow/next.do")
    Call<BaseEntity<ProcessStageInfo>> nextStage(@Query("userId") String userId, @Query("token") String token, @Query("flowId")String flowId);
    /**
     * pics is sent as one String. updateFKProcess posts to the same path with four extra
     * parameters.
     */
    @POST("api/flow/update.do")
    Call<BaseEntity<Object>> updateProcess(@Query("userId") String userId, @Query("token") String token, @Query("flowId")String flowId, @Query("remark")String remark, @Query("pics") String pics);
    /**
     * Lists process entries for an orderId as ProcessStatus.
     */
    @POST("api/flow/list.do")
    Call<BaseEntity<ProcessStatus>> processList(@Query("userId") String userId, @Query("token") String token,@Query("orderId") String orderId);
    /**
     * Reads one flow's detail by flowId into ProcessStageInfo.
     */
    @POST("api/flow/detail.do")
    Call<BaseEntity<ProcessStageInfo>> processListDetail(@Query("userId") String userId, @Query("token") String token,@Query("flowId") String flowId);
    /**
     * Sends only the session pair and flowId; the payload is untyped.
     */
    @POST("api/flow/apply.do")
    Call<BaseEntity<Object> > processApplyFk(@Query("userId") String userId, @Query("token") String token,@Query("flowId") String flowId);
    /**
     * status is an int and always present, together with flowId.
     */
    @POST("api/flow/fangkuan.do")
    Call<BaseEntity<Object>> fangkuan(@Query("userId") String userId, @Query("token") String token,@Query("flowId") String flowId, @Query("status") int status);
    /***********
     * 完成放款
     */
    @POST("api/flow/update.do")
    Call<BaseEntity<Object>> updateFKProcess(@Query("userId") String userId, @Query("token") String token, @Query("flowId")String flowId, @Query("remark")String remark, @Query("pics") String pics,
                                             @Query("yongjinAmount") String yongjinAmount, @Query("expectTime") String expectTime,
                                             @Query("paidPeriod") String paidPeriod, @Query("fangkuanAmount") String fangkuanAmount);
    /**
     * 销售漏斗
     */
    @POST("api/salesFunnel.do")
    Call<BaseEntity<FunnelData>> salesFunnel(@Query("userId") String userId, @Query("token") String token, @Query("departId") String departId, @Query("month") String month);

    /**
     * versionId is an int and always sent; deviceTokens and channel are Strings and are left out
     * when null.
     */
    @POST("api/index.do")
    Call<BaseEntity<HomeData>> home(@Query("userId") String userId, @Query("token") String token,@Query("month") String month, @Query("deviceTokens") String deviceTokens, @Query("versionId") int versionId, @Query("channel") String channel);

    /**
     * Sends only month beyond the session pair and reads TeamAchievementData.
     */
    @POST("api/teamAchievement.do")
    Call<BaseEntity<TeamAchievementData>> teamAchievement(@Query("userId") String userId, @Query("token") String token, @Query("month") String month);

    /**
     * sdUserId selects whose figures are read for the given month.
     */
    @POST("api/personAchievement.do")
    Call<BaseEntity<PersonAchievementData>> personAchievement(@Query("userId") String userId, @Query("token") String token, @Query("sdUserId") String sdUserId, @Query("month") String month);

    /**
     * year and month are separate Strings; a null one is omitted.
     */
    @POST("api/plan/get")
    Call<BaseEntity<GetTeamTargetEntity>> getTeamTarget(@Query("userId") String userId, @Query("token") String token, @Query("year") String year, @Query("month") String month);

    @FormUrlEncoded
    @POST("api/plan/update")
    Call<BaseEntity<Object>> updateTeamTarget(@Query("userId") String userId, @Query("token") String token, @Query("year") String year, @Query("month") String month,
                                              @Query("dpGoal") String dpGoal, @Query("myGoal") String myGoal, @Query("departIds") String departIds,
                                              @Query("userIds") String userIds, @FieldMap Map<String, String> map);
}

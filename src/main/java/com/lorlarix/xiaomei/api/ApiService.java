/*
 * Declares the HTTP endpoints as a Retrofit interface whose implementation ApiRequest builds, so
 * every call here shares its base URL, converters and Authorization header. Each method returns a
 * Flowable that performs the request when subscribed. Annotated paths are relative to the base
 * URL, while methods taking an @Url string send the full address passed in. App endpoints mostly
 * wrap their payload in ResultData, typed as a JSONObject, an entity, a list or a PageData page. A
 * few return a bare String, List or ResponseBody instead.
 */
package com.lorlarix.xiaomei.api;

import com.alibaba.fastjson.JSONObject;
import com.lorlarix.xiaomei.api.model.ResultData;
import com.lorlarix.xiaomei.entity.AboutUs;
import com.lorlarix.xiaomei.entity.Action;
import com.lorlarix.xiaomei.entity.ActiveValue;
import com.lorlarix.xiaomei.entity.Banner;
import com.lorlarix.xiaomei.entity.Course;
import com.lorlarix.xiaomei.entity.EarnChart;
import com.lorlarix.xiaomei.entity.EarnData;
import com.lorlarix.xiaomei.entity.EarnXiaoGuo;
import com.lorlarix.xiaomei.entity.GoodInfo;
import com.lorlarix.xiaomei.entity.Group;
import com.lorlarix.xiaomei.entity.Label;
import com.lorlarix.xiaomei.entity.Message;
import com.lorlarix.xiaomei.entity.Order;
import com.lorlarix.xiaomei.entity.PageData;
import com.lorlarix.xiaomei.entity.Question;
import com.lorlarix.xiaomei.entity.ScoreGood;
import com.lorlarix.xiaomei.entity.SignData;
import com.lorlarix.xiaomei.entity.StrategyShare;
import com.lorlarix.xiaomei.entity.SysLevel;
import com.lorlarix.xiaomei.entity.Transfer;
import com.lorlarix.xiaomei.entity.UserInfo;
import com.lorlarix.xiaomei.entity.WithdrawRecord;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 自动获取access_token
     */
    @GET
    Flowable<JSONObject> getAccessToken(@Url String url);

    /**
     * 获取更新信息
     */
    @GET
    Flowable<JSONObject> updateApp(@Url String url);

    //-----------------------------------------------微信

    /**
     * 获取微信用户信息
     */
    @GET
    Flowable<JSONObject> getWxUserInfo(@Url String url);

    //-----------------------------------------------淘宝

    /**
     * 淘客口令/网站/话转链接
     */
    @GET
    Flowable<JSONObject> taobaoDetail(@Url String url);

    //-----------------------------------------------小魅

    /**
     * 交易统计信息
     */
    @GET("api/order/getSettleOrderCommissionData")
    Flowable<ResultData<JSONObject>> getOrderCommissionData();

    /**
     * The type value is sent as a query string. For example, type 1 requests
     * api/order/getDayComfeeList?type=1, and the response carries a list of EarnData records.
     */
    @GET("api/order/getDayComfeeList")
    Flowable<ResultData<List<EarnData>>> getDayComfeeList(@Query("type") int type);

    /**
     * Takes the same type query parameter as getDayComfeeList, but yields a single EarnXiaoGuo
     * object instead of a list.
     */
    @GET("api/order/getXiaoguoData")
    Flowable<ResultData<EarnXiaoGuo>> getXiaoGuo(@Query("type") int type);

    /**
     * Sends no parameters. The only per-user input in the request is the Authorization header
     * added by the client.
     */
    @GET("api/order/charts")
    Flowable<ResultData<EarnChart>> getCharts();

    //获取随机可用的微信号
    @GET("api/common/getRandWxAccount")
    Flowable<ResultData<JSONObject>> getRandWxAccount();

    //获取客服电话
    @GET("api/common/getPhone")
    Flowable<ResultData<JSONObject>> getPhone();

    //商业合作
    @POST("api/common/getBusinessCooperationContent")
    Flowable<ResultData<String>> getBusiness();

    //获取关于我们
    @GET("api/common/getAbout")
    Flowable<ResultData<AboutUs>> getAbout();

    //系统通知列表
    @GET("api/other/noticeList")
    Flowable<ResultData<List<Message>>> noticeList();

    //消息设置为已读
    @FormUrlEncoded
    @POST(" api/other/setNoticeReaded")
    Flowable<ResultData> setNoticeReaded(@Field("id") long id);

    //提交意见反馈
    @FormUrlEncoded
    @POST("api/other/setSuggestion")
    Flowable<ResultData> setSuggestion(@Field("content") String content);

    //知识分享
    @GET("api/other/queryKnowledgeList")
    Flowable<ResultData<PageData<StrategyShare>>> queryKnowledge(@Query("pn") int pn);

    //知识分享详情
    @GET("api/other/queryKnowledgeById")
    Flowable<ResultData<StrategyShare>> queryKnowledgeById(@Query("id") int id);

    //常见问题
    @POST("api/common/getQuestions")
    Flowable<ResultData<PageData<Question>>> getQuestions();


    //协议
    @FormUrlEncoded
    @POST("api/common/getAgreement")
    Flowable<ResultData<String>> getAgreement(@Field("type") int type);


    //文章分享
    @FormUrlEncoded
    @POST("api/common/getMaterials")
    Flowable<ResultData<PageData<StrategyShare>>> getMaterials(@Field("pn") int pn);

    //获取轮播图
    @FormUrlEncoded
    @POST("api/common/getBanners")
    Flowable<ResultData<List<Banner>>> getBanners(@Field("location") int location, @Field("type") int type);

    /**
     * Posts the platform as a form field, so platform 2 sends the body platform=2, and receives a
     * Label list wrapped in ResultData.
     */
    @FormUrlEncoded
    @POST("api/common/getLabel")
    Flowable<ResultData<List<Label>>> getLabel(@Field("platform") int platform);

    /**
     * Fetches one Course, with the id posted as a form field. getCourses below returns a Course
     * list and takes no parameters.
     */
    @FormUrlEncoded
    @POST("api/common/getCourse")
    Flowable<ResultData<Course>> getCourse(@Field("id") int id);

    @POST("api/common/getCourses")
    Flowable<ResultData<List<Course>>> getCourses();


    //获取领券链接
    @FormUrlEncoded
    @POST("api/item/tbtransfer")
    Flowable<ResultData<Transfer>> tbtransfer(@Field("sku") String sku);

    //获取领券链接
    @FormUrlEncoded
    @POST("api/item/transfer")
    Flowable<ResultData<Transfer>> transfer(@Field("shop") int shop, @Field("type") int type, @Field("sku") String sku);

    //获取商品列表
    @FormUrlEncoded
    @POST("api/item/getItems")
    Flowable<ResultData<PageData<GoodInfo>>> getItems(@Field("pn") int pn, @Field("shop") String shop, @Field("commissionType") int commissionType);


    //搜索商品列表
    @FormUrlEncoded
    @POST("api/item/getSearchItemList")
    Flowable<ResultData<PageData<GoodInfo>>> getSearchItemList(@Field("pn") int pn, @Field("shop") String shop, @Field("key") String key, @Field("sort") String sort, @Field("sortType") String sortType, @Field("isCoupon") int isCoupon);


    //获取商品详情
    @FormUrlEncoded
    @POST("api/item/getItemBySKU")
    Flowable<ResultData<GoodInfo>> getItemBySKU(@Field("sku") String sku,@Field("openid") String openid);


    //获取领券链接
    @FormUrlEncoded
    @POST("api/item/transfer")
    Flowable<ResultData<Transfer>> transferWenan(@Field("wenan") String wenan);


    /**
     * Some callers rename fields on the wire: orderLis sends orderNo as "key" and qcly as
     * "type". transfer and transferWenan share one path but send different field sets.
     */
    @GET("api/user/signList")
    Flowable<ResultData<SignData>> signList();

    /**
     * Sits under sys/ rather than api/. It posts the message as one form field and returns the
     * converted body directly as a String, without the ResultData envelope the app endpoints use.
     */
    @FormUrlEncoded
    @POST("sys/setWechatMessage")
    Flowable<String> setWechatMessage(@Field("message") String message);

    //签到
    @GET("api/user/sign")
    Flowable<ResultData> sign();

    //比赛列表
    @GET("api/other/actionList")
    Flowable<ResultData<List<Action>>> actionList();


    /**
     * 上传文件
     */
    @Multipart
    @POST("api/other/uploadFile")
    Flowable<ResultData> uploadFile(@Part MultipartBody.Part file);

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/sendSmsCode")
    Flowable<ResultData> sendSmsCode(@Field("phone") String phone);

    /**
     * 验证码登录
     */
    @FormUrlEncoded
    @POST("api/loginWithSmsCode")
    Flowable<ResultData<JSONObject>> loginWithSmsCode(@Field("platform") int platform, @Field("userinfo") String userinfo, @Field("smscode") String smscode, @Field("code") String code, @Field("username") String username);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/userAuth")
    Flowable<ResultData<JSONObject>> userAuth(@Field("platform") int platform, @Field("userinfo") String userinfo);

    /**
     * 获取用户信息
     */
    @GET("api/user/userinfo")
    Flowable<ResultData> userinfo();


    /**
     * 我的钱包
     */
    @GET("api/user/userWallet")
    Flowable<ResultData<SysLevel>> userWallet();

    /**
     * 活跃值流水
     */
    @GET("api/user/scoreLogs")
    Flowable<ResultData<List<ActiveValue>>> scoreLogs(@Query("gtype") int gtype, @Query("pn") int pn, @Query("type") int type);


    /**
     * 钱包流水
     */
    @GET("api/user/userWalletDetails")
    Flowable<ResultData<List<ActiveValue>>> userWalletDetails(@Query("pn") int pn);

    /**
     * 用户加盟列表
     */
    @GET("api/user/userVips")
    Flowable<ResultData<List<SysLevel>>> userVips();


    /**
     * 我的团队
     */
    @GET("api/user/myteam")
    Flowable<ResultData<List<UserInfo>>> myteam(@Query("pn") int pn);

    /**
     * 更新微信信息
     */
    @FormUrlEncoded
    @POST("api/updateWxInfo")
    Flowable<ResultData> updateWxInfo(@Field("platform") int platform, @Field("userinfo") String userinfo);


    /**
     * 提交比赛信息
     */
    @Multipart
    @POST("api/user/submitVeirfy")
    Flowable<ResultData> submitVeirfy(@Part MultipartBody.Part file, @Query("gtype") String gtype, @Part("id") long id);

    /**
     * 提交实名信息
     */
    @FormUrlEncoded
    @POST("api/user/submitIdNumberInfo")
    Flowable<ResultData> submitIdNumberInfo(@Field("realname") String realname, @Field("idnumber") String idnumber);


    /**
     * A POST with no fields, like createGroup below. The result arrives as a ResultData holding a
     * Group list.
     */
    @POST("api/user/groupList")
    Flowable<ResultData<List<Group>>> groupList();


    /**
     * Uses raw ResultData with no type argument, so no payload type is given to the converter for
     * the response.
     */
    @POST("api/user/createGroup")
    Flowable<ResultData> createGroup();

    /**
     * 申请提现
     */
    @GET("api/user/applyTixian")
    Flowable<ResultData> applyTixian(@Query("platform") int platform);


    /**
     * 活跃值兑换
     */
    @FormUrlEncoded
    @POST("api/user/scoreDuihuan")
    Flowable<ResultData> scoreDuihuan(@Field("id") long id);


    /**
     * 活跃值兑换商品列表
     */
    @POST("api/user/scoreGoods")
    Flowable<ResultData<List<ScoreGood>>> scoreGoods();


    /**
     * 微信审核
     */
    @FormUrlEncoded
    @POST("api/user/queryGroupAudit")
    Flowable<ResultData<JSONObject>> queryGroupAudit(@Field("id") String id);


    /**
     * 获取提现记录
     */
    @FormUrlEncoded
    @POST("api/user/withdrawRecords")
    Flowable<ResultData<PageData<WithdrawRecord>>> withdrawRecords(@Field("pn") int pn);

    /**
     * 订单列表
     */
    @GET("api/order/orderList")
    Flowable<ResultData<List<Order>>> orderLis(@Query("pn") int pn, @Query("key") String orderNo, @Query("type") int qcly);

    /**
     * 生成二维码
     */
    @GET("api/other/generateQrCode")
    Flowable<ResponseBody> generateQrCode(@Query("code") int code);

    /**
     * 获取微信号池
     */
    @GET("sys/getFacemarketGroupList")
    Flowable<List<String>> getWxidList();

}

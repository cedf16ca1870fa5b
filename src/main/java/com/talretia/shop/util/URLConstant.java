/*
 * Holds the shop client's addresses as string constants: a server base chosen from a system
 * property, relative operation paths for that server, two bank-card endpoints on a second
 * configurable host, and absolute page addresses in the nested H5 class. Nothing here builds
 * requests. Each relative path carries a page and its first query parameter, and many end in "&"
 * or "=" so that more parameters or a value can be appended. The two system properties are read
 * only once, when the class initializes, so setting them later has no effect on these values.
 */
package com.talretia.shop.util;

public class URLConstant
{
    /**
     * 正式
     */
    public static final String H5URL = "https://app.api.shop.example/";
    /**
     * Computed at class initialization through getUrl, so unlike H5URL it is not a compile-time
     * constant and callers read it at run time. When talretia.server is unset it equals H5URL,
     * since both use the same literal. Its trailing slash lets a relative path join by plain
     * concatenation, e.g. base + URL_LOGIN gives "<base>/Member.aspx?op=MemberLogin&".
     */
    public static final String HOST_SERVER = getUrl();
    private static final boolean DEBUG = false;

    /** The shop server's address: the system property talretia.server, else the public server. */
    private static String getUrl()
    {
        // The value is used as given, so a property without a trailing slash fuses with the paths:
        // a base ending in "api" joined with "Member.aspx?op=smscode&" gives
        // "apiMember.aspx?op=smscode&".
        return System.getProperty("talretia.server", "https://app.api.shop.example/");
    }

    // 接口
    public static final String URL_GET_VERCODE = "Member.aspx?op=smscode&";
    public static final String URL_VERUSERNAME = "Member.aspx?op=MemberActiveName&";
    public static final String URL_PHONE = "Member.aspx?op=MemberActivePhone&";
    public static final String URL_REGIS = "Member.aspx?op=MemberRegister&";
    public static final String URL_LOGIN = "Member.aspx?op=MemberLogin&";
    public static final String URL_VERTOKEN = "member.aspx?op=VerificationToken&";
    public static final String URL_REPASS = "Member.aspx?op=BackPassword&";
    // 搜索/筛选
    public static final String URL_R_GOODS_LIST = "Product.aspx?op=showrcurrencylist&";// 根据id搜索R币商品列表
    public static final String URL_GOODS_LIST = "Product.aspx?op=GetGoodList&";// 根据id搜索商品列表
    public static final String URL_GOODS_LIST_BY_KYWORD = "Product.aspx?op=GetGoodListBySearch&";// 根据关键字搜索商品列表
    public static final String URL_GOODS_COLLECT = "Product.aspx?op=GetGoodFavorite&";// 商品收藏列表
    public static final String URL_GOODS_INFO = "product.aspx?op=showgoodinfo_new&";// 商品详情
    /**
     * With no trailing "&" this path is complete as written, and any parameter added to it must
     * start with "&".
     */
    public static final String URL_HOME_INDEX = "home.aspx?op=homeapi";// 首页数据接口
    public static final String URL_HOME_RSHOP = "Product.aspx?op=showgoodRhome";// R币区
    /**
     * Ends in "key=", so the search term is appended as the value itself; nothing here escapes it,
     * so an "&" inside the term would begin a new parameter.
     */
    public static final String URL_SEARCH = "Product.aspx?op=productserchkey&key=";// 搜索
    public static final String URL_HOT_SEARCH = "Product.aspx?op=productHotserchkey";// 热搜
    public static final String URL_HOME_GOODS = "Product.aspx?op=showgoodhome";

    public static final String URL_LEVAMESS = "Member.aspx?op=MemberCounsel&";// 我的留言
    public static final String URL_LEVELMSG = "Member.aspx?op=ALLCounsel&";// 公开留言
    // 首页广告和公告
    public static final String URL_HOME_ADNOTICE = "home.aspx?op=HomeMessage";
    // 限定分类
    public static final String URL_CATEGORY_1 = "Product.aspx?op=goodtypeparent";
    public static final String URL_CATEGORY_2 = "Product.aspx?op=goodtypeandbrand&";
    public static final String URL_FILTER = "Product.aspx?op=goodSearchShow&";
    // 全部分类
    public static final String URL_SHOP_GOODS_LIST = "Product.aspx?op=GetBusinessGoodList&";// 店铺全部商品
    public static final String URL_SHOP_DETAIL = "Product.aspx?op=GetBusinessDetails&";// 店铺详情
    /**
     * Same string as URL_GOODS_LIST, so both names send the same request.
     */
    public static final String URL_CARD_GOODS_LIST = "Product.aspx?op=GetGoodList&";
    // 会员管理
    public static final String URL_MEMBERINFO = "Member.aspx?op=showmemberinfo&";// 用户信息
    public static final String UPDATEMEMBER = "Member.aspx?op=UpdateMemberMessage";// 修改用户信息
    public static final String URL_USER_AUTH = "Member.aspx?op=MemberAuthent&";// 用户信息认证
    public static final String URL_VERCONTENT = "Member.aspx?op=ShowMemberAuthent&";// 用户认证信息
    /**
     * These route-style paths end in "?" instead of carrying an op parameter, so the whole query
     * string, with no leading "&", is appended after them.
     */
    public static final String URL_ADDBANKCARD = "BankAuthent/AddBankCard?";
    public static final String URL_USER_GRAGE_AUTH = "BankAuthent/MemberAuthenticate?";// 用户提升信息认证
    public static final String UPDATA_USER_AREA = "Member.aspx?op=updatearea&"; // 修改位置
    public static final String URL_COUNTVALUE = "Member.aspx?op=LoanRule";// 提现R币倍数
    /**
     * Same string as URL_COUNTVALUE; the two constants differ only in name.
     */
    public static final String URL_FILLVALUE = "Member.aspx?op=LoanRule";// 充值R币倍数
    /**
     * Lacks the trailing "&" of URL_LEAVEL_TO_SHOP, so appended parameters must start with "&"
     * here.
     */
    public static final String URL_LEAVEL = "Member.aspx?op=Counsel";// 我要吐槽
    public static final String URL_PERSONTYPE = "Member.aspx?op=ShowMemberlevel&";// 个人会员类型
    public static final String URL_VERCOMPANY = "Member.aspx?op=BusinessAuthenCompany&";// 商家企业认证
    public static final String URL_VERPERCOM = "Member.aspx?op=ShowBusinessAuthen&";// 商家认证类型
    public static final String URL_VERPERSONAL = "Member.aspx?op=BusinessAuthenPerson&";// 商家个人认证
    public static final String URL_VERSION = "Home.aspx?op=AppUpgrade&";// 版本更新
    public static final String URL_RQCODE = "Member.aspx?op=MemberRQCode&";// 二维码
    public static final String URL_BALANCE = "Member.aspx?op=MemberGetBalance&";// 我的余额
    public static final String URL_REDNUM = "Member.aspx?op=MemberShowRed&";// 我的现金红包
    public static final String URL_BUSINUM = "Member.aspx?op=ShowBusinessFill&";// 我的商家记录券
    public static final String URL_CHARGE = "Member.aspx?op=MemberRecharge&";// 充值
    public static final String URL_Raken = "Member.aspx?op=MemberRaken&";// 提现

    /**
     * An absolute address with its own scheme and host, used whole rather than joined to
     * HOST_SERVER. Its file name holds non-ASCII characters, which standard URL syntax carries
     * only percent-encoded.
     */
    public static final String URL_FileTable = "https://app.api.shop.example/ShopH5/data/商城用户信息变更申请表.xls";
    // 添加银行卡
    public static final String URL_ADD_BANK_INFO = "Member.aspx?op=sub_bank_info";
    public static final String URL_UPLOADIMG = "Member.aspx?op=SaveImage&";// 上传头像
    public static final String URL_NICKNAME = "Member.aspx?op=UpdateMemberNicheng&";// 上传昵称
    public static final String URL_SEX = "Member.aspx?op=UpdateMemberSex&";// 上传性别
    public static final String URL_UPDTPHONE = "Member.aspx?op=UpdatePhone&";// 上传手机号
    public static final String URL_UPDATEPASS = "Member.aspx?op=UpdatePassword&";// 修改密码
    public static final String URL_UPDATEZFPASS = "Member.aspx?op=ResetPayPassword&";// 修改支付密码
    public static final String URL_INTEGRAL = "Member.aspx?op=point_loan_list&";// 积分借款
    public static final String URL_COLLECT = "Product.aspx?op=GetGoodFavoriteList&";// 商品收藏
    public static final String URL_DELCOLLECT = "Product.aspx?op=DeleteGoodFavorite&";// 删除商品收藏
    // 地址
    public static final String URL_STREET_LIST = "Member.aspx?op=showarealist&";// 商圈管理
    public static final String URL_ADDRESS = "Member.aspx?op=memberaddresslist&";
    public static final String URL_DEFADDRESS = "Member.aspx?op=memberaddressstate";// 设置默认地址
    public static final String URL_ADDADDRESS = "Member.aspx?op=memberaddressadd";// 添加地址
    // 订单及退货
    public static final String URL_INVOICEADD = "member.aspx?op=MemberInvoiceAdd&";// 申请代开发票
    // 　购物车
    public static final String URL_CAR = "GoodOrder.aspx?op=GoodCarList";// 购物车列表
    public static final String URL_CAR_COUNT = "GoodOrder.aspx?op=getgoodcarnumber&";// 购买数量
    public static final String URL_UPDATECAR = "GoodOrder.aspx?op=UpdateGoodCarNumber";// 更改数量
    public static final String URL_ADDCAR = "GoodOrder.aspx?op=GoodCar&";// 加入购物车
    public static final String URL_DELCAR = "GoodOrder.aspx?op=DeleteGoodCar&";// 删除购物车
    public static final String URL_PAY = "GoodOrder.aspx?op=AddOrder&";// 支付订单
    public static final String URL_PAY_CARD = "GoodOrder.aspx?op=AddOrder_fuwu&";// 支付商家卡
    public static final String URL_PAY_RCION = "GoodOrder.aspx?op=AddOrder_Rbi&";// R币购买
    public static final String URL_ORDERNUM = "GoodOrder.aspx?op=APPGetOrderCount&";// 订单数量
    public static final String URL_ORDER_PAY = "TalretiaPay.aspx?op=MobilePay&";
    public static final String URL_ORDERINFO = "GoodOrder.aspx?op=APPGetOrderDetail&";// 订单详情
    public static final String URL_DELORDER = "GoodOrder.aspx?op=OrderDelete&";// 删除订单
    public static final String URL_CONFIRMORDER = "GoodOrder.aspx?op=OrderReceipt&";// 确认收货

    public static final String URL_PRODUCTEVALUATE = "GoodOrder.aspx?op=ProductEvaluate";// 评论
    public static final String URL_ORDERLIST = "GoodOrder.aspx?op=APPGetOrderList&";// 订单列表选项卡
    // f用户信息合并
    public static final String URL_BANKCARD = "Member.aspx?op=ShowMemberBanklist&";// 银行卡列表
    public static final String URL_EXCHANGE_BALANCE = "Member.aspx?op=MemberRedToBalance&";// 红包转余额
    public static final String URL_CANCLE_INTEGRAL = "Member.aspx?op=point_loan_cancel&";// 取消借款
    public static final String URL_EXTRACT_NEW = "Member.aspx?op=MemberRaken_new&";// 提现
    public static final String URL_SMSCODE = "member.aspx?op=smscode&";// 获取验证码
    public static final String URL_GVBUSINUM = "Member.aspx?op=GiveBusinessFill&";// 划转商家记录券
    public static final String URL_GETWHITE = "Member.aspx?op=MemberGetWhite&";// 加入白名单借款

    // 星级申请
    public static final String URL_VIP_GRADE = "Member.aspx?op=MemberUpgrade&";
    // 银行卡接口静态变量
    /** The bank-card provider's address: the system property talretia.yeepay, else its public server. */
    public static final String YIBAO_HOST = System.getProperty("talretia.yeepay", "https://o2o.yeepay.com/");
    /**
     * Joined once at class initialization, so these endpoints keep the YIBAO_HOST value of that
     * moment. The default host ends in "/", giving "<host>/zgt-api/api/queryBindCards"; a property
     * value without the slash would fuse the host and "zgt-api". Both are absolute, not relative
     * to HOST_SERVER.
     */
    public static final String YIBAO_BANK_CARD_List = YIBAO_HOST + "zgt-api/api/queryBindCards";
    public static final String YIBAO_UNBINDCARD = YIBAO_HOST + "zgt-api/api/unbindCard";

    public static final String URL_BANK_INFO = "Member.aspx?op=ShowMemberBanklist&";// 选择银行卡。
    public static final String URL_DELETEBANKCARD = "Member.aspx?op=deleteMemberBankcode&";// 删除银行卡

    /**
     * Same string as URL_PERSONTYPE, so both names reach the same op.
     */
    public static final String URL_VIP_INFO = "Member.aspx?op=ShowMemberlevel&";// 对应等级的权限

    /**
     * Same string as URL_UPDTPHONE.
     */
    public static final String URL_UPDATEPHONE = "Member.aspx?op=UpdatePhone&";// 认证第二步验证手机号

    public static final String memberMessageCount = "member.aspx?op=memberMessageCount&";// 获取未读消息

    public static final String AppOfflinepay = "member.aspx?op=AddOfflinepay&";// 申请线下充值信息.

    public static final String URL_BUSINESSFILL = "Member.aspx?op=BusinessFillYue&";// 提取商家积分
    public static final String POSTRETURN = "GoodOrder.aspx?op=OrderReturn&";// 申请退货
    public static final String GetBusinessBank = "Business.aspx?op=GetBusinessBank&";// 获取商家银行卡列表
    public static final String GetOffinepayList = "member.aspx?op=GetOffinepayList&";// 获取线下充值账单列表
    public static final String GetOffinepayReason = "member.aspx?op=GetOffinepayReason&";// 获取线下充值驳回原因
    public static final String ResetPayInfo = "member.aspx?op=ResetPayInfo&";// 重新提交信息
    public static final String RETURN = "GoodOrder.aspx?op=GetOrderReturnList&";// 退货详情
    public static final String DELAYTIME = "GoodOrder.aspx?op=DelayedDelivery&";// 延时收货
    public static final String RETURNGOODS = "GoodOrder.aspx?op=GetOrderReturn&";// 我的退货单
    public static final String ADDOREDRETURN = "GoodOrder.aspx?op=AddOrderReturnDelivery&";// 补充物流信息
    public static final String URL_COMMENT_LIST = "Product.aspx?op=GetGoodEvaluate&";// 评论列表
    /**
     * Same op as URL_LEAVEL, but the trailing "&" lets parameters be appended directly.
     */
    public static final String URL_LEAVEL_TO_SHOP = "Member.aspx?op=Counsel&";// 我要吐槽
    public static final String URL_CITY_LIST = "Member.aspx?op=showcitylist&";// 城市列表
    public static final String URL_SURE_ORDER = "GoodOrder.aspx?op=CreateOrder&";// 确认订单
    public static final String URL_LOAN = "Member.aspx?op=MemberLoanAdd&";// 添加积分等级基金定额

    // ///////////////H5页面///////////////////////////////////
    public class H5
    {
        /**
         * 首页公告 {@link URLConstant#URL_HOME_ADNOTICE}
         */
        public static final String URL_NEWS_LIST = H5URL + "ShopH5/news_list.html";

        /**
         * 首页广告活动 {@link URLConstant#URL_HOME_INDEX}
         */
        public static final String URL_ACTIVITIES = H5URL + "action/getactiondata";// 活动

        /** <-------------------------------------我的模块H5-----------------------------------------> */
        public static final String URL_NEWS_CONTENT = H5URL + "ShopH5/news_content.html?id=";// 消息详情
        /** 提取规则 */
        public static final String URL_EXTRACT = H5URL + "ShopH5/withdrawals_help.html";
        /** 服务说明 */
        public static final String URL_SERVICEHELP = H5URL + "ShopH5/service_desc_help.html";
        /**
         * Each H5 value is a constant expression over H5URL, which is what lets this non-static
         * inner class declare static fields; the compiler copies such values into callers, so a
         * new H5URL reaches them only after they are recompiled. These pages ignore
         * talretia.server. Ones ending in "user_id=" take the user's id appended as the value.
         */
        public static final String URL_RED = H5URL + "ShopH5/red_integral_list.html?user_id=";// 现金红包列表
        public static final String URL_RECOMEND_HEPL = H5URL + "ShopH5/recommend_help.html";
        public static final String URL_BALANCEINFO = H5URL + "ShopH5/balance_list.html?user_id=";// 余额明细
        public static final String URL_SURROUND = H5URL + "ShopH5/nearby.html";
        public static final String URL_LEAVER_MESSAGE = H5URL + "ShopH5/leave_msg.html?user_id=";
        public static final String URL_BALANCE_HELP = H5URL + "ShopH5/balance_help.html";
        public static final String URL_FILLLIBRARY_HELP = H5URL + "ShopH5/fill_library_help.html";// 如何提取商家券
        public static final String URL_AUTH_HELP = H5URL + "ShopH5/seller_auth_help.html";// 商家认证帮助
        public static final String URL_KUINFO_HEPL = H5URL + "ShopH5/stock_list.html?user_id=";// 我的股份
        public static final String URL_RECOMMEND = H5URL + "ShopH5/recommend_list.html?user_id=";// 推荐人和被推荐人列表
        /**
         * Shares its name with the outer server op URL_RQCODE; inside H5 the simple name means
         * this page, so the server op must be written URLConstant.URL_RQCODE. URL_REGIS,
         * URL_COLLECT and URL_GOODS_INFO are shadowed in the same way.
         */
        public static final String URL_RQCODE = H5URL + "ShopH5/my_code.html?user_id=";// 推荐我的二维码
        public static final String URL_R_ICON_DETAIL = H5URL + "ShopH5/Rcoin.html?user_id=";// R币明细
        public static final String URL_WHITE = H5URL + "ShopH5/white_integral_list.html?user_id=";// 白积分
        public static final String URL_YIJIFEN = H5URL + "ShopH5/integral_credit_notice.html";// 易积分须知
        public static final String URL_LOAN_HELP = H5URL + "ShopH5/integral_credit_help.html";// 借款帮助
        public static final String URL_REGIS = H5URL + "ShopH5/register_notice.html";// 注册协议
        /**
         * Absolute and not built on H5URL, so it stays the same whatever base the other pages use.
         */
        public static final String URL_TICKET = "http://m.ly.com/uniontrain/webapp/train/index.html?platform=web&spm0=10004.2000.18024458.726.6.2.1";// 买票
        public static final String URL_VIP_UPDATE_HELP = H5URL + "ShopH5/upgrade_help.html";// 前往商城VIP
        public static final String REGISTER = H5URL + "ShopH5/register.html";
        public static final String URL_SYSTEM_MSG = H5URL + "ShopH5/system_msg.html";
        public static final String URL_ORDER_MESSAGE = H5URL + "ShopH5/order_msg.html?user_id=";
        /**
         * The order's id is appended after "order_id=", as user ids are for the pages above.
         */
        public static final String URL_LOGISTICS = H5URL + "ShopH5/tracking.html?order_id=";
        public static final String URL_INVOICE = H5URL + "ShopH5/invoice.html?user_id=";
        public static final String URL_INTEGRALLOAN = H5URL + "ShopH5/integral_credit_list.html?user_id=";
        public static final String URL_COLLECT = H5URL + "ShopH5/my_like.html?user_id=";
        public static final String aboutUs = H5URL + "ShopH5/about_us.html";
        /**
         * Takes a good's id after "good_id=", while the outer URL_GOODS_INFO is the server op for
         * the same details.
         */
        public static final String URL_GOODS_INFO = H5URL + "ShopH5/detail_content.html?good_id=";

    }
}

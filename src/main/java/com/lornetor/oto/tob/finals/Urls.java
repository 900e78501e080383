/*
 * Builds every server address from HOST, which is read once from the tob.server system property
 * when the class initialises; setting the property after Urls is first used changes nothing.
 * Because HOST is not a compile-time constant, none of these Strings is inlined into other
 * classes, and each one is evaluated here at class load. The rule that a path is the constant's
 * name in lower case is kept only by hand, so renaming a constant leaves its path unchanged, and
 * editing a string changes what the server sees.
 */
package com.lornetor.oto.tob.finals;

/**
 * 服务器地址: every address the app calls, built from one base, the system property "tob.server"
 * (default http://localhost:18080/), so tests and the start runner reach the local stand-in
 * server. JSON calls are at HOST + "api/" + the constant's name in lower case, pages at
 * HOST + "web/" + the name in lower case; a page the code completes with a query keeps the ending
 * it needs ("?id=", "?" ...).
 */
public class Urls {

	// 服务器根地址
	public static final String HOST = System.getProperty("tob.server", "http://localhost:18080/");

	// 请求头SystemSign的签名盐 (no real key exists; a local value)
	public static final String REQUEST_HEADER_KEY = "tob-local-header-key";
	// 极光推送别名前缀
	public static final String JPUSH_KEY = "tob_";
	// 主机，不带末尾的"/"：凑单页传回的相对地址以"/"开头
	public static final String OTHER_HOST = HOST.endsWith("/") ? HOST.substring(0, HOST.length() - 1) : HOST;

	/* ---------------- 网页 ---------------- */
	// 选规格，后接 "/"+类目id+"?uid="…
	public static final String SELECT_SKU = HOST + "web/select_sku";
	// 商品详情，后接推广id+"&source=2"
	public static final String GOOD_DETAIL_WEB = HOST + "web/good_detail_web?promotion_id=";
	// 商品评价，后接推广id+"&source=2"
	public static final String GOOD_COMMENT_WEB = HOST + "web/good_comment_web?promotion_id=";
	// 订单详情，后接订单id
	public static final String ORDER_DETAIL_WEB = HOST + "web/order_detail_web?orderId=";
	// 填写物流单号，后接 "UserId="…
	public static final String WEB_INPUTTRANSPORTNUM_V3_6 = HOST + "web/web_inputtransportnum_v3_6?";
	// 购物车，后接 "?uid="…
	public static final String SHOPPINGCART_LIST = HOST + "web/shoppingcart_list";
	// 订单详情，后接订单id
	public static final String URL_ORDERDETAIL_V3_2 = HOST + "web/url_orderdetail_v3_2?orderId=";
	// 进货商城，后接 "?user_id="…
	public static final String PURCHASINGGOODS_V3_4 = HOST + "web/purchasinggoods_v3_4";
	// 决策分析列表，后接 "user_id="
	public static final String ANALYSISLIST = HOST + "web/analysislist?";
	// 选择配送区域
	public static final String SELECTADDRESSLOCATION = HOST + "web/selectaddresslocation";
	// 销售明细，后接用户id
	public static final String ANALYSISDETAIL = HOST + "web/analysisdetail?user_id=";
	// 选择商品记账，后接 "?user_id="
	public static final String CHOICE_GOOD_URL = HOST + "web/choice_good_url";
	// 收货入库，后接 "pro_id="…
	public static final String RECEIVE_STORAGE = HOST + "web/receive_storage?";
	// 库存调整，后接 "pro_id="…
	public static final String EXCEPTION_RECEIVE_STORAGE = HOST + "web/exception_receive_storage?";
	// 我的二维码，后接用户id+"&userpic="
	public static final String WEB_DIMENSIONCODE_V3_6 = HOST + "web/web_dimensioncode_v3_6?UserId=";
	// 搜索商品页，后接 "?user_id="…
	public static final String API_POST_SEARCH = HOST + "web/api_post_search";
	// 对账结算列表，后接用户id
	public static final String ACCOUNTSETTLEMENT = HOST + "web/accountsettlement?user_id=";
	// 支付页，后接 "?orderId="…
	public static final String PAY_URL = HOST + "web/pay_url";
	// 关于我们，后接 "V"+版本名
	public static final String ABOUTAS = HOST + "web/aboutas?ver=";
	// 对账筛选，后接用户id
	public static final String RECONCILIATIONFILTER = HOST + "web/reconciliationfilter?user_id=";
	// 新增运费方案，后接 "?user_id="
	public static final String YUNFEI_ADDS = HOST + "web/yunfei_adds";
	// 卡收支明细，后接用户id+"&AccountType="…
	public static final String URL_BALANCEPAYMENTDETAIL_V3_2 = HOST + "web/url_balancepaymentdetail_v3_2?UserId=";
	// 活动详情，后接推广id+"&userType="
	public static final String URL_PROEFFECTDETAIL_V3_1 = HOST + "web/url_proeffectdetail_v3_1?promotionId=";
	// 运费方案列表，后接 "?user_id="…"&From="…"&ShipmentId="…
	public static final String YUNFEI_SETTINGS = HOST + "web/yunfei_settings";
	// 邀请商户加入，后接邀请人id
	public static final String INVITE_JOIN = HOST + "web/invite_join?user_id=";

	/* ---------------- 接口 ---------------- */
	public static final String GET_PRODUCTS_CATEGORY = HOST + "api/get_products_category";
	/**
	 * Every API constant is HOST, then api/, then a path with no query string, so callers send
	 * their parameters in the request body rather than appending to the address.
	 */
	public static final String ADD_NEW_PRODUCTS = HOST + "api/add_new_products";
	public static final String EDIT_PRODUCTS = HOST + "api/edit_products";
	/**
	 * Resolves to HOST followed by api/delete_product_by_proid; any id goes in the body, not the
	 * address.
	 */
	public static final String DELETE_PRODUCT_BY_PROID = HOST + "api/delete_product_by_proid";
	/**
	 * Contants.zipPath is documented as the local folder for zips packed before upload; nothing in
	 * this class connects that folder to this path.
	 */
	public static final String UPLOAD_ZIP_FILE = HOST + "api/upload_zip_file";
	public static final String GET_BASEINFO_BY_PROID = HOST + "api/get_baseinfo_by_proid";
	public static final String GET_MY_PRODUCTS = HOST + "api/get_my_products";
	public static final String GET_MY_SELECT_GOODS = HOST + "api/get_my_select_goods";
	public static final String GET_GOODINFO_BY_BARCODE = HOST + "api/get_goodinfo_by_barcode";
	public static final String GET_BRANDID_BY_CATID = HOST + "api/get_brandid_by_catid";
	/**
	 * LOGIN and API_LOGIN_V3_1 are two separate paths, login and api_login_v3_1; the version
	 * suffix is part of the path string itself.
	 */
	public static final String LOGIN = HOST + "api/login";
	public static final String API_LOGIN_V3_1 = HOST + "api/api_login_v3_1";
	public static final String API_RETRIEVEPWD_V3_1 = HOST + "api/api_retrievepwd_v3_1";
	public static final String SEND_CODE_FORGET = HOST + "api/send_code_forget";
	public static final String API_CHECKFORGETPWD_V3_1 = HOST + "api/api_checkforgetpwd_v3_1";
	/**
	 * The path is getgooddetail, with no separator between words, exactly as the lower-cased name
	 * gives it.
	 */
	public static final String GETGOODDETAIL = HOST + "api/getgooddetail";
	public static final String DEFAULT_ADDRESS = HOST + "api/default_address";
	public static final String API_GET_LIMITCOUNT = HOST + "api/api_get_limitcount";
	public static final String ADD_SHOPPINGCART = HOST + "api/add_shoppingcart";
	public static final String VALIDATE_CAN_BUY = HOST + "api/validate_can_buy";
	public static final String API_POST_PROMOTION = HOST + "api/api_post_promotion";
	public static final String GETGOODS_IDENTIFICATION = HOST + "api/getgoods_identification";
	public static final String GETGOODS = HOST + "api/getgoods";
	public static final String NEW_SHOUHUO_LIST = HOST + "api/new_shouhuo_list";
	public static final String CANCEL_ORDER = HOST + "api/cancel_order";
	public static final String CONFIRM_ORDER_RECEIVED = HOST + "api/confirm_order_received";
	/**
	 * Paths carrying a v3_3, v3_2, v3_4 or v3_6 suffix are distinct from unsuffixed paths with
	 * similar words; the suffix must match the server's route exactly.
	 */
	public static final String API_ERPAOCAR_ORDER_V3_3 = HOST + "api/api_erpaocar_order_v3_3";
	public static final String API_CREATE_ORDER = HOST + "api/api_create_order";
	public static final String GET_WULIU_LIST = HOST + "api/get_wuliu_list";
	public static final String GO_SEND_PACKAGE = HOST + "api/go_send_package";
	public static final String COMMIT_ORDER = HOST + "api/commit_order";
	public static final String API_ERPAOCAR_PAYRESULT_V3_3 = HOST + "api/api_erpaocar_payresult_v3_3";
	public static final String GET_ALL_PROVIDER = HOST + "api/get_all_provider";
	public static final String UPDATE_MOREN_ADDRESS = HOST + "api/update_moren_address";
	public static final String DELETE_ADDRESS = HOST + "api/delete_address";
	public static final String GET_INDUSTRY_LIST = HOST + "api/get_industry_list";
	public static final String DEL_CHANNEL = HOST + "api/del_channel";
	public static final String DEL_ACTIVITY = HOST + "api/del_activity";
	/**
	 * Resolves to HOST followed by api/home_info.
	 */
	public static final String HOME_INFO = HOST + "api/home_info";
	public static final String GETAUTHINFO = HOST + "api/getauthinfo";
	public static final String API_POST_CHECKUSERSIGN = HOST + "api/api_post_checkusersign";
	public static final String GET_SHOPPINGCART_COUNT = HOST + "api/get_shoppingcart_count";
	public static final String HOME_VIEWPAGER = HOST + "api/home_viewpager";
	public static final String GET_INFO_BY_ID = HOST + "api/get_info_by_id";
	public static final String SALES_ACCOUNT = HOST + "api/sales_account";
	public static final String STOP_PROMOTION = HOST + "api/stop_promotion";
	public static final String GETGOODINFO_BY_SCAN = HOST + "api/getgoodinfo_by_scan";
	public static final String GET_ORDER_LIST = HOST + "api/get_order_list";
	public static final String GET_MYCARD_LIST = HOST + "api/get_mycard_list";
	public static final String GETADDRESSLIST = HOST + "api/getaddresslist";
	public static final String UPDATE_ADDRESS = HOST + "api/update_address";
	public static final String CREAT_NEW_ADDRESS = HOST + "api/creat_new_address";
	public static final String GET_SKU_BY_CATEGORY = HOST + "api/get_sku_by_category";
	/**
	 * CHECK_VERSION_UPDATE and API_APP_VERSION are different paths, check_version_update and
	 * api_app_version; both are defined in this class.
	 */
	public static final String CHECK_VERSION_UPDATE = HOST + "api/check_version_update";
	public static final String LOGIN_OFF = HOST + "api/login_off";
	public static final String API_MOREPRODUCT_V3_6 = HOST + "api/api_moreproduct_v3_6";
	public static final String API_GETPROJECTDETAIL_V3_6 = HOST + "api/api_getprojectdetail_v3_6";
	public static final String API_APPLYEDAGENT_V3_6 = HOST + "api/api_applyedagent_v3_6";
	public static final String API_SAVEAPPLY_V3_6 = HOST + "api/api_saveapply_v3_6";
	public static final String API_POST_GETMYALLIESFROMLEVEL = HOST + "api/api_post_getmyalliesfromlevel";
	public static final String GET_CHANNEL_INFO = HOST + "api/get_channel_info";
	public static final String IDENTITY_AUTH = HOST + "api/identity_auth";
	public static final String MODIFY_IDENTITY_AUTH = HOST + "api/modify_identity_auth";
	public static final String GET_INDETITY_TYPE_LIST = HOST + "api/get_indetity_type_list";
	public static final String GET_ENTLICENSE_LIST = HOST + "api/get_entlicense_list";
	public static final String IS_PROVIDER_TYPE_EXIST = HOST + "api/is_provider_type_exist";
	/**
	 * Resolves to HOST followed by api/upload_one_picture; any file content goes in the request
	 * body.
	 */
	public static final String UPLOAD_ONE_PICTURE = HOST + "api/upload_one_picture";
	public static final String ASK_FOR_WITHDRAW_CASH = HOST + "api/ask_for_withdraw_cash";
	public static final String GETACCOUNT = HOST + "api/getaccount";
	public static final String NEXT_UPDATE_USER_NUMBER = HOST + "api/next_update_user_number";
	public static final String GETSMSCODE_UPDATE_USER_NUMBER = HOST + "api/getsmscode_update_user_number";
	public static final String SUBMIT_UPDATE_USER_NUMBER = HOST + "api/submit_update_user_number";
	/**
	 * The path keeps the name's spelling, gwt_invite_list.
	 */
	public static final String GWT_INVITE_LIST = HOST + "api/gwt_invite_list";
	public static final String FIX_USER_INFO = HOST + "api/fix_user_info";
	public static final String API_POST_GETWITHDRAWALSCOMMISSIONLIST = HOST + "api/api_post_getwithdrawalscommissionlist";
	public static final String API_FEEDBACKLIST_V3_2 = HOST + "api/api_feedbacklist_v3_2";
	public static final String API_FEEDBACKCREATE_V3_2 = HOST + "api/api_feedbackcreate_v3_2";
	public static final String GETACCOUNT_DETAIL_WITHDRAWS = HOST + "api/getaccount_detail_withdraws";
	public static final String FIX_HEAD_IMG = HOST + "api/fix_head_img";
	public static final String API_POST_REFERRERSETTLEMENT = HOST + "api/api_post_referrersettlement";
	public static final String API_POST_GETCOMMISSIONACCOUNT = HOST + "api/api_post_getcommissionaccount";
	/**
	 * The longest path here is still only the lower-cased name:
	 * api_post_commissiontransfertocombinedcard.
	 */
	public static final String API_POST_COMMISSIONTRANSFERTOCOMBINEDCARD = HOST + "api/api_post_commissiontransfertocombinedcard";
	public static final String API_USER_AUTH_SUBMIT_V3_3 = HOST + "api/api_user_auth_submit_v3_3";
	public static final String API_USER_AUTHINFORMATION_V3_3 = HOST + "api/api_user_authinformation_v3_3";
	public static final String CHANNEL_LIST_TYPE = HOST + "api/channel_list_type";
	public static final String API_POST_APPLYWITHDRAWALSCOMMISSION = HOST + "api/api_post_applywithdrawalscommission";
	public static final String ADD_CARD_BANK = HOST + "api/add_card_bank";
	public static final String BANK_LIST = HOST + "api/bank_list";
	public static final String API_JOINTCARDS_V3_2 = HOST + "api/api_jointcards_v3_2";
	public static final String API_ERPAOCARD_RECHARGE_DEFAULTMONEY_V3_2 = HOST + "api/api_erpaocard_recharge_defaultmoney_v3_2";
	public static final String API_ERPAOCARD_RECHARGE_V3_2 = HOST + "api/api_erpaocard_recharge_v3_2";
	public static final String API_SPECIALCARDS_V3_2 = HOST + "api/api_specialcards_v3_2";
	public static final String API_POST_GETMYALLIES = HOST + "api/api_post_getmyallies";
	/**
	 * FahuoFragment posts here with provider_id, user_id, offset and limit as form fields and
	 * reads status, stdclass.total and a list from the reply.
	 */
	public static final String GET_SEND_PACKAGE_LIST = HOST + "api/get_send_package_list";
	public static final String DELETE_USER_BANKCARD = HOST + "api/delete_user_bankcard";
	public static final String SET_DEFAULT_BANKCARD = HOST + "api/set_default_bankcard";
	public static final String GET_CHANNEL_ORDER = HOST + "api/get_channel_order";
	public static final String GETCHANNELINFO_BY_USERINFO = HOST + "api/getchannelinfo_by_userinfo";
	/**
	 * Add_CHANNEL is the one mixed-case name; lower-cased it still gives add_channel, which
	 * matches its string.
	 */
	public static final String Add_CHANNEL = HOST + "api/add_channel";
	public static final String PROMOTION_AREA = HOST + "api/promotion_area";
	public static final String API_PROMOTION_AREAS = HOST + "api/api_promotion_areas";
	/**
	 * Resolves to HOST followed by api/api_app_version; the doubled api comes from the name
	 * itself, which already starts with API_.
	 */
	public static final String API_APP_VERSION = HOST + "api/api_app_version";
	public static final String GET_SKU_BY_PROID = HOST + "api/get_sku_by_proid";
	public static final String API_PROMOTION_ISPROMOTION = HOST + "api/api_promotion_ispromotion";
	public static final String PROMOTION_BYID_DETAIL = HOST + "api/promotion_byid_detail";
	public static final String PUBLISH_PRODUCT_PROMOTION = HOST + "api/publish_product_promotion";
	public static final String EDIT_PRODUCT_PROMOTION = HOST + "api/edit_product_promotion";
	public static final String ISEXIST_YUNFEI_MOREN = HOST + "api/isexist_yunfei_moren";
	public static final String API_PROMOTION_PUBLISH_V3_4 = HOST + "api/api_promotion_publish_v3_4";
	/**
	 * The last of the numbered API constants; like the rest, it is fixed when Urls initialises.
	 */
	public static final String API_PROMOTION_OBJECTS_V3_4 = HOST + "api/api_promotion_objects_v3_4";
	// 注册：用户名、手机号、短信验证码、密码
	public static final String API_REGISTER_V3_1 = HOST + "api/api_register_v3_1";
	// 我的收货地址列表
	public static final String MY_ADDRESS_LIST = HOST + "api/my_address_list";
}

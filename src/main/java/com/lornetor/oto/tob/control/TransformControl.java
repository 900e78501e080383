/*
 * Converts server JSON responses into the app's bean objects. Whole objects are mapped with one
 * shared Gson instance, and other fields are copied one key at a time with org.json. Most helpers
 * expect an envelope whose "stdclass" object holds a "list" value, which may be an array or an
 * object; a few read a top-level "data" key instead. Small accessors such as getStdclassJson,
 * getListJsonArray, getListObject and getDataJsonArray pull out those parts, returning null when a
 * key is absent, and the list builders pass each element to a per-item converter. Numeric fields
 * that arrive as text go through getInt and getFloat, and most methods let parse errors escape
 * through throws Exception.
 */
package com.lornetor.oto.tob.control;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lornetor.oto.tob.bean.AccountDetail;
import com.lornetor.oto.tob.bean.AddressBean;
import com.lornetor.oto.tob.bean.AreaBean;
import com.lornetor.oto.tob.bean.AuthInfo;
import com.lornetor.oto.tob.bean.BankBean;
import com.lornetor.oto.tob.bean.BrankListBean;
import com.lornetor.oto.tob.bean.CategoryOneBean;
import com.lornetor.oto.tob.bean.ChannelInfo;
import com.lornetor.oto.tob.bean.ChannelOrderInfo;
import com.lornetor.oto.tob.bean.ChooseBrandBean;
import com.lornetor.oto.tob.bean.GoodBean;
import com.lornetor.oto.tob.bean.InviteProviderInfo;
import com.lornetor.oto.tob.bean.PhotoPathBean;
import com.lornetor.oto.tob.bean.PromotionAddress;
import com.lornetor.oto.tob.bean.PromotionArea;
import com.lornetor.oto.tob.bean.PromotionDetail;
import com.lornetor.oto.tob.bean.PromotionObjectModel;
import com.lornetor.oto.tob.bean.ProviderGoods;
import com.lornetor.oto.tob.bean.ProvinceBean;
import com.lornetor.oto.tob.bean.SalePropValues;
import com.lornetor.oto.tob.bean.SkuInfo;
import com.lornetor.oto.tob.bean.SkuSpecs;
import com.lornetor.oto.tob.bean.UserInfo;
import com.lornetor.oto.tob.model.DateModel;
import com.lornetor.oto.tob.model.StringModel;
import com.lornetor.oto.tob.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static converters; the single field is the shared Gson, so callers never create an
 * instance.
 */
public class TransformControl {
	/**
	 * Gson instances are thread-safe, so this one instance can serve every method here, including
	 * concurrent calls.
	 */
	private static Gson gson = new Gson();
	/**
	 * Maps a whole JSON document onto cls. Every exception is swallowed, so the result is null
	 * when parsing fails.
	 */
	public static <T> T getBean(String json,Class<T> cls){
		T t = null;
		try {
			t = gson.fromJson(json, cls);
		} catch (Exception e) {
		}
		return t;
	}
	
	
	/**
	 * Builds a typed list from a top-level JSON array, converting one element at a time so cls
	 * does not need a TypeToken.
	 */
	public static <T> List<T> getList(String json ,Class<T> cls){
		List<T> list = new ArrayList<T>();
		try {
			JsonArray array = gson.fromJson(json, JsonArray.class);
			// parsed stays separate from list until the loop ends. If any element fails, the catch
			// leaves list as the empty list created above, so a partial result is never returned.
			List<T> parsed = array == null ? null : new ArrayList<T>();
			// When Gson yields no array, parsed is null, the loop is skipped and null is assigned
			// to list.
			for (int i = 0; array != null && i < array.size(); i++) {
				parsed.add(gson.fromJson(array.get(i), cls));
			}
			list = parsed;
		} catch (Exception e) {
		}
		return list;
	}
	
	
	/**
	 * Overload of getList that is fixed to AddressBean.
	 */
	public static ArrayList<AddressBean> getList(String json){
		ArrayList<AddressBean> list = new ArrayList<AddressBean>();
		try {
			// The anonymous TypeToken subclass keeps the element type AddressBean, which erasure
			// would otherwise drop, so Gson builds AddressBean elements. Gson's default List
			// implementation is ArrayList, which lets the result fit the declared ArrayList type.
			list = gson.fromJson(json, new TypeToken<List<AddressBean>>(){}.getType());
		} catch (Exception e) {
		}
		return list;
	}
	
	/**
	 * Unlike getList, there is no try here, so a malformed document raises Gson's exception to the
	 * caller.
	 */
	public static ArrayList<ChooseBrandBean> getBrandlist(String json){
		ArrayList<ChooseBrandBean> list = new ArrayList<ChooseBrandBean>();
		list =gson.fromJson(json, new TypeToken<List<ChooseBrandBean>>(){}.getType());
		return list;
	}
	
	/**
	 * Returns the raw text of stdclass.list, whatever its JSON type, because org.json's getString
	 * turns any value into its string form. The result is null when stdclass is absent or when
	 * parsing throws; the error is printed and not rethrown.
	 */
	public static String getListjson(String json){
		JSONObject jsonobject;
		String listjson = null;
		try {
			jsonobject = new JSONObject(json);
			if (jsonobject.has("stdclass")) {
				listjson = jsonobject.getJSONObject("stdclass").getString("list");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return listjson;
	}
	/**
	 * Same lookup as getListjson, but it takes a parsed object, returns "" instead of null when
	 * stdclass is absent, and lets JSONException escape, for example when stdclass exists but has
	 * no "list".
	 */
	public static String getListJson(JSONObject jsonObject) throws Exception{
		String listjson = "";
		if(jsonObject.has("stdclass")){
			listjson = jsonObject.getJSONObject("stdclass").getString("list");
		}
		return listjson;
	}
	
	/**
	 * Returns null only when the key is absent. A "stdclass" value that is not an object makes
	 * getJSONObject throw.
	 */
	public static JSONObject getStdclassJson(JSONObject jsonObject)throws Exception{
		if (jsonObject.has("stdclass")) {
			return jsonObject.getJSONObject("stdclass");
		}
		return null;
	}
	
	/**
	 * Null when stdclass or its "list" key is missing. getStdclassJson is evaluated again for each
	 * check, so each call walks the object up to three times.
	 */
	public static JSONArray getListJsonArray(JSONObject jsonObject)throws Exception{
		return getStdclassJson(jsonObject)==null?null:getStdclassJson(jsonObject).has("list")?getStdclassJson(jsonObject).getJSONArray("list"):null;
	}
	
	/**
	 * Reads "data" at the top level of the response, not inside stdclass. It returns null for a
	 * null input or a missing key, and throws if "data" is not an array.
	 */
	public static JSONArray getDataJsonArray(JSONObject jsonObject)throws Exception{
		return jsonObject ==null?null:jsonObject.has("data")?jsonObject.getJSONArray("data"):null;
	}
	/**
	 * Object counterpart of getDataJsonArray, with the same null rules.
	 */
	public static JSONObject getDataJsonObj(JSONObject jsonObject)throws Exception{
		return jsonObject ==null?null:jsonObject.has("data")?jsonObject.getJSONObject("data"):null;
	}
	
	
	/**
	 * Builds orders from the top-level "data" array. It returns null both when the key is missing
	 * and when the array is empty, so callers get null rather than an empty list.
	 */
	public static List<ChannelOrderInfo> getChannelOrderList(JSONObject jsonObject) throws Exception{
		List<ChannelOrderInfo> channelOrderList =null;
		JSONArray orderArray;
		if(getDataJsonArray(jsonObject)!=null){
			orderArray = getDataJsonArray(jsonObject); 
			if(orderArray.length()>0){
				channelOrderList = new ArrayList<ChannelOrderInfo>();
				for (int i = 0; i < orderArray.length(); i++) {
					ChannelOrderInfo channelOrderInfo = new ChannelOrderInfo();
					JSONObject orderObject = orderArray.getJSONObject(i);
					// Each element must be a JSON object; getJSONObject throws otherwise, which
					// aborts the whole list.
					channelOrderInfo = getChannelOrderInfo(channelOrderInfo, orderObject);
					channelOrderList.add(channelOrderInfo);
				}
			}
		}
		return channelOrderList;
	}
	
	/**
	 * Fills the passed-in bean in place and returns that same bean. Keys that are absent leave the
	 * bean's fields untouched.
	 */
	public static ChannelOrderInfo getChannelOrderInfo(ChannelOrderInfo channelOrderInfo,JSONObject orderObject) throws Exception{
		if(orderObject.has("expressPrice"))
			channelOrderInfo.setExpressPrice(orderObject.getString("expressPrice"));
		if(orderObject.has("createTime"))
			channelOrderInfo.setCreateTime(orderObject.getString("createTime"));
		if(orderObject.has("price"))
			channelOrderInfo.setPrice(orderObject.getString("price"));
		if(orderObject.has("count"))
			channelOrderInfo.setCount(getInt(orderObject.getString("count")));
		if(orderObject.has("mayPayPrice"))
			channelOrderInfo.setMayPayPrice(orderObject.getString("mayPayPrice"));
		if(orderObject.has("orderPackageStatusName"))
			channelOrderInfo.setOrderPackageStatusName(orderObject.getString("orderPackageStatusName"));
		if(orderObject.has("orderPackageStatus"))
			channelOrderInfo.setOrderPackageStatus(getInt(orderObject.getString("orderPackageStatus")));
		if(orderObject.has("src"))
			channelOrderInfo.setSrc(orderObject.getString("src"));
		if(orderObject.has("orderId"))
			channelOrderInfo.setOrderId(getInt(orderObject.getString("orderId")));
		if(orderObject.has("specs"))
			channelOrderInfo.setSpecs(orderObject.getString("specs"));
		if(orderObject.has("productName"))
			channelOrderInfo.setProductName(orderObject.getString("productName"));
		return channelOrderInfo;
	}
	
	
	
	/**
	 * Reads channels from the top-level "data" array. Unlike getChannelOrderList, an empty array
	 * gives an empty list and only a missing key gives null.
	 */
	public static  List<ChannelInfo> getChannelList_3(JSONObject jsonObject) throws Exception{
		List<ChannelInfo> channelInfos;
		if(getDataJsonArray(jsonObject)==null){
			channelInfos= null;
		}else{
			JSONArray channelArray = getDataJsonArray(jsonObject); 
			channelInfos= new ArrayList<ChannelInfo>();
			for (int i = 0; i < channelArray.length(); i++) {
				JSONObject channelObject = channelArray.getJSONObject(i);
				channelInfos.add(getChannelInfo_3(channelObject));
			}
		}
		return channelInfos;
	}
	/**
	 * Used by getChannelList_3. The field set differs from getChannelInfo, which serves the
	 * stdclass.list form of the channel list.
	 */
	public static ChannelInfo getChannelInfo_3(JSONObject jsonObject) throws Exception{
		ChannelInfo channelInfo = new ChannelInfo();
		if(jsonObject.has("userName"))
			channelInfo.setUserName(jsonObject.getString("userName"));
		if(jsonObject.has("channelType"))
			channelInfo.setChannelType(getInt(jsonObject.getString("channelType")));
		if(jsonObject.has("channelTypeName"))
			channelInfo.setChannelTypeName(jsonObject.getString("channelTypeName"));
		if(jsonObject.has("providerName"))
			channelInfo.setProviderName(jsonObject.getString("providerName"));
		if(jsonObject.has("orderCount"))
			channelInfo.setOrderCount(getInt(jsonObject.getString("orderCount")));
		if(jsonObject.has("userChannelId"))
			channelInfo.setUserChannelId(getInt(jsonObject.getString("userChannelId")));
		if(jsonObject.has("subordinateUserId"))
			channelInfo.setSubordinateUserId(getInt(jsonObject.getString("subordinateUserId")));
		return channelInfo;
	}
	
	/**
	 * Requires stdclass.list to be a JSON object; if it is missing or of another type,
	 * getJSONObject throws. The object is written back to text and mapped by Gson.
	 */
	public static AuthInfo getAuthInfo(JSONObject jsonObject) throws Exception{
		AuthInfo authInfo = null;
		if(getStdclassJson(jsonObject)!=null){
			JSONObject listObject = getStdclassJson(jsonObject).getJSONObject("list");
			if(listObject!=null&&listObject.toString().length()>0){
				authInfo = gson.fromJson(listObject.toString(), AuthInfo.class);
			}
			
		}
		return authInfo;
	}
	/**
	 * Each array element is read with getString, which yields an object element's JSON text, and
	 * is then mapped by Gson. An empty array gives an empty list and a missing list gives null.
	 */
	public static List<ProvinceBean> getAreasList(JSONObject jsonObject) throws Exception{
		List<ProvinceBean> cates;
		if(getListJsonArray(jsonObject)==null){
			cates = null;
		}else{
			JSONArray cateArray= getListJsonArray(jsonObject); 
			cates = new ArrayList<ProvinceBean>();
			for (int i = 0; i < cateArray.length(); i++) {
				String categoryJson = cateArray.getString(i);
				cates.add(gson.fromJson(categoryJson, ProvinceBean.class));
			}
		}
		return cates;
	}
	/**
	 * Same flow as getAreasList, with CategoryOneBean elements.
	 */
	public static List<CategoryOneBean> getCategoryList(JSONObject jsonObject) throws Exception{
		List<CategoryOneBean> cates;
		if(getListJsonArray(jsonObject)==null){
			cates = null;
		}else{
			JSONArray cateArray= getListJsonArray(jsonObject); 
			cates = new ArrayList<CategoryOneBean>();
			for (int i = 0; i < cateArray.length(); i++) {
				String categoryJson = cateArray.getString(i);
				cates.add(gson.fromJson(categoryJson, CategoryOneBean.class));
			}
		}
		return cates;
	}
	
	/**
	 * Object form of getListJsonArray. It is null when stdclass or "list" is missing and throws
	 * when "list" is not an object.
	 */
	public static JSONObject getListObject(JSONObject jsonObject) throws Exception{
		return getStdclassJson(jsonObject)==null?null:getStdclassJson(jsonObject).has("list")?getStdclassJson(jsonObject).getJSONObject("list"):null;
	}
	
	/**
	 * getListObject is called twice, once for the null check and once for the value.
	 */
	public static AddressBean getDefaultAddress(JSONObject jsonObject) throws Exception{
		return getListObject(jsonObject)==null?null:gson.fromJson(getListObject(jsonObject).toString(), AddressBean.class);
	}
	
	/**
	 * Returns null for both a missing and an empty list; otherwise each element's JSON text is
	 * mapped by Gson.
	 */
	public static List<ProviderGoods> getProviderGoodsList(JSONObject jsonObject) throws Exception{
		List<ProviderGoods> list = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			JSONArray jsonArray = getListJsonArray(jsonObject);
			list =new ArrayList<ProviderGoods>();
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(gson.fromJson(jsonArray.getString(i),ProviderGoods.class));
			}
		}
		return list;
	}
	
	 /**
	  * Returns 0 whenever StringModel.isNotEmpty rejects s. Otherwise the text is parsed directly,
	  * so "2.5" gives 2.5f and "abc" throws NumberFormatException.
	  */
	 public static float getFloat(String s) throws Exception{
		 return StringModel.isNotEmpty(s)?Float.parseFloat(s):0.0f;
	 }
	 
	  /**
	   * Integer form of getFloat. "12" gives 12, and "12.0" throws because Integer.parseInt does
	   * not accept a decimal point.
	   */
	  public static int getInt(String s) throws Exception{
		 return StringModel.isNotEmpty(s)?Integer.parseInt(s):0;
	 }
	    
	
	/**
	 * Returns null for a missing or empty stdclass.list. Each element is built by the two-argument
	 * getPromotionDetail on a fresh bean.
	 */
	public static List<PromotionDetail> getPromotionDetailList(JSONObject jsonObject) throws Exception{
		List<PromotionDetail> promotionList =null;
		JSONArray promotionArray;
		if(getListJsonArray(jsonObject)!=null){
			promotionArray = getListJsonArray(jsonObject); 
			if(promotionArray.length()>0){
				promotionList = new ArrayList<PromotionDetail>();
				for (int i = 0; i < promotionArray.length(); i++) {
					PromotionDetail promotionDetail = new PromotionDetail();
					JSONObject promotionObject = promotionArray.getJSONObject(i);
					promotionDetail = getPromotionDetail(promotionDetail, promotionObject);
					promotionList.add(promotionDetail);
				}
			}
		}
		return promotionList;
	}
	
	/**
	 * Reads a single promotion from stdclass.list when that value is an object; it returns null
	 * when the list is missing.
	 */
	public static PromotionDetail getPromotionDetail(JSONObject jsonObject) throws Exception{
		return getListObject(jsonObject)==null?null:getPromotionDetail(new PromotionDetail(), getListObject(jsonObject));
	}
	
	/**
	 * Copies promotion fields from one flat JSON object. It then runs getGoodDetail over the same
	 * object, so product fields such as pro_id, sku_info and imageSrc are read from the promotion
	 * record itself. The key "pro_id" is stored both here as the original product id and, through
	 * getGoodDetail, as the GoodBean's pro_id.
	 */
	public static PromotionDetail getPromotionDetail(PromotionDetail promotionDetail,JSONObject listObject) throws Exception{
		if(listObject.has("expDesc"))
			promotionDetail.setExpDesc(listObject.getString("expDesc"));
		if(listObject.has("priceLimit"))
			promotionDetail.setPriceLimit(listObject.getString("priceLimit"));
		if(listObject.has("expressPrice"))
			promotionDetail.setExpressPrice(listObject.getString("expressPrice"));
		if(listObject.has("providerUserId"))
			promotionDetail.setProviderUserId(listObject.getString("providerUserId"));
		if(listObject.has("projectId"))
			promotionDetail.setProjectId(listObject.getString("projectId"));
		if(listObject.has("pro_id")){
			promotionDetail.setOriginalProductId(listObject.getString("pro_id"));
		}
		
		if(listObject.has("promotion_id"))
			promotionDetail.setPromotion_id(listObject.getString("promotion_id"));
		if(listObject.has("promotion_title"))
			promotionDetail.setPromotion_title(listObject.getString("promotion_title"));
		
		// The length check on the text form skips "", "[]" and "{}". Past it, "areaInfo" must be
		// an array whose elements are objects, or the getJSONArray call or the cast throws.
		if(listObject.has("areaInfo")&&listObject.getString("areaInfo").length()>2){
			List<AreaBean> areas = new ArrayList<AreaBean>();
			// listObject.getJSONArray("areaInfo") is looked up again on each pass and each
			// element; it returns the same array every time.
			for (int i = 0; i < listObject.getJSONArray("areaInfo").length(); i++) {
				JSONObject jsonObject =(JSONObject) listObject.getJSONArray("areaInfo").get(i);
				AreaBean areaBean = new AreaBean();
				// Blank area_id or area_name values are left unset rather than stored as empty
				// text.
				if(jsonObject.has("area_id")&&StringModel.isNotEmpty(jsonObject.getString("area_id")))
					areaBean.setArea_id(jsonObject.getString("area_id"));
				if(jsonObject.has("area_name")&&StringModel.isNotEmpty(jsonObject.getString("area_name")))
					areaBean.setArea_name(jsonObject.getString("area_name"));
				areas.add(areaBean);
			}
			promotionDetail.setAreas(areas);
		}
		
		if(listObject.has("earnings"))
			promotionDetail.setPromotion_earnings(getFloat(listObject.getString("earnings")));
		if(listObject.has("pv"))
			promotionDetail.setPromotion_pv(getInt(listObject.getString("pv")));
		if(listObject.has("coverage"))
			promotionDetail.setPromotion_coverage(getInt(listObject.getString("coverage")));
		if(listObject.has("ransformation"))
			promotionDetail.setPromotion_ransformation(listObject.getString("ransformation"));
		if(listObject.has("current_status"))
			promotionDetail.setPromotion_current_status(getInt(listObject.getString("current_status")));
		if(listObject.has("advice_stop"))
			promotionDetail.setAdvice_stop(listObject.getBoolean("advice_stop"));
		if(listObject.has("promotion_end_time"))
			promotionDetail.setPromotion_end_time(listObject.getString("promotion_end_time"));
		if(listObject.has("pro_amount"))
			promotionDetail.setPromotion_pro_amount(getInt(listObject.getString("pro_amount")));
		if(listObject.has("promotion_obj")){
			// promotion_obj is parsed once as an int to choose the label below, and kept as raw
			// text for the group id.
			promotionDetail.setPromotion_obj(getInt(listObject.getString("promotion_obj")));
			PromotionObjectModel pObj = new PromotionObjectModel();
			pObj.setGroupId(listObject.getString("promotion_obj"));
			// Codes 1, 2 and 3 set the same fixed label on both the group and the detail. Any
			// other code leaves both names unset, but the group is still added below.
			switch (promotionDetail.getPromotion_obj()) {
			case 1:
				pObj.setGroupName("消费者");
				promotionDetail.setPromotion_obj_name("消费者");
				break;
			case 2:
				pObj.setGroupName("全部渠道");
				promotionDetail.setPromotion_obj_name("全部渠道");
				break;
			case 3:
				pObj.setGroupName("自有渠道");
				promotionDetail.setPromotion_obj_name("自有渠道");
				break;
			default:
				break;
			}
			// Ids and names are paired by their position after splitting on ",". An id without
			// a matching name gets an empty name. The check looks only at the ids being empty.
			if(listObject.has("promotionObjInfo")&&listObject.has("promotionObjInfoName")){
				String promotionIds = listObject.getString("promotionObjInfo");
				String promotionNames = listObject.getString("promotionObjInfoName");
				if(!TextUtils.isEmpty(promotionIds)){
					// String.split drops trailing empty pieces, so "5,6," gives two ids, not
					// three. The names string is split the same way.
					String[] ids = promotionIds.split(",");
					String[] names = promotionNames.split(",");
					ArrayList<PromotionObjectModel> items =new ArrayList<PromotionObjectModel>(); 
					for (int i = 0; i < ids.length; i++) {
						PromotionObjectModel itemGrad = new PromotionObjectModel();
						itemGrad.setGroupId(ids[i]);
						itemGrad.setGroupName(i < names.length ? names[i] : "");
						// Every id that the server lists is marked selected.
						itemGrad.setGroupSelect(true);
						items.add(itemGrad);
					}
					// The group items are attached only when the id text is non-empty; otherwise
					// pObj keeps only its id and label.
					pObj.setGrounItems(items);
				}
				
			}
			// Appends to the list that getpObjGrade() returns, so parsing the same bean twice adds
			// a second group entry.
			promotionDetail.getpObjGrade().add(pObj);
		}
			
		if(listObject.has("promotion_start_time"))
			promotionDetail.setPromotion_start_time(listObject.getString("promotion_start_time"));
		if(listObject.has("provider_id"))
			promotionDetail.setPromotion_provider_id(listObject.getString("provider_id"));
		if(listObject.has("purchase_price"))
			promotionDetail.setPromotion_purchase_price(listObject.getString("purchase_price"));
		if(listObject.has("rebate"))
			promotionDetail.setPromotion_rebate(getFloat(listObject.getString("rebate")));
		if(listObject.has("sale_amount"))
			promotionDetail.setPromotion_sale_amount(getInt(listObject.getString("sale_amount")));
		if(listObject.has("user_id"))
			promotionDetail.setPromotion_user_id(listObject.getString("user_id"));
		if(listObject.has("bussines_count"))
			promotionDetail.setPromotion_bussines_count(listObject.getString("bussines_count"));
		if(listObject.has("rest_endtime"))
			promotionDetail.setRest_endtime(listObject.getString("rest_endtime"));
		// Read with org.json's getInt, which also accepts numeric strings such as "3". An empty
		// string throws here, unlike the getInt helper, which would give 0.
		if(listObject.has("surplus_day"))
			promotionDetail.setSurplus_day(listObject.getInt("surplus_day"));
		if(listObject.has("promotion_name"))
			promotionDetail.setPromotion_name(listObject.getString("promotion_name"));
		if(listObject.has("promotion_pic"))
			promotionDetail.setPromotion_pic(listObject.getString("promotion_pic"));
		if(listObject.has("status"))
			promotionDetail.setStatus(getInt(listObject.getString("status")));
		
	
		if(listObject.has("shippingFree_id")){
			promotionDetail.setShippingFree_id(getInt(listObject.getString("shippingFree_id")));
		}
		if(listObject.has("shippingName")){
			// The server key shippingName is stored through setYFname.
			promotionDetail.setYFname(listObject.getString("shippingName"));
		}
		// The GoodBean always exists, even when the object carries no product keys; its fields
		// then remain at their defaults.
		GoodBean goodBean = getGoodDetail(listObject);
		promotionDetail.setGoodInfo(goodBean);
		return promotionDetail;
	}
	
	
	/**
	 * Reads one product from stdclass.list; null when the list object is missing.
	 */
	public static GoodBean getGoodDetailInfo(JSONObject jsonObject) throws Exception {
		return getListObject(jsonObject)==null?null:getGoodDetail(getListObject(jsonObject));
	}
	
	/**
	 * Copies product fields from a flat object. Only present keys are copied, and numeric text
	 * passes through getInt or getFloat.
	 */
	public static GoodBean getGoodDetail(JSONObject jsonObject) throws Exception{
		GoodBean goodBean = new GoodBean();
		if(jsonObject.has("pro_id")){
			goodBean.setPro_id(getInt(jsonObject.getString("pro_id")));
		}
		
		if(jsonObject.has("brandId")){
			goodBean.setBrandId(getInt(jsonObject.getString("brandId")));
		}
		
		if(jsonObject.has("link")){
			goodBean.setLink(jsonObject.getString("link"));
		}
		if(jsonObject.has("longName")){
			goodBean.setLongName(jsonObject.getString("longName"));
		}
		if(jsonObject.has("src")){
			goodBean.setSrc(jsonObject.getString("src"));
		}
		if(jsonObject.has("qtyctn")){
			goodBean.setQtyctn(jsonObject.getString("qtyctn"));
		}
		if(jsonObject.has("salesPrice"))
			goodBean.setSalesPrice(getFloat(jsonObject.getString("salesPrice")));
		if(jsonObject.has("specs")){
			goodBean.setSpecs(jsonObject.getString("specs"));
		}
		if(jsonObject.has("sku_id")){
			goodBean.setSku_id(getInt(jsonObject.getString("sku_id")));
		}
		if(jsonObject.has("sku_info")){
			// sku_info must be a JSON array. An empty array makes getSkuList return null, which
			// skips all three SKU forms set below.
			if(getSkuList(jsonObject.getJSONArray("sku_info"))!=null){
				try {
					// The same array is stored in three forms: parsed SkuInfo objects, the
					// pipe-separated summary from getSkuInfo(JSONArray), and the raw JSON text.
					List<SkuInfo> list = getSkuList(jsonObject.getJSONArray("sku_info"));
					goodBean.setSku_info(list);
				} catch (Exception e) {
				}
				goodBean.setSkuInfo(getSkuInfo(jsonObject.getJSONArray("sku_info")));
				goodBean.setSkuList(jsonObject.getString("sku_info"));
			}
		}
		
		if(jsonObject.has("num")){
			goodBean.setNumber(getInt(jsonObject.getString("num")));
		}
		if(jsonObject.has("barcode")){
			goodBean.setBarCode(jsonObject.getString("barcode"));
		}
		if(jsonObject.has("retailPrice")){
			goodBean.setRetailPrice(getFloat(jsonObject.getString("retailPrice")));;
		}
		if(jsonObject.has("saleCount")){
			goodBean.setSaleCount(getInt(jsonObject.getString("saleCount")));
		}
		if(jsonObject.has("salesInventory")){
			goodBean.setSalesInventory(getInt(jsonObject.getString("salesInventory")));
		}
		if(jsonObject.has("unit")){
			goodBean.setUnit(jsonObject.getString("unit"));
		}
		if(jsonObject.has("weight")){
			goodBean.setWeight(getFloat(jsonObject.getString("weight")));
		}
		if(jsonObject.has("brandName")){
			goodBean.setBrandName(jsonObject.getString("brandName"));
		}
		if(jsonObject.has("catName")){
			goodBean.setCatName(jsonObject.getString("catName"));
		}
		if(jsonObject.has("catId")){
			// Read with org.json's getInt rather than the helper, so a numeric string is accepted
			// but an empty string throws.
			goodBean.setCatId(jsonObject.getInt("catId"));
		}
		if(jsonObject.has("proContent")){
			// Text of two characters or fewer, such as "[]", is skipped. Longer text must parse as
			// a JSON array.
			if(jsonObject.getString("proContent").length()>2){
				JSONArray array  = new JSONArray(jsonObject.getString("proContent"));
				String[] descImges = new String[array. length()];
				ArrayList<PhotoPathBean> paths = new ArrayList<PhotoPathBean>();
				for (int i = 0; i < array.length(); i++) {
					try {
						// Each element is tried as an object with a "src" key. Example: ["a.jpg",
						// {"src":"b.jpg"}] gives descImages ["a.jpg","b.jpg"], but paths holds
						// only the entry for "b.jpg".
						JSONObject object = new JSONObject(array.getString(i));
						descImges[i] = object.getString("src");
						paths.add(new PhotoPathBean("", object.getString("src")));
					} catch (Exception e) {
						// This fallback stores the element's own text, so descImages always has
						// one entry per array element, while paths covers only the elements that
						// yielded a src.
						descImges[i] = array.getString(i);
					}
				}
				goodBean.setDescImages(descImges);
				goodBean.setSelectNetPaths(paths);
			}
		}
		if(jsonObject.has("isUsing")){
			// Blank text is treated as false. Otherwise getBoolean needs a boolean or the text
			// "true" or "false", or it throws.
			goodBean.setUsing(jsonObject.getString("isUsing").trim().isEmpty()?false:jsonObject.getBoolean("isUsing"));
		}
		if(jsonObject.has("imageSrc")){
			// The length check skips "[]" and empty text; imageSrc must then be an array, and
			// getImageSrcs runs twice.
			if(jsonObject.getString("imageSrc").length()>2&&getImageSrcs(jsonObject.getJSONArray("imageSrc"))!=null){
				goodBean.setImageSrc(getImageSrcs(jsonObject.getJSONArray("imageSrc")));
			}
		}
		if(jsonObject.has("productNo")){
			goodBean.setProductNo(jsonObject.getString("productNo"));;
		}
		if(jsonObject.has("user_id")){
			goodBean.setUser_id(getInt(jsonObject.getString("user_id")));
		}
		
		// Both keys write the same user id. When both are present, providerUserID wins because it
		// is applied last.
		if(jsonObject.has("providerUserID")){
			goodBean.setUser_id(getInt(jsonObject.getString("providerUserID")));
		}
		
		return goodBean;
	}
	
	
	/**
	 * Parses the SKU array found at stdclass.list; null when it is missing or empty.
	 */
	public static List<SkuInfo> getSelectSkuList(JSONObject jsonObject) throws Exception{
		return getSkuList(getListJsonArray(jsonObject));
	}
	/**
	 * Returns null, not an empty list, for a null or empty array. Every element must be an object.
	 */
	public static List<SkuInfo> getSkuList(JSONArray skuArray) throws Exception{
		List<SkuInfo> skuinfoList = null;
		if(skuArray!=null&&skuArray.length()>0){
			skuinfoList = new ArrayList<SkuInfo>();
			for (int i = 0; i < skuArray.length(); i++) {
				JSONObject skuObject = skuArray.getJSONObject(i);
				SkuInfo skuinfo = getSkuInfo(skuObject);
				skuinfoList.add(skuinfo);
			}
		}
		return skuinfoList;
	}
	
	// Each sku becomes "inventory|price|propvalids"; skus are joined with ",".
	public static String getSkuInfo(JSONArray skuArray) throws Exception{
		String infoString = "";
		if(skuArray!=null&&skuArray.length()>0){
			StringBuilder allSku = new StringBuilder();
			for (int i = 0; i < skuArray.length(); i++) {
				JSONObject skuInfo = skuArray.getJSONObject(i);
				StringBuilder sku = new StringBuilder();
				sku.append(skuInfo.has("skusalesinventory")?skuInfo.getString("skusalesinventory")+"|":"")
				.append(skuInfo.has("skusalesprice")?skuInfo.getString("skusalesprice")+"|":"")
				.append(skuInfo.has("salepropvalids")?skuInfo.get("salepropvalids"):"");
				if(sku.length()>0&&sku.lastIndexOf("|")==sku.length()-1){
					sku.replace(sku.length()-1, sku.length(), "");
				}
				// The comma goes after every SKU except the last, so the result has no trailing
				// separator.
				allSku.append(sku).append(i==skuArray.length()-1?"":",");
			}
			return allSku.toString();
		}
		return infoString;
	}
	
	/**
	 * Copies SKU fields from one object; only present keys are set. skuName and skuname are
	 * distinct keys stored in separate fields.
	 */
	public static SkuInfo getSkuInfo(JSONObject skuObject) throws JSONException, Exception {
		SkuInfo skuinfo = new SkuInfo();
		if (skuObject.has("pro_amount")) {
			skuinfo.setPro_amount(getInt(skuObject.getString("pro_amount")));
		}
		if (skuObject.has("purchase_price")) {
			skuinfo.setPurchase_price(getFloat(skuObject.getString("purchase_price")));
		}
		if (skuObject.has("salesPrice")) {
			skuinfo.setSalesPrice(getFloat(skuObject.getString("salesPrice")));
		}
		if (skuObject.has("salesInventory")) {
			skuinfo.setSalesInventory(getInt(skuObject.getString("salesInventory")));
		}
		if (skuObject.has("skuName")) {
			skuinfo.setSkuName(skuObject.getString("skuName"));
		}
		if (skuObject.has("skuNo")) {
			skuinfo.setSkuNo(skuObject.getString("skuNo"));
		}
		if (skuObject.has("sku_id")) {
			skuinfo.setSku_id(getInt(skuObject.getString("sku_id")));
		}
		if (skuObject.has("specs")) {
			skuinfo.setSpecs(skuObject.getString("specs"));
		}
		if (skuObject.has("hasBoughtCount")) {
			skuinfo.setHasBoughtCount(getInt(skuObject.getString("hasBoughtCount")));
		}
		if (skuObject.has("limitBuyCount")) {
			skuinfo.setLimitBuyCount(getInt(skuObject.getString("limitBuyCount")));
		}
		if (skuObject.has("purchase_number")) {
			skuinfo.setPurchase_number(skuObject.getString("purchase_number"));
		}
		if (skuObject.has("purchase_quantity")) {
			skuinfo.setPurchase_quantity(skuObject.getString("purchase_quantity"));
		}
		if (skuObject.has("skusalesprice")) {
			skuinfo.setSkusalesprice(skuObject.getString("skusalesprice"));
		}
		if (skuObject.has("skusalesinventory")) {
			skuinfo.setSkusalesinventory(skuObject.getString("skusalesinventory"));
		}
		if (skuObject.has("skucostprice")) {
			// org.json's getInt accepts a numeric string here but throws on empty text, and it
			// truncates a decimal such as 9.5 to 9.
			skuinfo.setSkucostprice(skuObject.getInt("skucostprice"));
		}
		if (skuObject.has("salepropvalids")) {
			skuinfo.setSalepropvalids(skuObject.getString("salepropvalids"));
		}
		if (skuObject.has("skuname")) {
			skuinfo.setSkuname(skuObject.getString("skuname"));
		}
		// A present but empty skuSpecs text is skipped. Any other value must be an array, or
		// getJSONArray throws.
		if(skuObject.has("skuSpecs")&&!skuObject.getString("skuSpecs").isEmpty()){
			JSONArray skus  = skuObject.getJSONArray("skuSpecs");
			if(skus!=null&&skus.length()>0){
				List<SkuSpecs> skuSpecs = new ArrayList<SkuSpecs>();
				StringBuffer showSKUd = new StringBuffer();
				StringBuffer showSKUx = new StringBuffer();
				StringBuilder showSkuName = new StringBuilder();
				for (int i = 0; i < skus.length(); i++) {
					// Each spec is mapped by Gson from its JSON text, and its sale property value
					// becomes one part of the three display strings.
					SkuSpecs spec =gson.fromJson(skus.getString(i), SkuSpecs.class);
					SalePropValues salePropValues = spec.getSalePropValues();
					String skuName = salePropValues.getSalePropVal();
					 // Example: Color=Red then Size=L gives "Red,L", "Red/L" and
					 // "Color:Red,Size:L". The property name and colon are always added, so an
					 // empty first value gives "Color:Size:L".
					 showSkuName.append(spec.getPropName()).append(":");
					// The last spec gets no separator, so none of the strings ends with "," or
					// "/".
					if(i==skus.length()-1){
						showSKUd.append(skuName.isEmpty()?"":skuName);
						showSKUx.append(skuName.isEmpty()?"":skuName);
						showSkuName.append(skuName.isEmpty()?"":skuName);
					}else{
						// An empty value adds neither text nor separator, so "Red" followed by an
						// empty value and then "L" gives "Red,L".
						showSKUd.append(skuName.isEmpty()?"":skuName+",");
						showSKUx.append(skuName.isEmpty()?"":skuName+"/");
						showSkuName.append(skuName.isEmpty()?"":skuName+",");
					}
					skuSpecs.add(spec);
				}
				skuinfo.setShowSkuDecsPinD(showSKUd.toString());
				skuinfo.setShowSkuDecsPinX(showSKUx.toString());
				skuinfo.setSkuShowName(showSkuName.toString());
				skuinfo.setSkuSpecs(skuSpecs);
			}
		}
		return skuinfo;
	}

	/**
	 * Copies each element as text through getString; null for a null or empty array.
	 */
	public static ArrayList<String> getImageSrcs(JSONArray imageArray) throws Exception{
		ArrayList<String> imageSrc = null;
		if(imageArray!=null&&imageArray.length()>0){
			imageSrc = new ArrayList<String>();
			for (int i = 0; i < imageArray.length(); i++) {
				String srcString = imageArray.getString(i);
				imageSrc.add(srcString);
			}
		}
		return imageSrc;
	}
	
	/**
	 * Reads channels from stdclass.list. An empty array gives an empty list and a missing list
	 * gives null.
	 */
	public static List<ChannelInfo> getChannelList(JSONObject jsonObject) throws Exception{
		List<ChannelInfo> channelInfos;
		if(getListJsonArray(jsonObject)==null){
			channelInfos= null;
		}else{
			JSONArray channelArray = getListJsonArray(jsonObject); 
			channelInfos= new ArrayList<ChannelInfo>();
			for (int i = 0; i < channelArray.length(); i++) {
				JSONObject channelObject = channelArray.getJSONObject(i);
				channelInfos.add(getChannelInfo(channelObject));
			}
		}
		return channelInfos;
	}
	public static ChannelInfo getChannelInfo(JSONObject jsonObject) throws Exception{
		ChannelInfo channelInfo = new ChannelInfo();
		if(jsonObject.has("address"))
			channelInfo.setAddress(jsonObject.getString("address"));
		if(jsonObject.has("area_id"))
			channelInfo.setArea_id(getInt(jsonObject.getString("area_id")));
		if(jsonObject.has("authTime"))
			channelInfo.setAuthTime(DateModel.getShowTime(jsonObject.getString("authTime")));
		if(jsonObject.has("businessLicense"))
			channelInfo.setBusinessLicense(jsonObject.getString("businessLicense"));
		if(jsonObject.has("channelCode"))
			channelInfo.setChannelCode(jsonObject.getString("channelCode"));
		if(jsonObject.has("channelId"))
			channelInfo.setChannelId(getInt(jsonObject.getString("channelId")));
		if(jsonObject.has("channelName"))
			channelInfo.setChannelName(jsonObject.getString("channelName"));
		if(jsonObject.has("city_id"))
			channelInfo.setCity_id(getInt(jsonObject.getString("city_id")));
		if(jsonObject.has("createTime"))
			channelInfo.setCreateTime(DateModel.getShowTime(jsonObject.getString("createTime")));
		if(jsonObject.has("isProvider"))
			channelInfo.setProvider(jsonObject.getBoolean("isProvider"));
		if(jsonObject.has("province_id"))
			channelInfo.setProvince_id(getInt(jsonObject.getString("province_id")));
		
		return channelInfo;
	}
	
	/**
	 * Returns null for a missing or empty list. Each element's JSON text is mapped by Gson.
	 */
	public static List<InviteProviderInfo> getInviteList(JSONObject jsonObject) throws Exception{
		List<InviteProviderInfo> infos = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			infos = new ArrayList<InviteProviderInfo>();
			JSONArray providerArray = getListJsonArray(jsonObject); 
			for (int i = 0; i < providerArray.length(); i++) {
				String jsonInfo = providerArray.getString(i);
				infos.add(gson.fromJson(jsonInfo, InviteProviderInfo.class));
			}
		}
		return infos;
	}
	/**
	 * Same flow as getInviteList, with AccountDetail elements.
	 */
	public static List<AccountDetail> getAccountList(JSONObject jsonObject) throws Exception{
		List<AccountDetail> infos = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			infos = new ArrayList<AccountDetail>();
			JSONArray providerArray = getListJsonArray(jsonObject); 
			for (int i = 0; i < providerArray.length(); i++) {
				String jsonInfo = providerArray.getString(i);
				infos.add(gson.fromJson(jsonInfo, AccountDetail.class));
			}
		}
		return infos;
	}
	
	/**
	 * Copies the list's elements into a new JSONArray. The cast requires every element to be a
	 * JSON string; a number or an object throws ClassCastException.
	 */
	public static JSONArray getZipImages(JSONObject jsonObject) throws Exception{
		JSONArray pathArray = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			pathArray = new JSONArray();			
			JSONArray bannerArray = getListJsonArray(jsonObject); 
			for (int i = 0; i < bannerArray.length(); i++) {
				String pathStr = (String) bannerArray.get(i);
				pathArray.put(pathStr);
			}
		}
		return pathArray;
	}

	/**
	 * Each element must be an object and is built by getGoodDetail; null for a missing or empty
	 * list.
	 */
	public static List<GoodBean> getGoodList(JSONObject jsonObject) throws Exception{
		List<GoodBean> infos = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			JSONArray goodArray = getListJsonArray(jsonObject); 
			infos = new ArrayList<GoodBean>();
			for (int i = 0; i < goodArray.length(); i++) {
				JSONObject goodObject = goodArray.getJSONObject(i);
				infos.add(getGoodDetail(goodObject));
			}
		}
		return infos;
	}

	/**
	 * Builds a two-level area tree: top areas with their "content" children. getListJsonArray is
	 * re-run on each pass of the loop.
	 */
	public static List<AreaBean> getPromotionArea(JSONObject jsonObject) throws Exception{
		List<AreaBean> infos = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			infos = new ArrayList<AreaBean>();
			for (int i = 0; i < getListJsonArray(jsonObject).length(); i++) {
				AreaBean areaBean = new AreaBean();
				JSONObject areaObject = getListJsonArray(jsonObject).getJSONObject(i);
				// The area named "全国" is left out of the result altogether.
				if(areaObject.has("area_name")&&areaObject.getString("area_name").equals("全国"))
					continue;
				if(areaObject.has("area_id")&&StringModel.isNotEmpty(areaObject.getString("area_id")))
					areaBean.setArea_id(areaObject.getString("area_id"));
				if(areaObject.has("area_name")&&StringModel.isNotEmpty(areaObject.getString("area_name")))
					areaBean.setArea_name(areaObject.getString("area_name"));
				// Children are read only when the text form of "content" is longer than two
				// characters, so "[]" and "" leave content unset.
				if(areaObject.has("content")&&areaObject.getString("content").length()>2){
					JSONArray array = areaObject.getJSONArray("content");
					if(array!=null&&array.length()>0){
						List<AreaBean>  contents = new ArrayList<AreaBean>();
						for (int j = 0; j < array.length(); j++) {
							JSONObject contentObject = array.getJSONObject(j); 
							AreaBean arraybean = new AreaBean();
							if(contentObject.has("area_id")&&StringModel.isNotEmpty(contentObject.getString("area_id")))
								arraybean.setArea_id(contentObject.getString("area_id"));
							if(contentObject.has("area_name")&&StringModel.isNotEmpty(contentObject.getString("area_name")))
								arraybean.setArea_name(contentObject.getString("area_name"));
							contents.add(arraybean);
						}
						areaBean.setContent(contents);
					}
				}
				infos.add(areaBean);
			}
		}
		return infos;
	}
	
	
	/**
	 * Builds a three-level area tree (group, child, grandchild) and marks each node selected from
	 * areaID. A group named "全国" is not added to the list; its id, name and selected flag go onto
	 * the returned PromotionAddress. Returns null for a missing or empty list.
	 */
	public static PromotionAddress getPromotionAreas(JSONObject jsonObject,ArrayList<String> areaID) throws Exception{
		PromotionAddress allAddress = null;
		JSONArray groupArray = getListJsonArray(jsonObject);
		if(groupArray!=null&&groupArray.length()>0){
			allAddress = new PromotionAddress();
			List<PromotionArea> groupareas = new ArrayList<PromotionArea>();
			for (int i = 0; i < groupArray.length(); i++) {
				JSONObject groupObject = groupArray.getJSONObject(i);
				PromotionArea groupArea = new PromotionArea();
				if(groupObject.has("area_name")&&groupObject.getString("area_name").equals("全国")){
					allAddress.setAres_name(groupObject.getString("area_name"));
					// This entry must have an "area_id" key, or getString throws.
					allAddress.setArea_id(groupObject.getString("area_id"));
					// The nationwide entry is selected only when its own id is in areaID; "1" has
					// no special effect here.
					if(areaID!=null&&!areaID.isEmpty()&&areaID.contains(groupObject.getString("area_id"))){
						allAddress.setSelect(true);
					}else {
						allAddress.setSelect(false);
					}
					continue;
				}
				String groupAreaId = groupObject.has("area_id")?groupObject.getString("area_id"):"";
				if(StringModel.isNotEmpty(groupAreaId)){
					groupArea.setGroup_area_id(groupAreaId);
				}
				if(groupObject.has("area_name")&&StringModel.isNotEmpty(groupObject.getString("area_name"))){
					groupArea.setGroup_area_name(groupObject.getString("area_name"));
				}
				
				// A node is selected when its own id is in areaID, or when areaID contains "1",
				// which selects every node. Example: ["44"] selects only nodes with id "44", while
				// an empty or null areaID selects none. A selected group does not select its
				// children.
				if(areaID!=null&&!areaID.isEmpty()&&(areaID.contains(groupAreaId)||areaID.contains("1"))){
					groupArea.setGroup_isSelect(true);
				}else {
					groupArea.setGroup_isSelect(false);
				}
				
				// "content" is read only when its text is longer than two characters. Groups
				// without children are still added, just without child_content.
				if(groupObject.has("content")&&groupObject.getString("content").length()>2){
					List<AreaBean> childareas = new ArrayList<AreaBean>();
					JSONArray childArray = groupObject.getJSONArray("content");
					for (int j = 0; j < childArray.length(); j++) {
						AreaBean childArea = new AreaBean();
						 JSONObject childObject= childArray.getJSONObject(j);
						String childAreaId = childObject.has("area_id")?childObject.getString("area_id"):"";
						if(StringModel.isNotEmpty(childAreaId)){
							childArea.setArea_id(childAreaId);
						}
						if(childObject.has("area_name")&&StringModel.isNotEmpty(childObject.getString("area_name"))){
							childArea.setArea_name(childObject.getString("area_name"));
						}
						
						if(areaID!=null&&!areaID.isEmpty()&&(areaID.contains(childAreaId)||areaID.contains("1"))){
							childArea.setSelect(true);
						}else {
							childArea.setSelect(false);
						}
						// Grandchildren follow the same id and "1" rule as their parents. Children
						// are added whether or not they have their own content.
						if(childObject.has("content")&&childObject.getString("content").length()>2){
							JSONArray sunArray = childObject.getJSONArray("content");
							List<AreaBean> sunAreas = new ArrayList<AreaBean>();
							for (int k = 0; k < sunArray.length(); k++) {
								AreaBean sunArea = new AreaBean();
								JSONObject sunObject= sunArray.getJSONObject(k);
								String sunAreaId = sunObject.has("area_id")?sunObject.getString("area_id"):"";
								if(StringModel.isNotEmpty(sunAreaId)){
									sunArea.setArea_id(sunAreaId);
								}
								if(sunObject.has("area_name")&&StringModel.isNotEmpty(sunObject.getString("area_name"))){
									sunArea.setArea_name(sunObject.getString("area_name"));
								}
								if(areaID!=null&&!areaID.isEmpty()&&(areaID.contains(sunAreaId)||areaID.contains("1"))){
									sunArea.setSelect(true);
								}else {
									sunArea.setSelect(false);
								}
								sunAreas.add(sunArea);
							}
							childArea.setContent(sunAreas);
							childareas.add(childArea);
						}else {
							childareas.add(childArea);
						}
						
					}
					groupArea.setChild_content(childareas);
					groupareas.add(groupArea);
				}else {
					groupareas.add(groupArea);
				}
				
			}
			// The nationwide entry never appears in this list, even when it comes first in the
			// array.
			allAddress.setPromotionAreas(groupareas);
		}
		return allAddress;
	}
	
	/**
	 * Each element must be an object with an "imgurl" key, or getString throws. Null for a missing
	 * or empty list.
	 */
	public static List<String> getHomeImages(JSONObject jsonObject) throws Exception{
		List<String> bannerList = null;
		if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
			bannerList = new ArrayList<String>();			
			JSONArray bannerArray = getListJsonArray(jsonObject); 
			if(bannerArray!=null&&bannerArray.length()>0){
				for (int i = 0; i < bannerArray.length(); i++) {
					JSONObject photoObject = bannerArray.getJSONObject(i);
					String imgString = photoObject.getString("imgurl");
					bannerList.add(imgString);
				}
			}else {
				bannerList=null;
			}
		}
		return bannerList;
	}
	
	/**
	 * The text check (more than two characters) rules out "" and "[]" before the array is read.
	 * getListJson throws when stdclass exists without "list".
	 */
	public static BrankListBean getBankList(JSONObject jsonObject) throws Exception{
		if(getListJson(jsonObject).length()>2){
			if(getListJsonArray(jsonObject)!=null&&getListJsonArray(jsonObject).length()>0){
				BrankListBean beanList = new BrankListBean();
				HashMap<String, BankBean> bankMap = new HashMap<String, BankBean>();
				JSONArray jsonArray = getListJsonArray(jsonObject);
				// bankNames keeps the array order, while the map is keyed by name. With a repeated
				// name, both names stay in the array but the map keeps only the later bank.
				String[] bankNames = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject bankItem = jsonArray.getJSONObject(i);
					BankBean bankBean = new BankBean();
					if(bankItem.has("bankId"))
						bankBean.setBankId(bankItem.getString("bankId"));
					if(bankItem.has("bankLogoUrl"))
						bankBean.setBankLogoUrl(bankItem.getString("bankLogoUrl"));
					if(bankItem.has("bankName"))
						bankBean.setBankName(bankItem.getString("bankName"));
					bankNames[i] = bankBean.getBankName();
					bankMap.put(bankBean.getBankName(), bankBean);
				}
				beanList.setBankNames(bankNames);
				beanList.setBanks(bankMap);
				return beanList;
			}
		}
		return null;
	}
	
	/**
	 * Maps stdclass.list onto UserInfo with Gson after logging its text through MyLog.e; null when
	 * the list object is missing.
	 */
	public static UserInfo getUserInfo(JSONObject jsonObject) throws Exception{
		JSONObject object = getListObject(jsonObject);
		if(object!=null){
			UserInfo info = new UserInfo();
			MyLog.e(MyLog.TAG, "用户的数据-->"+object.toString());
			info = gson.fromJson(object.toString(), UserInfo.class);
			return info;
		}else
			return null;
	}
	
	/**
	 * Maps the whole response onto UserInfo, with no stdclass unwrapping and no try, so Gson's
	 * parse errors reach the caller.
	 */
	public static UserInfo respLoginUserInfo(String json){
		UserInfo userInfo = gson.fromJson(json, UserInfo.class);
		return userInfo;
	}
	
	
}

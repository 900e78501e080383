/*
 * Parses JSON strings from the server into the app's bean models, with one public method per
 * response shape, reached through the shared instance from getInstance. Every method copies a
 * field only when its key is present, so absent keys leave the model's defaults, and malformed
 * JSON propagates to the caller as an exception. Several methods return null instead of a model
 * when their leading key is missing. receAgentProjectDetail and receAlreadyAppliedModel hand
 * nested JSON text on to the helper parsers further down. Card prices are rounded through
 * PriceUtil.getPriceForMat2 before they are stored.
 */
package com.lornetor.oto.tob.utils;

import com.lornetor.oto.tob.bean.AgencyProtoInfoModel;
import com.lornetor.oto.tob.bean.AgentProjectModel;
import com.lornetor.oto.tob.bean.AgentProjectSKUModel;
import com.lornetor.oto.tob.bean.AlreadyAppliedModel;
import com.lornetor.oto.tob.bean.AuthenticationModel;
import com.lornetor.oto.tob.bean.BannerModel;
import com.lornetor.oto.tob.bean.CombinedCardModel;
import com.lornetor.oto.tob.bean.IdentityTypeModel;
import com.lornetor.oto.tob.bean.PromotionObjectModel;
import com.lornetor.oto.tob.bean.SpecialCardListModel;
import com.lornetor.oto.tob.bean.UserAuthModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceJson {

	/**
	 * Lazily created single instance, shared by every caller of getInstance.
	 */
	private static ReceJson receJson;

	private ReceJson() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ReceJson getInstance() {
		if (receJson == null) {
			receJson = new ReceJson();
		}
		return receJson;
	}

	// 接收 首页图片
	public List<BannerModel> receHomeBanner(String json) throws Exception {
		List<BannerModel> banners = new ArrayList<BannerModel>();
		// The input must be a top-level JSON array. Each element becomes one BannerModel, in array
		// order, even when it carries none of the three keys.
		JSONArray dataArr = new JSONArray(json);
		for (int i = 0; i < dataArr.length(); i++) {
			BannerModel banner = new BannerModel();
			JSONObject bObj = dataArr.getJSONObject(i);
			if (bObj.has("imgurl")) {
				banner.setImageUri(bObj.getString("imgurl"));
			}
			// OpenPar is stored as the banner's url, which SwitchHandlerData later passes on as a
			// product id.
			if (bObj.has("OpenPar")) {
				banner.setUrl(bObj.getString("OpenPar"));
			}
			
			if (bObj.has("openTitle")) {
				banner.setOpenTitle(bObj.getString("openTitle"));
			}

			banners.add(banner);
		}

		return banners;
	}

	// 接收 主题联合包
	public CombinedCardModel receCombinedCardModel(String json)
			throws JSONException {
		// Stays null if cardId is absent. A cardId of 0 returns null at once, so no later field is
		// read.
		CombinedCardModel com = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("cardId")) {
			int cardId = obj.getInt("cardId");
			if (cardId == 0) {
				return null;
			}
			com = new CombinedCardModel();
			com.setCardId(cardId);
		}

		if (obj.has("cardTotalPay")) {
			// Rounds to two decimals by formatting and then reparsing: for example, 19.999 becomes
			// "20.00" and then 20.0, while 12.5 stays 12.5.
			com.setCardTotalPay(Double.parseDouble(PriceUtil
					.getPriceForMat2(new StringBuilder(String.valueOf(obj
							.getDouble("cardTotalPay"))).toString())));
		}

		if (obj.has("canPay")) {
			com.setCanPay(Double.parseDouble(PriceUtil.getPriceForMat2(new StringBuilder(
					String.valueOf(obj.getDouble("canPay"))).toString())));
		}
		if (obj.has("cardName")) {
			com.setCardName(obj.getString("cardName"));
		}
		if (obj.has("projectIds")) {
			// Comma-separated ids become an array: for example, "3,5,8" gives three strings, while
			// an empty string gives a single empty element.
			String[] arr = obj.getString("projectIds").split(",");

			com.setProjectIds(arr);
		}
		return com;
	}

	// 优惠套餐
	public List<SpecialCardListModel> receSpecialCardList(String json)
			throws Exception {
		List<SpecialCardListModel> specials = new ArrayList<SpecialCardListModel>();

		// Every array element yields an entry, even with no recognised keys, so the list length
		// equals the array length.
		JSONArray dataArr = new JSONArray(json);
		for (int i = 0; i < dataArr.length(); i++) {
			SpecialCardListModel special = new SpecialCardListModel();
			JSONObject obj = dataArr.getJSONObject(i);

			if (obj.has("cardId")) {
				special.setCardId(obj.getInt("cardId"));
			}
			if (obj.has("cardName")) {
				special.setCardName(obj.getString("cardName"));
			}
			if (obj.has("projectId")) {
				special.setProjectId(obj.getInt("projectId"));
			}
			// canPay is rounded to two decimals the same way as in receCombinedCardModel.
			if (obj.has("canPay")) {
				special.setCanPay(Double.parseDouble(PriceUtil
						.getPriceForMat2(new StringBuilder(String.valueOf(obj
								.getDouble("canPay"))).toString())));
			}

			specials.add(special);
		}

		return specials;
	}

	// 用户认证信息
	public UserAuthModel receUserAuthModel(String json) throws JSONException {

		// Returns null when providerApplyID is missing; only when it is present are the remaining
		// keys read.
		UserAuthModel authModel = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("providerApplyID")) {
			authModel = new UserAuthModel();
			authModel.setProviderApplyID(obj.getInt("providerApplyID"));

			if (obj.has("providerName")) {
				authModel.setProviderName(obj.getString("providerName"));
			}
			if (obj.has("linkman")) {
				authModel.setLinkman(obj.getString("linkman"));
			}
			if (obj.has("mobile")) {
				authModel.setMobile(obj.getString("mobile"));
			}

			if (obj.has("businessLicenseNO")) {
				authModel.setBusinessLicenseNO(obj
						.getString("businessLicenseNO"));
			}

			if (obj.has("businessLicensePic")) {
				authModel.setBusinessLicensePic(obj
						.getString("businessLicensePic"));
			}

			if (obj.has("auditStatus")) {
				authModel.setAuditStatus(obj.getInt("auditStatus"));
			}
			if (obj.has("auditStatusName")) {
				authModel.setAuditStatusName(obj.getString("auditStatusName"));
			}
			if (obj.has("lastAuditContent")) {
				authModel.setLastAuditContent(obj
						.getString("lastAuditContent"));
			}
			if (obj.has("providerCode")) {
				authModel.setProviderCode(obj.getString("providerCode"));
			}
			// A JSON null reads back through getString as the text "null", which getInt would
			// reject. That case is therefore skipped, and the id keeps its default.
			if (obj.has("licenseTypeId")
					&& !"null".equals(obj.getString("licenseTypeId"))) {
				authModel.setLicenseTypeId(obj.getInt("licenseTypeId"));
			}
			if (obj.has("licenseType")) {
				authModel.setLicenseType(obj.getString("licenseType"));
			}
			if (obj.has("providerTypeName")) {
				authModel.setProviderTypeName(obj.getString("providerTypeName"));
			}

			if (obj.has("industryIds")) {
				authModel.setIndustryIds(obj.getString("industryIds"));
			}
			if (obj.has("industryNames")) {
				authModel.setIndustryNames(obj.getString("industryNames"));
			}
			if (obj.has("providerTypeCode")) {
				authModel.setProviderTypeCode((obj.getString("providerTypeCode")));
			}

		}

		return authModel;
	}

	// 用户身份信息
	public ArrayList<IdentityTypeModel> receUserIdentitys(String json)
			throws JSONException {
		// Null when the response has no list key, but an empty list when list is an empty array,
		// so callers see two different results.
		ArrayList<IdentityTypeModel> identitys = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("list")) {
			// The list value is read as text and parsed again into an array, so it must hold a
			// JSON array.
			JSONArray objArr = new JSONArray(obj.getString("list"));
			identitys = new ArrayList<IdentityTypeModel>();

			for (int i = 0; i < objArr.length(); i++) {
				JSONObject objData = objArr.getJSONObject(i);
				IdentityTypeModel identity = new IdentityTypeModel();
				// The provider type code and name fill the same typeId and typeName pair that
				// receUserLicenseType fills from license fields.
				if (objData.has("providerTypeCode")) {
					identity.setTypeId(objData.getString("providerTypeCode"));
				}

				if (objData.has("providerTypeName")) {
					identity.setTypeName(objData.getString("providerTypeName"));
				}

				identitys.add(identity);
			}
			return identitys;
		} else {
			return identitys;
		}

	}

	// 用户身份信息---营业执照
	public ArrayList<IdentityTypeModel> receUserLicenseType(String json)
			throws JSONException {
		// Same shape and null rule as receUserIdentitys, but reading licenseTypeId and licenseName
		// instead.
		ArrayList<IdentityTypeModel> identitys = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("list")) {
			JSONArray objArr = new JSONArray(obj.getString("list"));
			identitys = new ArrayList<IdentityTypeModel>();

			for (int i = 0; i < objArr.length(); i++) {
				JSONObject objData = objArr.getJSONObject(i);
				IdentityTypeModel identity = new IdentityTypeModel();

				if (objData.has("licenseTypeId")) {
					identity.setTypeId(objData.getString("licenseTypeId"));
				}

				if (objData.has("licenseName")) {
					identity.setTypeName(objData.getString("licenseName"));
				}

				identitys.add(identity);
			}
			return identitys;
		} else {
			return identitys;
		}

	}

	// 接受推广人员类别
	public ArrayList<PromotionObjectModel> recePromotionObjects(String json)
			throws JSONException {

		// Never null. It holds one group for each of providerTypes, channelLevels and userLevels
		// that is present, in that order, so the group ids come out as 2, 3, 1 rather than sorted.
		ArrayList<PromotionObjectModel> identitys = new ArrayList<PromotionObjectModel>();
		JSONObject obj = new JSONObject(json);

		if (obj.has("providerTypes")) {
			PromotionObjectModel fullChannel = new PromotionObjectModel();
			fullChannel.setGroupId("2");
			fullChannel.setGroupName("全部渠道");
			JSONArray fullArr = new JSONArray(obj.getString("providerTypes"));

			// An empty array still adds the group, but its items are never set.
			if (fullArr.length() > 0) {
				ArrayList<PromotionObjectModel> fullChannels = new ArrayList<PromotionObjectModel>();
				for (int i = 0; i < fullArr.length(); i++) {
					// Children reuse PromotionObjectModel, with code as groupId and name as
					// groupName.
					PromotionObjectModel fullItem = recePromotionObject(fullArr
							.getJSONObject(i));
					fullChannels.add(fullItem);
				}

				fullChannel.setGrounItems(fullChannels);

			}

			identitys.add(fullChannel);

		}

		if (obj.has("channelLevels")) {
			PromotionObjectModel ownChannel = new PromotionObjectModel();
			ownChannel.setGroupId("3");
			ownChannel.setGroupName("自有渠道");
			JSONArray ownArr = new JSONArray(obj.getString("channelLevels"));

			if (ownArr.length() > 0) {
				ArrayList<PromotionObjectModel> ownChannels = new ArrayList<PromotionObjectModel>();
				for (int i = 0; i < ownArr.length(); i++) {
					PromotionObjectModel ownItem = recePromotionObject(ownArr
							.getJSONObject(i));
					ownChannels.add(ownItem);
				}

				ownChannel.setGrounItems(ownChannels);
			}

			identitys.add(ownChannel);

		}

		if (obj.has("userLevels")) {
			PromotionObjectModel consumer = new PromotionObjectModel();
			consumer.setGroupId("1");
			consumer.setGroupName("消费者");
			JSONArray consumerArr = new JSONArray(obj.getString("userLevels"));

			if (consumerArr.length() > 0) {
				ArrayList<PromotionObjectModel> consumers = new ArrayList<PromotionObjectModel>();
				for (int i = 0; i < consumerArr.length(); i++) {
					PromotionObjectModel consumerItem = recePromotionObject(consumerArr
							.getJSONObject(i));
					consumers.add(consumerItem);
				}

				consumer.setGrounItems(consumers);
			}

			identitys.add(consumer);

		}

		return identitys;
	}

	private PromotionObjectModel recePromotionObject(JSONObject obj)
			throws JSONException {
		// Maps one child entry; a missing code or name leaves that field unset.
		PromotionObjectModel pObject = new PromotionObjectModel();

		if (obj.has("code")) {
			pObject.setGroupId(obj.getString("code"));
		}
		if (obj.has("name")) {
			pObject.setGroupName(obj.getString("name"));
		}
		return pObject;
	}

	// 接受 代理明细
	public AgentProjectModel receAgentProjectDetail(String json)
			throws JSONException {
		// Returns null without a project key. Otherwise the project object fills the model, and
		// skuList, when present, is parsed by receAgentProjectSKU.
		AgentProjectModel agentModel = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("project")) {
			agentModel = new AgentProjectModel();

			if (obj.has("project")) {

				// The project value is taken as text and parsed again, so it must be a JSON
				// object.
				JSONObject pObj = new JSONObject(obj.getString("project"));

				if (pObj.has("proDaiLiImg")) {
					agentModel.setProDaiLiImg(pObj.getString("proDaiLiImg"));
				}
				if (pObj.has("projectShortName")) {
					agentModel.setProjectShortName(pObj
							.getString("projectShortName"));
				}
				if (pObj.has("proCreatUser")) {
					agentModel.setProCreatUser(pObj.getString("proCreatUser"));
				}
				if (pObj.has("proLastUpTime")) {
					agentModel
							.setProLastUpTime(pObj.getString("proLastUpTime"));
				}
				if (pObj.has("projectId")) {
					agentModel.setProjectId(pObj.getInt("projectId"));
				}

				if (pObj.has("projectJD")) {
					agentModel.setProjectJD(pObj.getString("projectJD"));
				}
				if (pObj.has("proWeishanDaiLiDec")) {
					agentModel.setProWeishanDaiLiDec(pObj
							.getString("proWeishanDaiLiDec"));
				}

				if (pObj.has("proLastUpUser")) {
					agentModel.setProLastUpUser(pObj.getString("proLastUpUser"));
				}

				if (pObj.has("proWeishanDaiLiImg")) {
					agentModel.setProWeishanDaiLiImg(pObj
							.getString("proWeishanDaiLiImg"));
				}

				if (pObj.has("proDaiLiDec")) {
					agentModel.setProDaiLiDec(pObj.getString("proDaiLiDec"));
				}

				if (pObj.has("projectName")) {
					agentModel.setProjectName(pObj.getString("projectName"));
				}

				if (pObj.has("projectLogo")) {
					agentModel.setProjectLogo(pObj.getString("projectLogo"));
				}
				if (pObj.has("poster")) {
					agentModel.setPoster(pObj.getString("poster"));
				}
			}

			if (obj.has("skuList")) {
				// skuList is passed as text to the public SKU parser, which needs a JSON array.
				agentModel.setSkuLists(receAgentProjectSKU(obj
						.getString("skuList")));
			}

		}

		return agentModel;
	}

	// 接受 代理明细--->产品列表
	public List<AgentProjectSKUModel> receAgentProjectSKU(String skuJson)
			throws JSONException {
		List<AgentProjectSKUModel> skus = new ArrayList<AgentProjectSKUModel>();
		// Each array element gives one SKU. salesPrice is kept as text, unlike the rounded doubles
		// in the card parsers.
		JSONArray arr = new JSONArray(skuJson);
		for (int i = 0; i < arr.length(); i++) {
			AgentProjectSKUModel sku = new AgentProjectSKUModel();
			JSONObject skuObj = arr.getJSONObject(i);
			if (skuObj.has("longName")) {
				sku.setLongName(skuObj.getString("longName"));
			}

			if (skuObj.has("salesPrice")) {
				sku.setSalesPrice(skuObj.getString("salesPrice"));
			}

			if (skuObj.has("specs")) {
				sku.setSpecs(skuObj.getString("specs"));
			}

			if (skuObj.has("src")) {
				sku.setSrc(skuObj.getString("src"));
			}

			skus.add(sku);
		}

		return skus;
	}

	// 已注册用户
	public AlreadyAppliedModel receAlreadyAppliedModel(String json)
			throws JSONException {

		// Null when userName is absent. The two nested sections are parsed only after the flat
		// fields.
		AlreadyAppliedModel applied = null;
		JSONObject obj = new JSONObject(json);
		if (obj.has("userName")) {
			applied = new AlreadyAppliedModel();
			applied.setUserName(obj.getString("userName"));

			if (obj.has("providerTypeName")) {
				applied.setProviderTypeName(obj.getString("providerTypeName"));
			}

			if (obj.has("industryNames")) {
				applied.setIndustryNames(obj.getString("industryNames"));
			}

			if (obj.has("auditStatusName")) {
				applied.setAuditStatusName(obj.getString("auditStatusName"));
			}

			if (obj.has("projectName")) {
				applied.setProjectName(obj.getString("projectName"));
			}

			if (obj.has("projectId")) {
				applied.setProjectId(obj.getInt("projectId"));
			}
			if (obj.has("userId")) {
				applied.setUserId(obj.getInt("userId"));
			}

			if (obj.has("agencyProtoInfo")) {
				String agencyInfo = obj.getString("agencyProtoInfo");
				// A JSON null arrives as the text "null" and is stored as a null AgencyProtoInfo
				// instead of being parsed.
				if (!agencyInfo.equals("null")) {
					applied.setAgencyProtoInfo(receAgencyProtoInfo(agencyInfo));
				} else {
					applied.setAgencyProtoInfo(null);
				}
			}

			if (obj.has("license")) {
				String licenseJson = obj.getString("license");
				if (!licenseJson.equals("null")) {
					// receAuthentication may itself return null when the license object has no
					// status key.
					applied.setLicense(receAuthentication(licenseJson));
				} else {
					applied.setLicense(null);
				}
			}

		}

		return applied;

	}

	// 代理信息
	private AgencyProtoInfoModel receAgencyProtoInfo(String agencyJson)
			throws JSONException {
		// Returns null when the object has no id, since id decides whether a model is built at
		// all.
		AgencyProtoInfoModel agency = null;
		JSONObject agencyObj = new JSONObject(agencyJson);
		if (agencyObj.has("id")) {
			agency = new AgencyProtoInfoModel();
			agency.setId(agencyObj.getInt("id"));

			if (agencyObj.has("auditStatus")) {
				agency.setAuditStatus(agencyObj.getInt("auditStatus"));
			}

			if (agencyObj.has("authId")) {
				agency.setAuthId(agencyObj.getInt("authId"));
			}

			if (agencyObj.has("userId")) {
				agency.setUserId(agencyObj.getInt("userId"));
			}

			if (agencyObj.has("providerId")) {
				agency.setProviderId(agencyObj.getInt("providerId"));
			}
			if (agencyObj.has("projectId")) {
				agency.setProjectId(agencyObj.getInt("projectId"));
			}
			if (agencyObj.has("userName")) {
				agency.setUserName(agencyObj.getString("userName"));
			}
			if (agencyObj.has("userEmail")) {
				agency.setUserEmail(agencyObj.getString("userEmail"));
			}
			if (agencyObj.has("userCall")) {
				agency.setUserCall(agencyObj.getString("userCall"));
			}
			if (agencyObj.has("tradeAction")) {
				agency.setTradeAction((agencyObj.getString("tradeAction")));
			}

		}
		return agency;
	}

	// 认证
	private AuthenticationModel receAuthentication(String authJson)
			throws JSONException {
		// Returns null when status is absent; every other key is optional.
		AuthenticationModel auth = null;
		JSONObject authObj = new JSONObject(authJson);

		if (authObj.has("status")) {
			auth = new AuthenticationModel();
			auth.setStatus(authObj.getInt("status"));
			
			if (authObj.has("providerApplyID")) {
				auth.setProviderApplyID(authObj.getInt("providerApplyID"));
			}
			
			if (authObj.has("userId")) {
				auth.setUserId(authObj.getInt("userId"));
			}
			
			if (authObj.has("licenseTypeId")) {
				auth.setLicenseTypeId(authObj.getInt("licenseTypeId"));
			}
			
			if (authObj.has("auditStatus")) {
				auth.setAuditStatus(authObj.getInt("auditStatus"));
			}
			if (authObj.has("lastChangeUser")) {
				auth.setLastChangeUser(authObj.getString("lastChangeUser"));
			}
			
			if (authObj.has("source")) {
				auth.setSource(authObj.getInt("source"));
			}
			
			
			if (authObj.has("isRequired")) {
				// getBoolean accepts a JSON boolean or the text true or false, and throws
				// JSONException otherwise.
				auth.setRequired(authObj.getBoolean("isRequired"));
			}
			
			if (authObj.has("providerCode")) {
				auth.setProviderCode(authObj.getString("providerCode"));
			}
			
			
			if (authObj.has("industryIds")) {
				auth.setIndustryIds(authObj.getString("industryIds"));
			}
			
			if (authObj.has("providerName")) {
				auth.setProviderName(authObj.getString("providerName"));
			}
			
			
			
			if (authObj.has("licenseType")) {
				auth.setLicenseType(authObj.getString("licenseType"));
			}
			
			if (authObj.has("providerTypeCode")) {
				auth.setProviderTypeCode(authObj.getString("providerTypeCode"));
			}
			
			if (authObj.has("auditTime")) {
				auth.setAuditTime(authObj.getString("auditTime"));
			}
			
			if (authObj.has("auditContent")) {
				auth.setAuditContent(authObj.getString("auditContent"));
			}
			
			
			if (authObj.has("linkman")) {
				auth.setLinkman(authObj.getString("linkman"));
			}
			
			if (authObj.has("mobile")) {
				auth.setMobile(authObj.getString("mobile"));
			}
			
			if (authObj.has("businessLicenseNO")) {
				auth.setBusinessLicenseNO(authObj.getString("businessLicenseNO"));
			}
			
			
			
			if (authObj.has("businessLicensePic")) {
				auth.setBusinessLicensePic(authObj.getString("businessLicensePic"));
			}
			
			if (authObj.has("lastAuditContent")) {
				auth.setLastAuditContent(authObj.getString("lastAuditContent"));
			}
			
		}
		
		
		return auth;
	}


}

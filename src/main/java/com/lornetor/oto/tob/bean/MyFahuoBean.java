/*
 * Holds one shipment package of an order: order and package ids, the provider, a status code with
 * its display name, money amounts kept as text, and the items in that package. Each item is an
 * OrderPackageItemList giving product, SKU, count and prices. All members are plain accessors with
 * no checks, and ints start at 0 and objects at null until set.
 */
package com.lornetor.oto.tob.bean;

import java.io.Serializable;
import java.util.List;

public class MyFahuoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int orderId;
	private String proName;
	private String link;
	private int provider_id;// 提供商Id
	private String providerName;
	private int orderPackageId;
	/**
	 * The status code and orderPackageStatusName are set independently, and nothing here keeps the
	 * name matching the code.
	 */
	private int orderPackageStatus;
	private String orderPackageStatusName;
	/**
	 * Null until set. The getter returns the stored list itself, so changes the caller makes to it
	 * show up in the bean.
	 */
	private List<OrderPackageItemList> orderPackageItemList;
	private String express_link;
	/**
	 * The fee and the payable amount are Strings, so callers must parse them before doing
	 * arithmetic and must handle null or non-numeric text.
	 */
	private String postFee;
	private String mayPayPrice;
	private String orderPackageCode;

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getOrderPackageId() {
		return orderPackageId;
	}

	public void setOrderPackageId(int orderPackageId) {
		this.orderPackageId = orderPackageId;
	}

	public int getOrderPackageStatus() {
		return orderPackageStatus;
	}

	public void setOrderPackageStatus(int orderPackageStatus) {
		this.orderPackageStatus = orderPackageStatus;
	}

	public int getProvider_id() {
		return provider_id;
	}

	public void setProvider_id(int provider_id) {
		this.provider_id = provider_id;
	}

	public String getOrderPackageStatusName() {
		return orderPackageStatusName;
	}

	public void setOrderPackageStatusName(String orderPackageStatusName) {
		this.orderPackageStatusName = orderPackageStatusName;
	}

	public String getProviderName() {
		return providerName;
	}

	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	public List<OrderPackageItemList> getOrderPackageItemList() {
		return orderPackageItemList;
	}

	public void setOrderPackageItemList(
			List<OrderPackageItemList> orderPackageItemList) {
		this.orderPackageItemList = orderPackageItemList;
	}

	public String getExpress_link() {
		return express_link;
	}

	public void setExpress_link(String express_link) {
		this.express_link = express_link;
	}

	public String getPostFee() {
		return postFee;
	}

	public void setPostFee(String postFee) {
		this.postFee = postFee;
	}

	public String getMayPayPrice() {
		return mayPayPrice;
	}

	public void setMayPayPrice(String mayPayPrice) {
		this.mayPayPrice = mayPayPrice;
	}

	public String getOrderPackageCode() {
		return orderPackageCode;
	}

	public void setOrderPackageCode(String orderPackageCode) {
		this.orderPackageCode = orderPackageCode;
	}

	/**
	 * A non-static inner class, so each item holds a reference to its enclosing MyFahuoBean.
	 * Creating one needs an outer instance, as in outer.new OrderPackageItemList(), and
	 * serializing an item also writes that outer bean.
	 */
	public class OrderPackageItemList implements Serializable {

		private static final long serialVersionUID = 1L;
		private int count;
		private int pro_id;
		private String longName;
		private String src;
		private String specs;
		private String productPic;
		/**
		 * Both prices are text and are separate values; nothing here derives one from the other or
		 * from count.
		 */
		private String retailPrice;
		private String price;
		private int sku_id;

		public int getPro_id() {
			return pro_id;
		}

		public String getLongName() {
			return longName;
		}

		public void setLongName(String longName) {
			this.longName = longName;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public String getSpecs() {
			return specs;
		}

		public void setSpecs(String specs) {
			this.specs = specs;
		}

		public void setPro_id(int pro_id) {
			this.pro_id = pro_id;
		}

		public int getSku_id() {
			return sku_id;
		}

		public void setSku_id(int sku_id) {
			this.sku_id = sku_id;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public String getProductPic() {
			return productPic;
		}

		public void setProductPic(String productPic) {
			this.productPic = productPic;
		}

		public String getRetailPrice() {
			return retailPrice;
		}

		public void setRetailPrice(String retailPrice) {
			this.retailPrice = retailPrice;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

	}

}

/*
 * Plain holder for product data: id, name, price, currency, remark and description, all kept as
 * strings. The price is not parsed, so callers must convert it before any arithmetic. The product
 * id can be set, but this class has no getter for it.
 */
package com.bridetra.platform.model;

/**
 * 商品信息json对象
 */
public class ProductInfo extends BaseResponse {
	private String productId;
	private String productName;
	private String price;
	private String currency;
	private String remark;
	private String description;

	public String getProductName() {
		return productName;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPrice() {
		return price;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getCurrency() {
		return currency;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getRemark() {
		return remark;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}

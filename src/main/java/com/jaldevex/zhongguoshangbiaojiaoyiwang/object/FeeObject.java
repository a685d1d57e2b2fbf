package com.jaldevex.zhongguoshangbiaojiaoyiwang.object;

import java.io.Serializable;

public class FeeObject implements Serializable{
	private static final long serialVersionUID = -7334089692660077816L;

	private String shopId;
	private String fee;
	
	public String getFee() {
		return fee;
	}
	public String getShopId() {
		return shopId;
	}
	public void setFee(String fee) {
		this.fee = fee;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
}

/*
 * Pairs a shop id with a fee string as a serializable value object. Two objects are equal when
 * both fields match as text.
 */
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
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof FeeObject)) {
			return false;
		}
		FeeObject other = (FeeObject) o;
		// String.valueOf turns a null field into the text "null", so two null fields compare equal
		// instead of throwing.
		return String.valueOf(shopId).equals(String.valueOf(other.shopId)) && String.valueOf(fee).equals(String.valueOf(other.fee));
	}
	@Override
	public int hashCode() {
		// Hashes only the shop id. This stays consistent with equals, because equal objects always
		// share a shop id.
		return String.valueOf(shopId).hashCode();
	}
}

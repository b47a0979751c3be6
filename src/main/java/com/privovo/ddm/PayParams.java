/*
 * A mutable holder for one payment request, filled in through setters and read back through
 * getters with no checks or conversion. Until they are set, the String fields are null and the
 * numeric fields are 0.
 */
package com.privovo.ddm;

/**
 * A payment request as the game page sends it to S9SDK.pay.
 */
public class PayParams {
	private String productId;
	private String productName;
	/**
	 * A float holds the price, so a fractional amount such as 6.5 is kept in binary floating
	 * point, not as an exact decimal.
	 */
	private float price;
	/**
	 * Only this setter reaches the ratio; no getter returns it.
	 */
	private int ratio;
	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * The role level is an int, while the server, role ids and vip are kept as Strings.
	 */
	private int roleLevel;
	private String vip;
	/**
	 * The order number chosen by the game, stored exactly as given.
	 */
	private String orderID;
	private String extension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}

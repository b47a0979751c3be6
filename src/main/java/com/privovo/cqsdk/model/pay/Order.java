/*
 * Purchase description without role data: the same product, amount and merchant-order fields as
 * CqPayInfo but no RoleInfo. Every field is public with a plain getter and setter and nothing is
 * checked, so unset strings stay null and money stays 0.
 */
package com.privovo.cqsdk.model.pay;

public class Order {
    public String product_name;		//商品名称
    public String product_num;			//商品数量
    /**
     * A float amount, unlike the String product_num; setMoney accepts any value.
     */
    public float money;				//支付金额
    public String product_id;		    //商品ID 透传
    public String product_dest;		//商品描述 透传
    public String cp_ext;				//透传参数中的cp_ext
    //商家订单号
    public String cp_order_no;
    public String getProduct_name() {
        return product_name;
    }
    public String getProduct_num() {
        return product_num;
    }
    public float getMoney() {
        return money;
    }
    public String getProduct_id() {
        return product_id;
    }
    public String getProduct_dest() {
        return product_dest;
    }
    public String getCp_ext() {
        return cp_ext;
    }
    public String getCp_order_no() {
        return cp_order_no;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    public void setProduct_num(String product_num) {
        this.product_num = product_num;
    }
    public void setMoney(float money) {
        this.money = money;
    }
    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
    public void setProduct_dest(String product_dest) {
        this.product_dest = product_dest;
    }
    public void setCp_ext(String cp_ext) {
        this.cp_ext = cp_ext;
    }
    public void setCp_order_no(String cp_order_no) {
        this.cp_order_no = cp_order_no;
    }
}

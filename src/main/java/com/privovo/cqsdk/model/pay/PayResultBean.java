/*
 * Holds the outcome of a payment call: the method used, the order number, the amount actually
 * charged, a token for continuing on another pay page, a business status code, the pass-through
 * ext value and the product name. Fields are public with getters and setters and no validation,
 * and toString dumps them all.
 */
package com.privovo.cqsdk.model.pay;

/**
 * paytype	支付方式
 * order_id	订单号
 * real_amount	实际支付金额
 * token	转换的token，提交给sdk至新的支付页面进行支付的token
 * status	业务状态
 * ext	CP透传参数
 * product_name	商品名
 *
 */
public class PayResultBean {
    public String paytype;
    public String order_id;
    public float real_amount;
    public String token;
    /**
     * An unfilled bean reads 0 here, so 0 alone cannot tell an unset status from a real code.
     */
    public int status;
    public String ext;
    public String product_name;

    public String getPaytype() {
        return paytype;
    }
    public String getOrder_id() {
        return order_id;
    }
    public float getReal_amount() {
        return real_amount;
    }
    public String getToken() {
        return token;
    }
    public int getStatus() {
        return status;
    }
    public String getExt() {
        return ext;
    }
    public String getProduct_name() {
        return product_name;
    }
    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setExt(String ext) {
        this.ext = ext;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    @Override
    public String toString() {
        // Quotes each string field, so an empty value shows as '' and a null one as 'null'.
        return "PayResultBean{" +
                "paytype='" + paytype + '\'' +
                ", order_id='" + order_id + '\'' +
                ", real_amount=" + real_amount +
                ", token='" + token + '\'' +
                ", status=" + status +
                ", ext='" + ext + '\'' +
                ", product_name='" + product_name + '\'' +
                '}';
    }
}

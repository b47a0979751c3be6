/*
 * Result of the final payment page: which pay method ran, the order number, the listed price as a
 * String, the amount actually paid as a float, converted order tokens and native-payment flags.
 * Fields are public with matching getters and setters and no checks; int fields default to 0 and
 * strings to null. toString prints every field for logging.
 */
package com.privovo.cqsdk.model.pay;

/**
 * pay_type       调用的支付方式
 * order_id       订单号
 * product_price  支付金额
 * real_amount    实际支付金额
 * token          名片支付需要转化后的订单号
 * is_native      是否为原生支付
 * status         支付状态(原生支付需要用到，非原生支付不用关注此参数）
 * cp_status      支付回调地址通知状态(原生支付需要用到，非原生支付不用关注此参数）
 * btoken         币支付需要转化后的订单号
 */
public class FinalPayPageResultBean {
    public String pay_type;
    public String order_id;
    public String product_price;
    /**
     * Kept as a float while product_price is a String, so comparing the two needs a parse step
     * first.
     */
    public float real_amount;
    public String token;
    /**
     * Stored as an int, so callers compare against numbers; a bean that was never filled reads 0
     * here.
     */
    public int is_native;
    public int status;
    public int cp_status;
    public String btoken;

    public String getPay_type() {
        return pay_type;
    }
    public String getOrder_id() {
        return order_id;
    }
    public String getProduct_price() {
        return product_price;
    }
    public float getReal_amount() {
        return real_amount;
    }
    public String getToken() {
        return token;
    }
    public int getIs_native() {
        return is_native;
    }
    public int getStatus() {
        return status;
    }
    public int getCp_status() {
        return cp_status;
    }
    public String getBtoken() {
        return btoken;
    }
    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }
    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }
    public void setReal_amount(float real_amount) {
        this.real_amount = real_amount;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public void setIs_native(int is_native) {
        this.is_native = is_native;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public void setCp_status(int cp_status) {
        this.cp_status = cp_status;
    }
    public void setBtoken(String btoken) {
        this.btoken = btoken;
    }

    @Override
    public String toString() {
        // Concatenates all nine fields; null strings print as the text null, and btoken, unlike
        // the other strings, is printed without surrounding quotes.
        return "FinalPayPageResultBean{" +
                "pay_type='" + pay_type + '\'' +
                ", order_id='" + order_id + '\'' +
                ", product_price='" + product_price + '\'' +
                ", real_amount=" + real_amount +
                ", token='" + token + '\'' +
                ", is_native=" + is_native +
                ", status=" + status +
                ", cp_status=" + cp_status +
                ", btoken=" + btoken +
                '}';
    }
}

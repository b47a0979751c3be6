/*
 * Result of an order lookup: the order number plus three int codes for payment type, payment
 * status and merchant-notify status. All fields are public with plain accessors, and an instance
 * that was never filled reports 0 for each code.
 */
package com.privovo.cqsdk.model.pay;

/**
 *        order_no     订单号
 *        type         支付方式	2：名片账户
 *        status       状态	0-未处理，1-待支付，2-已支付
 *        cp_status    支付通知状态	0-未通知，1-通知失败，2-通知成功
 */
public class QueryOrder {
    public String order_no;
    public int type;
    public int status;
    public int cp_status;

    public  QueryOrder(){};

    public String getOrder_no() {
        return order_no;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public int getCp_status() {
        return cp_status;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCp_status(int cp_status) {
        this.cp_status = cp_status;
    }
}

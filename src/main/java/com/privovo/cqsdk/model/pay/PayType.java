/*
 * Describes one selectable payment method: a display name, the identifier passed to the pay API
 * and an icon reference. It is Parcelable so it can cross Android component boundaries, and
 * PreOrderResult carries a list of these. The Parcel constructor, CREATOR and writeToParcel must
 * agree on field order.
 */
package com.privovo.cqsdk.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class PayType implements Parcelable {
    public String name;		    //支付方式名称
    public String payway;			//支付方式标识（传递给支付接口的值）
    public String icon;		    //支付方式图标

    public PayType() {
    }

    /**
     * Reads name, payway, icon in the same order writeToParcel writes them; a new field must be
     * added at the same position in both.
     */
    public PayType(Parcel in) {
        name = in.readString();
        payway = in.readString();
        icon = in.readString();
    }

    public static final Creator<PayType> CREATOR = new Creator<PayType>() {
        @Override
        public PayType createFromParcel(Parcel in) {
            return new PayType(in);
        }

        @Override
        public PayType[] newArray(int size) {
            return new PayType[size];
        }
    };

    public String getIcon() {
        return icon;
    }
    public String getName() {
        return name;
    }
    public String getPayway() {
        return payway;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setPayway(String payway) {
        this.payway = payway;
    }
    @Override
    public String toString() {
        return "PayType{" +
                "name='" + name + '\'' +
                ", payway='" + payway + '\'' +
                ", icon='" + icon + '\'' +
                '}';
    }
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(payway);
        dest.writeString(icon);
    }
}

/*
 * Pre-order response: an order number, the product name, the price as a String and the list of
 * payment methods offered for it. It is Parcelable: it writes the three strings and then the list,
 * and reads them back in that same order. Each list element is rebuilt through PayType.CREATOR.
 * toString includes the list, which prints each PayType through its own toString.
 */
package com.privovo.cqsdk.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PreOrderResult implements Parcelable {
    public String order_no;
    public String product_name;
    public String product_price;
    public List<PayType> pay_type;

    public PreOrderResult() {
    }

    public PreOrderResult(Parcel in) {
        order_no = in.readString();
        product_name = in.readString();
        product_price = in.readString();
        // Reads the count that writeTypedList wrote first; a null list was written as -1 and comes
        // back null, while an empty list comes back as an empty ArrayList.
        pay_type = in.createTypedArrayList(PayType.CREATOR);
    }

    public static final Creator<PreOrderResult> CREATOR = new Creator<PreOrderResult>() {
        @Override
        public PreOrderResult createFromParcel(Parcel in) {
            return new PreOrderResult(in);
        }

        @Override
        public PreOrderResult[] newArray(int size) {
            return new PreOrderResult[size];
        }
    };

    public String getOrder_no() {
        return order_no;
    }
    public String getProduct_name() {
        return product_name;
    }
    public String getProduct_price() {
        return product_price;
    }
    public List<PayType> getPay_type() {
        // Returns the stored list itself, so a caller that edits it changes this object.
        return pay_type;
    }
    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }
    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }
    public void setProduct_price(String product_price) {
        this.product_price = product_price;
    }
    public void setPay_type(List<PayType> pay_type) {
        this.pay_type = pay_type;
    }
    @Override
    public String toString() {
        return "PreOrderResult{" +
                "order_no='" + order_no + '\'' +
                ", product_name='" + product_name + '\'' +
                ", product_price='" + product_price + '\'' +
                ", pay_type=" + pay_type +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(order_no);
        dest.writeString(product_name);
        dest.writeString(product_price);
        dest.writeTypedList(pay_type);
    }
}

/*
 * Backs a list of payment methods, each row showing a PayType's name and icon, a recommendation
 * tag for the "alipay" way, and a checked or unchecked mark. The selected row is kept as an index
 * in mSelect. changeSelected moves that index and redraws, and getView compares each position
 * against it. Layouts, view ids and drawables are looked up by resource name through CodecUtil.
 */
package com.privovo.cqsdk.ui.adapter;

import app.util.CodecUtil;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privovo.cqsdk.model.pay.PayType;

import java.util.List;

public class CqPayAdapter extends BaseAdapter {
    public List<PayType> payTypes;     //数据源
    public Context mContext;
    public LayoutInflater mInflater;

    /**
     * Starts at 0, so the first item shows as checked before any call to changeSelected; it is a
     * position in payTypes, not an id.
     */
    public int mSelect = 0; //记录当前选中的位置

    public PaySelectListener listener;

    public CqPayAdapter(Context mContext, List<PayType> payTypes) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.payTypes = payTypes;

    }

    //改变选中
    public void changeSelected(int position) { //刷新方法
        // Selecting the row that is already selected skips the full redraw.
        if (position != mSelect) {
            mSelect = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return payTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return payTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when no recycled one is given; the ViewHolder stored as its
        // tag lets recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(CodecUtil.getLayoutId(mContext, "cq_newpay_type_item"), null, false);
            holder = new ViewHolder();

            holder.icon = convertView.findViewById(CodecUtil.getViewId(mContext, "sdk_iv_payTypeIcon"));
            holder.name = convertView.findViewById(CodecUtil.getViewId(mContext, "sdk_tv_payTypeName"));
            holder.recommendTag = convertView.findViewById(CodecUtil.getViewId(mContext, "sdk_iv_payIsTj"));
            holder.checkIcon = convertView.findViewById(CodecUtil.getViewId(mContext, "sdk_iv_isCheck"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(payTypes.get(position).getName());
        // Calling equals on the literal means a null payway simply hides the tag instead of
        // failing.
        if ("alipay".equals(payTypes.get(position).getPayway())) {
            holder.recommendTag.setVisibility(View.VISIBLE);
        } else {
            holder.recommendTag.setVisibility(View.GONE);
        }

        // The icon is loaded on every bind, so a recycled row gets the new item's image rather
        // than the old one.
        Glide.with(mContext).load(payTypes.get(position).getIcon()).into(holder.icon);

        // Both branches set the image, since a recycled row may still carry the mark of the row it
        // showed before.
        if (mSelect == position) {
            //设置为选中
            holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(mContext, CodecUtil.getDrawableId(mContext, "cq_ic_pay_check")));
        } else {
            //取消选中
            holder.checkIcon.setImageDrawable(ContextCompat.getDrawable(mContext, CodecUtil.getDrawableId(mContext, "cq_ic_pay_uncheck")));
        }
        return convertView;
    }

    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public ImageView recommendTag;
        public ImageView checkIcon;
    }


    public interface PaySelectListener {

    }

    public void setListener(PaySelectListener listener) {
        this.listener = listener;
    }
}

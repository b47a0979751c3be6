/*
 * Shows a list of saved account names, each row with the name and a delete button. Taps go back to
 * the caller through AccountSelectListener with the row's position in dataList: the delete button
 * calls onDelAccount and the name calls onSelectAccount. The adapter never removes entries itself,
 * so a caller that changes dataList must refresh the list for rows and positions to match again.
 */
package com.privovo.cqsdk.ui.adapter;

import app.util.CodecUtil;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privovo.cqsdk.view.bam.BamImageButton;

import java.util.List;

public class SelectAccountAdapter extends BaseAdapter {

    public List<String> dataList;
    public Activity activity;

    public SelectAccountAdapter(List<String> dataList, Activity activity) {
        this.dataList = dataList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A row view is inflated only when no recycled one is given; the holder kept in the tag
        // saves the id lookups on reuse.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(CodecUtil.getLayoutId(activity, "cq_select_account_item"), null);
            holder = new ViewHolder();
            holder.accountName = view.findViewById(CodecUtil.getViewId(activity, "sdk_tv_localAccount"));
            holder.deleteButton = view.findViewById(CodecUtil.getViewId(activity, "sdk_ib_delAccount"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.accountName.setText(dataList.get(position));

        // New click handlers are attached on every bind, replacing those of the recycled row, so
        // each one captures the position it is now showing.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read when the click happens, so it can be set after the
                // rows are already on screen.
                selectLocalAccountListener.onDelAccount(position);
            }
        });

        holder.accountName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLocalAccountListener.onSelectAccount(position);
            }
        });

        return view;
    }


    public static class ViewHolder {
        public TextView accountName;
        public BamImageButton deleteButton;
    }

    public AccountSelectListener selectLocalAccountListener;

    public interface AccountSelectListener {
        void onDelAccount(int position);

        void onSelectAccount(int position);
    }

    public void setSelectLocalAccountListener(AccountSelectListener selectLocalAccountListener) {
        this.selectLocalAccountListener = selectLocalAccountListener;
    }
}

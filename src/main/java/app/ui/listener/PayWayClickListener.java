/*
 * When a pay way row is tapped, marks that row as selected in the adapter and stores its payway in
 * the activity's payType, which PayConfirmClickListener later sends.
 */
package app.ui.listener;

import android.view.View;
import android.widget.AdapterView;

import com.privovo.cqsdk.ui.activity.NewPayActivity;
import com.privovo.cqsdk.ui.adapter.CqPayAdapter;

public class PayWayClickListener implements AdapterView.OnItemClickListener {

    public final NewPayActivity activity;
    public final CqPayAdapter adapter;

    public PayWayClickListener(NewPayActivity activity, CqPayAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        adapter.changeSelected(position);
        // position indexes both the adapter and payTypes, so both must list the pay ways in the
        // same order.
        activity.payType = activity.payTypes.get(position).getPayway();
    }
}

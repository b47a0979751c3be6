/*
 * Restyles MasterActivity's tabs when the selection changes. Each time it inflates a fresh
 * TextView from the cq_tablayout_select layout and installs it as the tab's custom view. A
 * selected tab gets the checked drawable, black 16-size text and bottom padding of 8. An
 * unselected tab gets the unchecked drawable and gray 13-size text. Both read the title from
 * pageTitles at the tab's position, so that list must have an entry for every tab.
 */
package app.ui.listener;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.widget.TextView;

import app.util.CodecUtil;
import com.privovo.cqsdk.ui.activity.MasterActivity;

public class MasterTabListener implements TabLayout.OnTabSelectedListener{
    public final MasterActivity activity;

    public MasterTabListener(MasterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        TextView tabView = (TextView) inflater.inflate(CodecUtil.getLayoutId(activity.context,
                "cq_tablayout_select"), null, false);
        tabView.setBackground(activity.checkedDrawable);
        // Padding is given in pixels. Only the selected style sets it, so an unselected view keeps
        // whatever padding the layout defines.
        tabView.setPadding(0, 0, 0, 8);
        // setTextSize with a single argument uses scaled pixels.
        tabView.setTextSize(16);
        tabView.setText(activity.pageTitles.get(tab.getPosition()));
        tabView.setTextColor(Color.BLACK);
        tab.setCustomView(null);
        tab.setCustomView(tabView);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
        TextView tabView = (TextView) inflater.inflate(CodecUtil.getLayoutId(activity.context,
                "cq_tablayout_select"), null, false);
        tabView.setBackground(activity.uncheckedDrawable);
        tabView.setText(activity.pageTitles.get(tab.getPosition()));
        tabView.setTextSize(13);
        tabView.setTextColor(Color.GRAY);
        tab.setCustomView(null);
        tab.setCustomView(tabView);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}

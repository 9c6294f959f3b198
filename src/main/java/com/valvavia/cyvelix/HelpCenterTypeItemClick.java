/*
 * Handles taps on the help-center list. Taps on the header at position 0 and the footer at adapter
 * count + 1 are ignored. Any other tap opens the tapped item with its key and value as the "id"
 * and "title" extras, in the child category screen or the details screen depending on the
 * activity's showDetails.
 */
package com.valvavia.cyvelix;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvelix.model.HelpCenterItem;

class HelpCenterTypeItemClick implements AdapterView.OnItemClickListener {
    final HelpCenterTypeActivity activity;

    public HelpCenterTypeItemClick(HelpCenterTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        if (position == 0) {
            return;
        }
        if (position == activity.adapter.getCount() + 1) {
            return;
        }
        Intent intent = new Intent();
        // The header takes position 0, so list position 1 maps to adapter item 0.
        HelpCenterItem item = (HelpCenterItem) activity.adapter.getItem(position - 1);
        intent.putExtra("id", item.getKey());
        intent.putExtra("title", item.getValue());
        if (!activity.showDetails) {
            intent.setClass(activity.activity, HelpCenterTypeChildActivity.class);
        } else {
            intent.setClass(activity.activity, HelpCenterTypeDetailsActivity.class);
        }
        activity.startActivity(intent);
    }
}

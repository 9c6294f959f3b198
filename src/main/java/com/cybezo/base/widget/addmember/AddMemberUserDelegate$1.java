/*
 * Click listener created on each bind for a member cell's delete mark. It reports the tap to
 * VdsAgent, then passes the bound user and its bind-time position to the delegate's
 * itemClickListener, if one is set.
 */
package com.cybezo.base.widget.addmember;

import android.view.View;

import com.cybezo.model.user.User;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class AddMemberUserDelegate$1 implements View.OnClickListener {
  final AddMemberUserDelegate delegate;
  final User user;
  final int position;

  AddMemberUserDelegate$1(AddMemberUserDelegate delegate, User user, int position) {
    this.delegate = delegate;
    this.user = user;
    this.position = position;
  }

  @Override @Instrumented public void onClick(View v) {
    VdsAgent.onClick(this, v);
    if (this.delegate.itemClickListener != null) {
      this.delegate.itemClickListener.onItemClick(v, this.user, this.position);
    }
  }
}

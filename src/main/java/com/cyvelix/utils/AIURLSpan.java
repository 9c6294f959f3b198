/*
 * A clickable span that chooses what a tapped link does from the text it holds. The value
 * "get_agent" posts a SocketConnectMessage on the default EventBus. A web address opens an
 * ACTION_VIEW intent, and an email address asks for confirmation first and then sends through
 * AIURLSpan$1. Any other value is taken as an id for HelpCenterTypeDetailsActivity. Any exception
 * raised while handling the click is printed and swallowed.
 */
package com.cyvelix.utils;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.valvavia.cyvelix.HelpCenterTypeDetailsActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.zaldarix.model.SocketConnectMessage;
import com.cyvelix.view.ChatDialog;

import org.greenrobot.eventbus.EventBus;

public class AIURLSpan extends ClickableSpan {
	/**
	 * url and context are package-visible so that AIURLSpan$1 can read them when its button is
	 * pressed.
	 */
	String url;
	Context context;
	/**
	 * Created on the first "get_agent" click and reused after that, with its status set again on
	 * each click.
	 */
	private SocketConnectMessage socketMessage;
	AIURLSpan(String url,Context context) {
		this.url = url;
		this.context = context;
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		try{
			if(TextUtils.equals("get_agent",url)){
				if(socketMessage==null){
					socketMessage = new SocketConnectMessage();
				}
				// ask the chat service to hand over to a human agent
				socketMessage.setStatus(2800);
				EventBus.getDefault().post(socketMessage);
				return;
			}
			// The checks run in order, so "get_agent" is handled before any pattern test, and a
			// value that matches both patterns counts as a web address.
			if(Patterns.WEB_URL.matcher(url).matches()){
				Intent webView = new Intent();
				Uri content_url = null;
				content_url = Uri.parse(url);
				webView.setAction("android.intent.action.VIEW");
				webView.setData(content_url);
				if(!Utils.isIntentAvailable(context,webView)){
					Toast toast = Toast.makeText(context, "未找到可用程序", Toast.LENGTH_SHORT);
					toast.show();
					if (VdsAgent.isRightClass("android/widget/Toast", "show", "()V", "android/widget/Toast")) {
						VdsAgent.showToast(toast);
					}
					return;
				}
				context.startActivity(webView);
			}else if(Patterns.EMAIL_ADDRESS.matcher(url).matches()){
				ChatDialog dialog = new ChatDialog(context)
						.setTitle("温馨提示").setMessage("是否发送邮件?")
						.setLeftButton("取消",null).setRightButton("确认", new AIURLSpan$1(this));
				dialog.show();
				// GrowingIO tracking hooks for the shown dialog
				boolean tracked = false;
				if (VdsAgent.isRightClass("com/kf5sdk/view/ChatDialog", "show", "()V", "android/app/Dialog")) {
					VdsAgent.showDialog((Dialog) (Object) dialog);
					tracked = true;
				}
				if (!tracked && VdsAgent.isRightClass("com/kf5sdk/view/ChatDialog", "show", "()V",
						"android/widget/Toast")) {
					VdsAgent.showToast((Toast) (Object) dialog);
					tracked = true;
				}
				if (!tracked && VdsAgent.isRightClass("com/kf5sdk/view/ChatDialog", "show", "()V",
						"android/app/TimePickerDialog")) {
					VdsAgent.showDialog((TimePickerDialog) (Object) dialog);
					tracked = true;
				}
				if (!tracked && VdsAgent.isRightClass("com/kf5sdk/view/ChatDialog", "show", "()V",
						"android/widget/PopupMenu")) {
					VdsAgent.showPopupMenu((PopupMenu) (Object) dialog);
				}
			}else{
				// A value that is neither a web nor an email address, for example "123", is passed
				// on as the string extra "id".
				Intent intent = new Intent(context,HelpCenterTypeDetailsActivity.class);
				intent.putExtra("id",url);
				context.startActivity(intent);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// Draws the link in the paint's link colour without the underline that ClickableSpan adds
		// by default.
		ds.setColor(ds.linkColor);
		ds.setUnderlineText(false);
	}
}

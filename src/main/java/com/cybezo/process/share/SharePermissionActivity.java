/*
 * Lets the user edit the access rules of one shared link and hands the result back to the caller.
 * onCreate takes the link from the intent or the saved state, deep-copies it into editingLink, and
 * binds the original to SharePermissionViewHolder. The view holder reports each change through
 * stateChangeListener, which writes only to editingLink. Saving from the action bar, or confirming
 * the back-press dialog, first checks the due time and then compares the two copies with
 * hasChanges. It returns the edited link as RESULT_OK, or RESULT_CANCELED when nothing differs. A
 * touch outside a focused EditText hides the soft keyboard.
 */
package com.cybezo.process.share;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.process.share.view.SharePermissionViewHolder;
import com.cybezo.proya.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class SharePermissionActivity extends BaseActionBarActivity{

    SharePermissionViewHolder viewHolder;
    /**
     * The link as received, kept unchanged so that hasChanges has a baseline and so it can be
     * saved across recreation.
     */
    private DataTypes.SharedLink sharedLink;
    //this wrapper is for edit.
    DataTypes.SharedLink editingLink;
    @Override
    public String getPageName() {
        return SharePermissionActivity.class.getSimpleName();
    }

    /**
     * dueTime is in seconds since the epoch, and 0 means no end date, which is always accepted.
     * Example: with the clock at 1000 s, 999 fails and 1000 passes.
     */
    protected boolean isDueTimeValid(long dueTime) {
        return dueTime == 0 || dueTime >= new Date().getTime() / 1000;
    }

    private SharePermissionViewHolder.OnStateChangeListener stateChangeListener = new SharePermissionViewHolder.OnStateChangeListener() {

        @Override
        public void onOpenAccessSelected() {
            editingLink.access = Access.open.getValue();
        }

        @Override
        public void onDueTimeChanged(long time) {
            // The view holder gives milliseconds but the link stores seconds; integer division
            // drops the remainder, so 1500 ms becomes 1 s.
            editingLink.due_time = time / 1000;
        }

        @Override
        public void onPasswordChanged(String password) {
            // An empty or null password turns protection off and stores an empty string rather
            // than null.
            if (TextUtils.isEmpty(password)) {
                editingLink.password_protected = false;
                editingLink.password = "";
            } else {
                editingLink.password_protected = true;
                editingLink.password = password;
            }
        }

        @Override
        public void onDownloadChanged(boolean isChecked) {
            // The switch means downloads are allowed while the link field means the opposite, so
            // the value is inverted.
            editingLink.disable_download = !isChecked;
        }

        @Override
        public void onCompanyAccessSelected() {
            editingLink.access = Access.company.getValue();
        }
    };

    /**
     * Deep-copies by serializing to a byte array and reading it back, so that writes to
     * editingLink's fields do not reach sharedLink. Returns null if either step throws.
     */
    private DataTypes.SharedLink copyLink(DataTypes.SharedLink l) {

        ByteArrayOutputStream bos;
        try {
            bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(l);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (DataTypes.SharedLink) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Treats null and empty as equal, so a stored null password and an edited "" compare as the
     * same.
     */
    private boolean isSamePassword(String pwd1, String pwd2) {
        if (TextUtils.isEmpty(pwd1) && TextUtils.isEmpty(pwd2)) {
            return true;
        }

        if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
            return false;
        }

        return pwd1.equals(pwd2);

    }

    /**
     * Only access, download permission (through couldDownload), due time, the protection flag and
     * the password count as changes; other fields of the link are not compared.
     */
    final boolean hasChanges() {
        return !(sharedLink.access.equals(editingLink.access)
                && sharedLink.couldDownload() == editingLink.couldDownload()
                && sharedLink.due_time == editingLink.due_time
                && sharedLink.password_protected == editingLink.password_protected
                && isSamePassword(sharedLink.password, editingLink.password));

    }

    /**
     * Non-cancelable error dialog whose positive button reopens the due-time setting for
     * editingLink, so the user can choose a new date.
     */
    final void showExpiredDialog() {
        DialogBuilder.builder()
                .setTitle(getResources().getString(R.string.tips))
                .setOkText(getResources().getString(R.string.setting))
                .setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setActionButtonClick(new android.content.DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            viewHolder.showDueTimeSetting(editingLink);
                            dialog.dismiss();
                        }
                    }
                })
                .setContentHolder(new DialogContent.TextTips(getContext())
                        .setText(getResources().getString(R.string.share_link_invalid_and_reset_end_date)))
                .setCancelAble(false)
                .build().show(getSupportFragmentManager(), "expired");
    }
    @Override
    public boolean shouldLoadContent() {
        // When no link came from the intent or the saved state, this returns false and sets no
        // action bar.
        if (sharedLink != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
            builder.title(getString(R.string.accessSet));
            builder.rightText(getString(R.string.save));
            builder.rightClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // An expired due time blocks saving, and the page stays open until the date is
                    // changed.
                    if (!isDueTimeValid(editingLink.due_time)) {
                        showExpiredDialog();
                        return;
                    }

                    // The toast appears whether or not anything changed; only the result code
                    // differs.
                    showToast(getString(R.string.permission_has_updated), ToastType.info);
                    if (hasChanges()) {
                        Intent intent = new Intent();
                        intent.putExtra("SharedLink", editingLink);
                        setResult(RESULT_OK, intent);
                    } else {
                        setResult(RESULT_CANCELED);
                    }
                    finish();
                }
            });
            builder.rightVisible(true);
            builder.backClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    // Routes the back arrow through onBackPressed, so it gets the same
                    // unsaved-changes prompt as the system back key.
                    onBackPressed();
                }
            });
            getActionLayoutManager().setParams(builder.build());
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission);
        // On recreation the saved original is used, so the copy below starts from the unedited
        // link.
        if (savedInstanceState == null) {
            sharedLink = (DataTypes.SharedLink) getIntent().getSerializableExtra("SharedLink");
        } else {
            sharedLink = (DataTypes.SharedLink) savedInstanceState.getSerializable("SharedLink");
        }
        // Built before the view holder, because the listener writes into editingLink as soon as
        // the user interacts.
        editingLink = copyLink(sharedLink);
        viewHolder = new SharePermissionViewHolder(this, findViewById(R.id.root), stateChangeListener);
        // The view shows the original values, and later edits go only to editingLink.
        viewHolder.bind(sharedLink);
    }

    /**
     * Returns true only when v is an EditText and the touch falls strictly outside its window
     * rectangle, so touches exactly on an edge count as outside. In that case it also drops focus
     * by making the view unfocusable, then focusable in touch mode again, so a later tap can focus
     * it.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // click event when editText.
                return false;
            } else {
                // any other event will not be on editText;
                v.setFocusable(false);
                v.setFocusableInTouchMode(true);
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the initial down event is checked, so a drag that starts inside the field does not
        // hide the keyboard.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // Uses the window token of the view that held focus, which the check above has
                    // just unfocused.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        } else {
            // For other actions this repeats what the base Activity does: the window gets the
            // event first, and onTouchEvent is the fallback.
            if (getWindow().superDispatchTouchEvent(event)) {
                return true;
            }
            return onTouchEvent(event);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the original link is stored; editingLink is rebuilt from it in onCreate.
        outState.putSerializable("SharedLink", sharedLink);
    }

    @Override
    public void onBackPressed() {
        //here add check first;
        boolean isChanged = hasChanges();
        // With changes pending, a bottom dialog asks whether to save. Otherwise the activity
        // closes with RESULT_CANCELED.
        if (isChanged) {
            final BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).showTextMenuDialog(getString(R.string.sure_save_edit), getString(R.string.save), getString(R.string.not_save));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View v) {
                    // Same due-time check as the Save button. The sliding dialog is not dismissed
                    // here, so it stays open behind the expired dialog.
                    if (!isDueTimeValid(editingLink.due_time)) {
                        showExpiredDialog();
                        return;
                    }

                    dialog.dismiss();
                    showToast(getString(R.string.permission_has_updated), ToastType.info);
                    Intent intent = new Intent();
                    intent.putExtra("SharedLink", editingLink);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            dialog.setOnCancelClickedListener(new OnCancelClickedListener() {
                @Override
                public void onCancelClicked(View view) {
                    dialog.dismiss();
                    // Choosing not to save discards editingLink and reports RESULT_CANCELED.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
            dialog.show(asBaseActivity(), "savepermissions");
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

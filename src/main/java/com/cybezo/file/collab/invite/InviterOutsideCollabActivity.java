/*
 * Invites one external collaborator to a folder. A contact containing '@' is treated as an e-mail;
 * any other contact is treated as a phone number with the chosen country code.
 * CollabInvitePresenter sends it with the role, message and picture code. The role, viewer by
 * default, and the country code come back from two pickers under request codes 0x10 and 0x11,
 * after which presenter.refreshView() is called. CollaberInviteViewModel holds the folder and
 * tells refresh whether the picture-code row is needed.
 */
package com.cybezo.file.collab.invite;

import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.api.SsoApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.mvvm.PageViewModelFactory;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.collab.CollaberRolesInfoActivity;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.file.collab.presenter.CollabInvitePresenter;
import com.cybezo.file.collab.presenter.ICollabInviteView;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Invites an external collaborator to a folder by e-mail or mobile phone, with a picture code once the server asks for one.
 */
public class InviterOutsideCollabActivity extends BaseActionBarActivity implements ICollabInviteView {
    /**
     * Built in onCreate with this activity as its view; every invite goes through it.
     */
    private CollabInvitePresenter presenter;
    private CollaberInviteViewModel viewModel;
    private CollaberRole role = CollaberRole.viewer;
    /**
     * Used for phone invites until the country-code picker returns another.
     */
    private CountryCode countryCode = CountryCode.CHINA;
    private EditText contactText;
    private EditText messageText;
    private EditText captchaText;

    @Override
    public String getPageName() {
        return InviterOutsideCollabActivity.class.toString();
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.collab_invite))
                .backVisible(true).rightText(getString(R.string.invite)).rightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite();
                    }
                }).build());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseItem item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        Collaber collaber = (Collaber) getIntent().getSerializableExtra("collaber_current");
        presenter = new CollabInvitePresenter(this, item, collaber);
        presenter.setView(this);
        // ViewModelProvider keeps the view model across configuration changes; baseItem is still
        // set again from the intent on every create.
        viewModel = new ViewModelProvider(this, PageViewModelFactory.newFactory(this, null, getApplication())).get(CollaberInviteViewModel.class);
        viewModel.baseItem = item;
        setContentView(R.layout.invite_outside_collaber);
        contactText = findViewById(R.id.et_invite_contact);
        messageText = findViewById(R.id.et_invite_message);
        captchaText = findViewById(R.id.et_captcha);
        findViewById(R.id.tv_country_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen code comes back in onActivityResult under 0x11, as the ChangeResult
                // extra.
                startActivityForResult(new Intent(InviterOutsideCollabActivity.this, CountryCodeSelectActivity.class), 0x11);
            }
        });
        findViewById(R.id.line_collaber_role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviterOutsideCollabActivity.this, CollaberRolesInfoActivity.class);
                intent.putExtra("collaber_roles", role.name());
                // Marks the request as one for an outside collaborator; the reply comes back under
                // 0x10.
                intent.putExtra("is_outside", true);
                startActivityForResult(intent, 0x10);
            }
        });
        findViewById(R.id.img_captcha).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reruns refresh(), which asks the view model again and shows the picture
                // again when one is needed.
                refresh();
            }
        });
        // Runs once here so the labels and the picture-code row reflect the defaults before any
        // picker returns.
        refresh();
    }

    /** Shows the chosen role and country code, and a new picture code when the server asks for one. */
    @Override
    public void refresh() {
        ((TextView) findViewById(R.id.tv_collaber_role)).setText(FileIconUtils.getCollaberRoleName(this, role));
        ((TextView) findViewById(R.id.tv_country_code)).setText("+" + countryCode.getCode());
        // observeOn moves handling to the main thread because onNext changes views; the
        // picture-code row is shown only while the emitted value is true.
        viewModel.getPicVerifyStatus().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Boolean>() {
            @Override
            public void onNext(Boolean needCaptcha) {
                findViewById(R.id.line_captcha).setVisibility(needCaptcha ? View.VISIBLE : View.GONE);
                if (needCaptcha) {
                    // The picture is requested for the folder id held by the view model.
                    ImageLoaderHelper.getInstance(InviterOutsideCollabActivity.this).displayImage((ImageView) findViewById(R.id.img_captcha),
                            SsoApi.getCaptchaPicture(viewModel.baseItem.id));
                }
            }
        });
    }

    final void invite() {
        String contact = contactText.getText().toString().trim();
        String message = messageText.getText().toString();
        String captcha = captchaText.getText().toString().trim();
        // Any '@' chooses the e-mail path: "a@b" goes to inviteEmail, while "12345" goes to
        // invitePhone with countryCode. The contact and picture code are trimmed; the message is
        // not.
        if (contact.contains("@")) {
            presenter.inviteEmail(contact, role.name(), message, captcha);
        } else {
            presenter.invitePhone(contact, countryCode, role.name(), message, captcha);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing and skips the refresh.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == 0x10) {
            // Throws if the returned name is not a CollaberRole constant.
            role = CollaberRole.valueOf(data.getStringExtra("collaber_roles"));
        } else if (requestCode == 0x11) {
            // The country code is rebuilt from the string the picker returned.
            countryCode = new CountryCode(data.getStringExtra("ChangeResult"));
        }
        presenter.refreshView();
    }
}

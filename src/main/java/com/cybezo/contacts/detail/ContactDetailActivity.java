/*
 * Shows a contact's details by choosing one of two fragments based on the Contact passed in the
 * launching intent. Guests get GuestDetailFragment, and the page is marked as loaded at once.
 * Other contacts get ContactDetailFragmentV2, which receives the folder id and the fromCollection
 * flag and reports back through DataLoadedListener. onUserDetailChecked hides the content and
 * shows the loading state when no detail exists. onContactLoaded reverses that and replaces the
 * stored contact with the loaded one.
 */
package com.cybezo.contacts.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.contacts.detail.user.ContactDetailFragmentV2;
import com.cybezo.contacts.detail.user.GuestDetailFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.proya.R;
import com.cybezo.widget.view.PageContainer;

@Route(path = "/contacts/activity/ContactDetailActivity")
public class ContactDetailActivity extends BaseActivity implements ContactDetailFragmentV2.DataLoadedListener {

    /**
     * This is the fragment placed in R.id.container. getUserDetail answers only when it is a
     * ContactDetailFragmentV2.
     */
    protected BaseFragment currentFragment;
    Contact contact;
    PageContainer pageContainer;
    /**
     * -1 means no folder. The value changes only when the intent carries "FolderID".
     */
    protected long folderId = -1;

    @Override
    public CharSequence formatName(Contact contact, String name) {
        return name;
    }

    @Override
    public String getPageName() {
        // Class.toString() gives "class " followed by the fully qualified name.
        return ContactDetailActivity.class.toString();
    }

    @Override
    public void onContactLoaded(final Contact contact) {
        // runOnUiThread makes this callable from any thread. On the UI thread it runs at once, as
        // it does for the guest path in onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View content = findViewById(R.id.page);
                // The layout may not contain R.id.page, which is why the null check is there.
                if (content != null)
                    content.setVisibility(View.VISIBLE);
                pageContainer.setIsLoading(false);
                ContactDetailActivity.this.contact = contact;
            }
        });
    }

    @Override
    public void onUserDetailChecked(boolean exist) {
        // A true result changes nothing. The content becomes visible again only through
        // onContactLoaded.
        if (!exist) {
            View content = findViewById(R.id.page);
            if (content != null)
                content.setVisibility(View.GONE);
            pageContainer.setIsLoading(true);
        }
    }

    /**
     * Any replacement layout must still provide R.id.pageContentContainer and R.id.container,
     * because onCreate looks up both.
     */
    protected void initLayout() {
        setContentView(R.layout.main_contactlist);
    }

    protected UserDetail getUserDetail() {
        if (currentFragment instanceof ContactDetailFragmentV2) {
            return ((ContactDetailFragmentV2) currentFragment).getUserDetail();
        }
        // Returns null for guests and before a fragment is chosen.
        return null;
    }

    public Contact getContact() {
        return contact;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();
        // This lookup must come after initLayout, because the view exists only once setContentView
        // has run.
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        // Without a contact, the activity closes before any fragment is added.
        if (contact == null) {
            finish();
            return;
        }
        if (contact.isGuestUser()) {
            GuestDetailFragment userDetailsFragment = new GuestDetailFragment();
            Bundle args1 = new Bundle();
            args1.putSerializable("contact", contact);
            userDetailsFragment.setArguments(args1);
            currentFragment = userDetailsFragment;
            // The guest fragment is given no listener, so the activity marks the page as loaded
            // itself. pageContainer is already assigned by this point.
            onContactLoaded(contact);
        } else {
            if (getIntent().hasExtra("FolderID")) {
                folderId = getIntent().getLongExtra("FolderID", -1);
            }
            ContactDetailFragmentV2 userDetailsFragment = new ContactDetailFragmentV2();
            Bundle args = new Bundle();
            args.putSerializable("contact", contact);
            // The folder id is stored as a boxed Long through putSerializable rather than through
            // putLong.
            args.putSerializable("FolderID", folderId);
            args.putBoolean("fromCollection", getIntent().getBooleanExtra("fromCollection", false));
            userDetailsFragment.setArguments(args);
            userDetailsFragment.setDataLoadedListener(this);
            currentFragment = userDetailsFragment;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, currentFragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button closes this activity instead of doing any other up navigation.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}

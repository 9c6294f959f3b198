/*
 * Shows a read-only list of contacts passed in under ContactsList and opens a contact's page when
 * one is tapped. The list comes from the intent on first start and from the saved state after
 * recreation. onSaveInstanceState writes it back under the same key, so both paths read it the
 * same way.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.cybezo.CybezoRedirector
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.contacts.delegate.ContactItemDelegate
import com.cybezo.difflist.ItemClickListener
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.proya.R

class UserListActivity : BaseActionBarActivity() {
    private var contacts: ArrayList<Contact>? = null
    private val adapter = ListDelegationAdapter<Contact>()
    private lateinit var recyclerView: RecyclerView


    override fun getPageName(): String = UserListActivity::class.java.simpleName

    override fun shouldLoadContent(): Boolean {
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.Contacts)).backVisible(true)
                .backClickListener(View.OnClickListener { onBackPressed() }).build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_list)
        contacts = (if (savedInstanceState != null) savedInstanceState.getSerializable("ContactsList") else intent.getSerializableExtra("ContactsList")) as ArrayList<Contact>?
        ContactItemDelegate(this, false, false).apply {
            setOnItemClickListener(object : ItemClickListener<Contact> {
                override fun onItemClick(view: View?, item: Contact, position: Int) {
                    // Each tapped contact is cast to User, so the click assumes every item in the
                    // list is a User.
                    CybezoRedirector.openUserContact(this@UserListActivity, item as User)
                }
            })
            recyclerView = findViewById(R.id.recycler_view)!!
            recyclerView.layoutManager = LinearLayoutManager(this@UserListActivity)
            recyclerView.addItemDecoration(ListDividerItemDecoration(this@UserListActivity))
            recyclerView.adapter = adapter
            adapter.addDelegate(this)
            adapter.setItems(contacts)
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Nothing is saved when there is no list, so a recreated screen then starts with a null
        // list as well.
        if (contacts != null)
            outState.putSerializable("ContactsList", contacts)
    }
}

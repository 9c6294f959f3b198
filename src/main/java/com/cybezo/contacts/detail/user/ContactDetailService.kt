/*
 * Carries out contact-detail and bookmark operations over the network and reports each outcome to
 * a ServiceListener. Every method builds a request from UserApi or Bookmark_UserApi and enqueues
 * it on NetEngine. The response is mapped to a single value for onSuccess, and exceptions are
 * passed unchanged to onFailure. The class is registered with ARouter under a fixed path, and init
 * stores the supplied context.
 */
package com.cybezo.contacts.detail.user

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.api.Bookmark_UserApi
import com.cybezo.api.UserApi
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.DataTypes.SimpleResponse
import com.cybezo.model.DataTypes.UserDetailBundle
import com.cybezo.model.user.UserDetail
import com.cybezo.net.scene.NetCallBack
import com.cybezo.net.scene.NetEngine
import com.cybezo.service.contacts.IContactDetailService

@Route(path = "/contacts/fragment/ContactDetailService")
class ContactDetailService : IContactDetailService {
    private var context: Context? = null

    override fun fetchContactDetail(enterpriseId: Long, id: Long, listener: ServiceListener<UserDetail>) {
        NetEngine.request(UserApi.getUserDetail(enterpriseId, id)).enqueue(object : NetCallBack<UserDetailBundle> {
            override fun onSuccess(response: UserDetailBundle) {
                // Only the user part of the bundle reaches the listener; the rest of the response
                // is dropped.
                val user = response.user
                listener.onSuccess(user)
            }

            override fun onFailure(e: Exception) {
                listener.onFailure(e)
            }
        })
    }

    override fun addContact(id: Long, listener: ServiceListener<Boolean>) {
        NetEngine.request(Bookmark_UserApi.addUserBookmark(id)).enqueue(object : NetCallBack<SimpleResponse> {
            override fun onSuccess(response: SimpleResponse) {
                // The server's success flag is forwarded as is, so true means the bookmark was
                // added.
                listener.onSuccess(response.success)
            }

            override fun onFailure(e: Exception) {
                listener.onFailure(e)
            }
        })
    }

    override fun removeContact(id: Long, listener: ServiceListener<Boolean>) {
        NetEngine.request(Bookmark_UserApi.deleteUserBookmark(id)).enqueue(object : NetCallBack<SimpleResponse> {
            override fun onSuccess(response: SimpleResponse) {
                // Reports the inverse of response.success: a response with success = true reaches
                // the listener as false, and false arrives as true.
                listener.onSuccess(!response.success)
            }

            override fun onFailure(e: Exception) {
                listener.onFailure(e)
            }
        })
    }

    override fun init(context: Context?) {
        // The !! throws NullPointerException on a null context, so the field is only ever assigned
        // a non-null value.
        this.context = context!!
    }
}

/*
 * Declares contact operations that hand their results to a ServiceListener callback instead of
 * returning them: fetching a user's detail, and adding or removing a contact.
 */
package com.cybezo.service.contacts

import com.alibaba.android.arouter.facade.template.IProvider
import com.cybezo.ext.router.ServiceListener
import com.cybezo.model.user.UserDetail

interface IContactDetailService : IProvider {
    companion object

    fun fetchContactDetail(userId: Long, contactId: Long, serviceListener: ServiceListener<UserDetail>)

    fun addContact(userId: Long, serviceListener: ServiceListener<Boolean>)
    fun removeContact(userId: Long, serviceListener: ServiceListener<Boolean>)
}

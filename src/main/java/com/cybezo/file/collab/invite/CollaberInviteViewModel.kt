/*
 * Asks the server whether the invite flow for an item needs a picture captcha, and keeps the
 * latest answer in captchaStatus for observers. baseItem must be assigned before the request is
 * built.
 */
package com.cybezo.file.collab.invite

import com.cybezo.api.SsoApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvvm.PageViewModel
import com.cybezo.model.item.BaseItem
import com.cybezo.model.user.Collaber
import com.cybezo.net.scene.NetEngine

import io.reactivex.Observable

import rxdata.RxData

class CollaberInviteViewModel(pageInterface: BasePageInterface) : PageViewModel(pageInterface) {

    lateinit var baseItem: BaseItem
    lateinit var currentCollaber: Collaber
    val captchaStatus = RxData<Boolean>()

    /**
     * 获取验证码的flag，true:需要，false：不需要
     */
    fun getPicVerifyStatus(): Observable<Boolean> {
        // baseItem.id is read here, so an unset lateinit throws. captchaStatus is written inside
        // map, so it changes only when a response passes through this stream.
        return NetEngine.request(SsoApi.getCaptchaStatus(baseItem.id)).toObservable().map {
            captchaStatus.data = it.need_captcha
            it.need_captcha
        }
    }

}

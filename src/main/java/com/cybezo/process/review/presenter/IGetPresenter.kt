/*
 * Declares the two review presenters an implementer must provide.
 */
package com.cybezo.process.review.presenter

/**
 * Description：需要获取presenter实现的接口
 */
interface IGetPresenter {

    fun getOperatorPresenter(): ReviewOperatorPresenter

    fun getInfoPresenter(): ReviewInfoPresenter

}

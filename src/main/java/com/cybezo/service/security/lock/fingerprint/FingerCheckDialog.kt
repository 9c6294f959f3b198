/*
 * Shows a non-cancelable dialog that plays a fingerprint check animation or an error animation in
 * one image view, with a tip line beneath it. Both animated drawables are built in onResume, so
 * showTips and showCheckAnimation must not run before the first resume. The drawables' callbacks
 * drive the shared animating flag, which makes the cancel button ignore taps while either
 * animation plays. When the check animation ends, the dialog dismisses itself.
 */
package com.cybezo.service.security.lock.fingerprint

import android.arch.lifecycle.Lifecycle
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.graphics.drawable.Animatable2Compat
import android.support.graphics.drawable.AnimatedVectorDrawableCompat
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.cybezo.service.R

import java.util.HashMap

/**
 * 指纹校验对话框，展示校验动画和错误提示。
 */

class FingerCheckDialog : DialogFragment() {
    /**
     * Called by the cancel button just before the dialog dismisses; never called while an
     * animation is running.
     */
    var cancelListener: View.OnClickListener? = null
    /**
     * True from a drawable's onAnimationStart until its onAnimationEnd, for both the check and the
     * error drawable.
     */
    private var animating: Boolean = false
    private var viewCache: HashMap<*, *>? = null
    /**
     * Both drawables are lateinit and created in onResume, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var drawableFingerCheck: AnimatedVectorDrawableCompat
    private lateinit var drawableFingerError: AnimatedVectorDrawableCompat
    private lateinit var ivTips: ImageView
    private lateinit var tvTips: TextView
    private lateinit var tvCancel: TextView

    fun showTips(tips: String) {
        // The text is set only once the fragment is at least STARTED, but the image swap below
        // happens in any state.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            tvTips.text = tips
        }
        ivTips.setImageDrawable(drawableFingerError)
        drawableFingerError.start()
    }

    fun clearTips() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            tvTips.text = ""
        }
    }

    fun showCheckAnimation() {
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            tvTips.text = ""
        }
        // When this animation ends, the callback registered in onResume dismisses the dialog.
        ivTips.setImageDrawable(drawableFingerCheck)
        drawableFingerCheck.start()
    }

    /**
     * 手动清除调缓存的数据。
     */
    fun clearCache() {
        viewCache?.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // With no title, no outside-touch cancel and isCancelable false, only the cancel button or
        // the end of the check animation closes the dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false
        val root = inflater.inflate(R.layout.layout_finger_check_dialog, container, false)
        ivTips = root.findViewById<ImageView>(R.id.iv_tips)!!
        tvTips = root.findViewById<TextView>(R.id.tv_tips)!!
        tvCancel = root.findViewById<TextView>(R.id.tv_cancel)!!
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // 动画播放中不响应取消
                if (animating) return
                cancelListener?.onClick(view)
                dismiss()
            }
        })
        clearTips()
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        // mutate gives this dialog its own drawable state, so starting the animation does not
        // alter other drawables loaded from the same resource; each resume builds and registers a
        // fresh pair.
        drawableFingerCheck = AnimatedVectorDrawableCompat.create(context!!, R.drawable.fingerprint_check_animated_vector)!!.mutate() as AnimatedVectorDrawableCompat
        drawableFingerCheck.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                animating = true
            }

            override fun onAnimationEnd(drawable: Drawable) {
                // The dialog is dismissed first, and the flag is cleared only afterwards.
                dismiss()
                animating = false
            }
        })
        drawableFingerError = AnimatedVectorDrawableCompat.create(context!!, R.drawable.fingerprint_error_animated_vector)!!.mutate() as AnimatedVectorDrawableCompat
        drawableFingerError.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationStart(drawable: Drawable?) {
                animating = true
            }

            override fun onAnimationEnd(drawable: Drawable) {
                animating = false
            }
        })
        // Each resume puts the check drawable back, replacing any error drawable left from an
        // earlier showTips.
        ivTips.setImageDrawable(drawableFingerCheck)
    }
}

/*
 * Draws one point of the pattern lock, a small solid circle that gains a translucent halo when
 * selected. The first draw of a selected point starts a 200 ms animator that grows the halo radius
 * from the small radius to 30 dp, notifying the pattern interface on every frame. The animating
 * and animationFinished flags make the halo grow only once per selection. setInterface puts the
 * halo back to the small radius and allows the animation to run again.
 */
package com.cybezo.service.security.lock.patternlock

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.cybezo.ext.utils.SystemHelper

class PointPattern : Pattern() {

    /**
     * 当前圆的半径。
     */
    private var currentRadius: Float = 0.toFloat()

    /**
     * 画笔，用于画小圆。
     */
    private lateinit var pointPaint: Paint
    /**
     * 小圆的半径，也是大圆动画的起始半径。
     */
    private var baseRadius: Float = 0.toFloat()
    /**
     * 画笔，用于画选中时的大圆。
     */
    private lateinit var selectedPointPaint: Paint

    private val normalColor = Color.parseColor("#b2b7ca")
    private lateinit var selectedAnimator: ValueAnimator
    /**
     * animating blocks a restart while the animator runs; animationFinished blocks it after a run
     * has completed.
     */
    private var animating: Boolean = false
    private var animationFinished: Boolean = false

    override fun setProgress(progress: Float) {

    }


    override fun init(context: Context, column: Int, row: Int, patternInterface: PatternInterface?, lineWidth: Int) {
        super.init(context, column, row, patternInterface, lineWidth)
        baseRadius = SystemHelper.dipToPx(context, 10f).toFloat()
        currentRadius = baseRadius
        animationFinished = false
        selectedAnimator = ValueAnimator.ofFloat(baseRadius, SystemHelper.dipToPx(context, 30f).toFloat())
        selectedAnimator.duration = 200
        selectedAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                currentRadius = animation.animatedValue as Float
                // This uses the interface passed to init, not one supplied later through
                // setInterface.
                patternInterface?.onChanged()
            }
        })
        selectedAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                animating = true
            }

            override fun onAnimationEnd(animator: Animator) {
                animating = false
                animationFinished = true
            }

            override fun onAnimationCancel(animator: Animator) {
                animating = false
            }

            override fun onAnimationRepeat(animator: Animator) {}
        })
        pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        selectedPointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }


    override fun draw(canvas: Canvas, isSelect: Boolean, isShowError: Boolean) {
        // If item is selected
        if (isSelect) {
            // 画大圆和小圆。
            pointPaint.color = if (isShowError) resolveErrorColor() else resolveSelectColor()
            selectedPointPaint.color = pointPaint.color
            // An alpha of 51 out of 255 gives the halo about 20% opacity in the same color as the
            // solid circle.
            selectedPointPaint.alpha = 51
            canvas.drawCircle(centerX, centerY, currentRadius, selectedPointPaint)
            canvas.drawCircle(centerX, centerY, baseRadius, pointPaint)
            // The animation starts only on a selected draw where it is neither running nor already
            // done, so later redraws just paint the current radius.
            if (!animating && !animationFinished) {
                selectedAnimator.start()
            }
        } else {
            // 否则只画小圆。
            pointPaint.color = normalColor
            canvas.drawCircle(centerX, centerY, baseRadius, pointPaint)
        }
    }


    override fun setInterface(patternInterface: PatternInterface?) {
        super.setInterface(patternInterface)
        // Without this reset the point would keep its full halo and would never animate again.
        currentRadius = baseRadius
        animationFinished = false
    }

    override fun getRadius(): Float {
        // Five times the small radius; for example, a baseRadius of 20 px gives 100 px.
        return baseRadius * 5f
    }

    override fun getCanvasSize(): Int {
        return 0
    }

    override fun resetState() {

    }
}

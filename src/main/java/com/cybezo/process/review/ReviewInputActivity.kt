/*
 * Hosts an InputFragment for editing a piece of text. createIntent packs the max length, current
 * content and hint into extras, and onCreate copies them into the fragment's arguments before
 * placing it in R.id.container. The back button and every finish path play the exit animation.
 */
package com.cybezo.process.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.process.InputFragment
import com.cybezo.proya.R

class ReviewInputActivity : BaseActionBarActivity() {

    companion object {
        /**
         * The extra keys here must match those read in onCreate.
         */
        fun createIntent(context: Context, max: Int, content: String, hint: String): Intent {
            val intent = Intent(context, ReviewInputActivity::class.java)
            intent.putExtra("max", max)
            intent.putExtra("content", content)
            intent.putExtra("hint", hint)
            return intent
        }
    }

    override fun getPageName(): String {
        return ReviewInputActivity::class.java.simpleName
    }

    override fun shouldLoadContent(): Boolean {
        val params = ActionLayoutManager.Params.builder()
                .rightText(getString(R.string.remark))
                .backVisible(true)
                .backClickListener(object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        onBackPressed()
                    }
                })
                .build()
        actionLayoutManager!!.setParams(params)
        return true
    }

    /**
     * Placing the animation in finish covers the back button and any other way the screen closes.
     */
    override fun finish() {
        super.finish()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_input)

        // Falls back to 500 when the caller sent no max.
        val max = intent.getIntExtra("max", 500)
        val content = intent.getStringExtra("content")
        val hint = intent.getStringExtra("hint")

        val tag = InputFragment::class.java.simpleName
        // A fragment found under this tag is reused; otherwise a new one is made.
        var fragment = supportFragmentManager.findFragmentByTag(tag) as InputFragment?
        if (fragment == null) {
            fragment = InputFragment()
        }
        val arg = Bundle()
        arg.putInt("max", max)
        arg.putString("content", content)
        // The hint is added only when it is non-empty, so for null or "" the fragment gets no hint
        // key.
        if (!TextUtils.isEmpty(hint)) {
            arg.putString("hint", hint)
        }
        // Any arguments the reused fragment had are replaced by this new bundle.
        fragment?.arguments = arg
        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container,
                fragment, fragment.pageTitle).commit()
    }
}

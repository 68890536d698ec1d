/*
 * Builds and plays a walkthrough of tooltips over a BaseActivity's views, one per BuzzToolTip
 * entry given to the constructor. For each entry, showToolTips inflates a custom tooltip view,
 * picks its colours by position and arranges the close icon and text by gravity. It also picks an
 * enter animation. A list of exactly one entry goes to showSingleToolTip and plays at once as a
 * plain TourGuide. Longer lists become ChainTourGuide steps, collected in tourGuides and played as
 * a Sequence that advances on overlay taps. mToolTipEnterAnimation is shared state that each entry
 * overwrites just before a builder reads it.
 */
package com.telbeza.buzz.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.telbeza.buzz.BaseActivity
import com.telbeza.buzz.R
import com.telbeza.buzz.models.BuzzToolTip

import tourguide.tourguide.ChainTourGuide
import tourguide.tourguide.Overlay
import tourguide.tourguide.Pointer
import tourguide.tourguide.Sequence
import tourguide.tourguide.ToolTip
import tourguide.tourguide.TourGuide

class BuzzToolTipGuide(private val mToolTips: ArrayList<BuzzToolTip>?) {

    /**
     * Set only on the single-entry path; its overlay and close listeners read it when tapped.
     */
    private lateinit var mTourGuideHandler: TourGuide
    /**
     * Assigned only after the loop finishes. The chained click listeners read it when tapped, by
     * which time it holds the playing sequence.
     */
    private lateinit var mChainedTourGuideHandler: ChainTourGuide
    private lateinit var mToolTipEnterAnimation: Animation
    /**
     * Collects the chain steps in list order, so the Sequence plays them in the same order as
     * mToolTips.
     */
    private var tourGuides = ArrayList<ChainTourGuide>()

    fun showToolTips(
        activity: BaseActivity,
        onToolTipsShown: (() -> Unit)?,
        onToolTipsClosed: (() -> Unit)?
    ) {
        // A null list shows nothing and calls neither callback.
        val arrayListToolTips = mToolTips ?: return
        for ((i, arrayListToolTip) in arrayListToolTips.withIndex()) {
            val inflater: LayoutInflater =
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // With a null parent the view is not attached to anything yet; it is later handed to
            // ToolTip.setCustomView.
            @SuppressLint("InflateParams")
            val toolTipView: View = inflater.inflate(R.layout.buzz_tooltip, null, true)

            val txtToolTipText: AppCompatTextView = toolTipView.findViewById(R.id.txtToolTipText)
            val imgToolTipClose: AppCompatImageView =
                toolTipView.findViewById(R.id.imgToolTipClose)
            txtToolTipText.text = arrayListToolTip.message

            // Every branch of the when below overwrites this, because i counts up from 0 and i % 3
            // is always 0, 1 or 2. For example, entry 4 gives 4 % 3 = 1, which selects the yellow
            // background and the yellow_800 pointer.
            var pointerColor: Int = ContextCompat.getColor(activity, R.color.blue_600)

            // Cycle the tooltip colour through blue, yellow and salmon
            when (i % 3) {
                0 -> {
                    txtToolTipText.setBackgroundResource(R.drawable.rounded_corner_blue_bg)
                    pointerColor = ContextCompat.getColor(activity, R.color.blue_600)
                }
                1 -> {
                    txtToolTipText.setBackgroundResource(R.drawable.rounded_corner_yellow_bg)
                    pointerColor = ContextCompat.getColor(activity, R.color.yellow_800)
                }
                2 -> {
                    txtToolTipText.setBackgroundResource(R.drawable.rounded_corner_salmon_bg)
                    pointerColor = ContextCompat.getColor(activity, R.color.salmon_100)
                }
            }

            // Both casts require the two views to sit directly in a RelativeLayout in
            // buzz_tooltip; otherwise they throw ClassCastException.
            val imgToolTipCloseLayoutParams = imgToolTipClose.layoutParams as RelativeLayout.LayoutParams
            val txtBuzzToolTipLayoutParams = txtToolTipText.layoutParams as RelativeLayout.LayoutParams

            // TOP puts the text under the close icon and BOTTOM puts the icon under the text. Any
            // other gravity keeps the default layout and uses a plain fade-in enter animation.
            if (arrayListToolTip.toolTipGravity == Gravity.TOP) {
                txtBuzzToolTipLayoutParams.addRule(RelativeLayout.BELOW, imgToolTipClose.id)
                txtToolTipText.layoutParams = txtBuzzToolTipLayoutParams
                mToolTipEnterAnimation = AnimationUtils.loadAnimation(
                    activity,
                    R.anim.top_bottom_slide
                )
            } else if (arrayListToolTip.toolTipGravity == Gravity.BOTTOM) {
                imgToolTipCloseLayoutParams.addRule(RelativeLayout.BELOW, txtToolTipText.id)
                imgToolTipClose.layoutParams = imgToolTipCloseLayoutParams
                mToolTipEnterAnimation = AnimationUtils.loadAnimation(
                    activity,
                    R.anim.bottom_up_slide
                )
            } else {
                mToolTipEnterAnimation = AnimationUtils.loadAnimation(
                    activity,
                    android.R.anim.fade_in
                )
            }

            // With exactly one entry the chain is skipped. The tooltip plays immediately, and the
            // return also skips building a Sequence, so onToolTipsClosed is never wired for this
            // case.
            if (arrayListToolTips.size == 1) {
                showSingleToolTip(
                    activity,
                    arrayListToolTip,
                    pointerColor,
                    toolTipView,
                    imgToolTipClose,
                    onToolTipsShown
                )
                return
            }

            // Closing from any step ends the whole chain, not just the current step, and reports
            // onToolTipsClosed rather than onToolTipsShown.
            imgToolTipClose.setOnClickListener {
                mChainedTourGuideHandler.cleanUp()
                onToolTipsClosed?.invoke()
            }

            val tourGuideHandler: ChainTourGuide = ChainTourGuide.init(activity)
                .setToolTip(
                    ToolTip()
                        .setGravity(arrayListToolTip.toolTipGravity)
                        .setEnterAnimation(mToolTipEnterAnimation)
                        .setCustomView(toolTipView as ViewGroup)
                        .setShadow(false)
                )
                .setOverlay(
                    Overlay()
                        .setStyle(Overlay.Style.RECTANGLE)
                        .setHolePadding(arrayListToolTip.holePadding)
                        .setBackgroundColor(arrayListToolTip.overlayColor)
                        .setOnClickListener {
                            // The lambda captures this entry's i. A tap on the last step's overlay
                            // ends the tour and reports onToolTipsShown, while earlier steps call
                            // next(). With three entries, taps on steps 0 and 1 advance and the
                            // tap on step 2 finishes.
                            if (i == arrayListToolTips.size - 1) {
                                mChainedTourGuideHandler.cleanUp()
                                onToolTipsShown?.invoke()
                            } else
                                mChainedTourGuideHandler.next()
                        })
                .setPointer(
                    Pointer()
                        .setGravity(arrayListToolTip.pointerGravity)
                        .setColor(pointerColor)
                )
                .playLater(arrayListToolTip.target)
            tourGuides.add(tourGuideHandler)
        }

        // OVERLAY_LISTENER matches the overlay click listeners above, which move the sequence on
        // by calling next() or cleanUp().
        val sequence = Sequence.SequenceBuilder()
            .add(*tourGuides.toTypedArray())
            .setContinueMethod(Sequence.ContinueMethod.OVERLAY_LISTENER)
            .build()

        mChainedTourGuideHandler = ChainTourGuide.init(activity)
            .playInSequence(sequence)
    }

    /**
     * Plays one tooltip immediately with the CLICK technique. onToolTipsShown fires only on an
     * overlay tap, and unlike the chained steps, this overlay takes no background colour from the
     * entry.
     */
    private fun showSingleToolTip(
        activity: BaseActivity,
        toolTip: BuzzToolTip,
        pointerColor: Int,
        toolTipView: View,
        imgToolTipClose: AppCompatImageView,
        onToolTipsShown: (() -> Unit)?
    ) {
        mTourGuideHandler = TourGuide.init(activity)
            .with(TourGuide.Technique.CLICK)
            .setToolTip(
                ToolTip()
                    .setGravity(toolTip.toolTipGravity)
                    .setEnterAnimation(mToolTipEnterAnimation)
                    .setCustomView(toolTipView as ViewGroup)
                    .setShadow(false)
            )
            .setOverlay(
                Overlay()
                    .setStyle(Overlay.Style.RECTANGLE)
                    .setHolePadding(toolTip.holePadding)
                    .setOnClickListener {
                        mTourGuideHandler.cleanUp()
                        onToolTipsShown?.invoke()
                    })
            .setPointer(
                Pointer()
                    .setGravity(toolTip.pointerGravity)
                    .setColor(pointerColor)
            )
            .playOn(toolTip.target)

        // The close icon removes the tooltip without calling any callback.
        imgToolTipClose.setOnClickListener {
            mTourGuideHandler.cleanUp()
        }

    }
}

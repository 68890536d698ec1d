/*
 * Stand-in for TourGuide (tourguide.tourguide): a guide that is one step of a Sequence.
 * playLater(target) only sets it up; a guide made to playInSequence(sequence) shows the
 * sequence's guides one at a time: next() goes on to the following one, cleanUp() ends the
 * sequence, removing the one shown.
 */
package tourguide.tourguide;

import android.app.Activity;
import android.view.View;

public class ChainTourGuide extends TourGuide {
    private Sequence mSequence;
    private int mCurrent;

    private ChainTourGuide(Activity activity) {
        super(activity);
    }

    public static ChainTourGuide init(Activity activity) {
        return new ChainTourGuide(activity);
    }

    @Override
    public ChainTourGuide setToolTip(ToolTip toolTip) {
        super.setToolTip(toolTip);
        return this;
    }

    @Override
    public ChainTourGuide setOverlay(Overlay overlay) {
        super.setOverlay(overlay);
        return this;
    }

    @Override
    public ChainTourGuide setPointer(Pointer pointer) {
        super.setPointer(pointer);
        return this;
    }

    /** Sets the target to be shown when the sequence gets to this guide. */
    public ChainTourGuide playLater(View target) {
        mTarget = target;
        return this;
    }

    /** Shows the first guide of sequence. */
    public ChainTourGuide playInSequence(Sequence sequence) {
        mSequence = sequence;
        mCurrent = 0;
        playCurrent();
        return this;
    }

    /** Removes the guide shown and shows the next one of the sequence, if any. */
    public void next() {
        if (mSequence == null) {
            cleanUp();
            return;
        }
        if (mCurrent < mSequence.mGuides.size()) {
            mSequence.mGuides.get(mCurrent).cleanUp();
            mCurrent++;
        }
        playCurrent();
    }

    @Override
    public void cleanUp() {
        if (mSequence == null) {
            super.cleanUp();
            return;
        }
        if (mCurrent < mSequence.mGuides.size()) {
            mSequence.mGuides.get(mCurrent).cleanUp();
            mCurrent = mSequence.mGuides.size();
        }
    }

    private void playCurrent() {
        if (mCurrent < mSequence.mGuides.size()) {
            ChainTourGuide guide = mSequence.mGuides.get(mCurrent);
            guide.playOn(guide.mTarget);
        }
    }
}

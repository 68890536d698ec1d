/*
 * Stand-in for TourGuide (tourguide.tourguide): guides to be played one after another by
 * ChainTourGuide.playInSequence. With ContinueMethod.OVERLAY_LISTENER the guides' overlay click
 * listeners decide when to go on (by calling next()).
 */
package tourguide.tourguide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Sequence {

    public enum ContinueMethod {
        OVERLAY_LISTENER
    }

    final List<ChainTourGuide> mGuides;
    final ContinueMethod mContinueMethod;

    private Sequence(List<ChainTourGuide> guides, ContinueMethod continueMethod) {
        mGuides = guides;
        mContinueMethod = continueMethod;
    }

    public static class SequenceBuilder {
        private final List<ChainTourGuide> mGuides = new ArrayList<>();
        private ContinueMethod mContinueMethod = ContinueMethod.OVERLAY_LISTENER;

        public SequenceBuilder add(ChainTourGuide... guides) {
            mGuides.addAll(Arrays.asList(guides));
            return this;
        }

        public SequenceBuilder setContinueMethod(ContinueMethod continueMethod) {
            mContinueMethod = continueMethod;
            return this;
        }

        public Sequence build() {
            return new Sequence(new ArrayList<>(mGuides), mContinueMethod);
        }
    }
}

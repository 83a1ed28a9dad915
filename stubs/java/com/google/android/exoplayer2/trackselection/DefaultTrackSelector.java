// Stand-in for ExoPlayer's DefaultTrackSelector: a media player is a renderer; plain, renders nothing.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    private Parameters parameters = new Parameters();

    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public static final class Parameters {
        private Parameters() {
        }
    }

    public static final class ParametersBuilder {
        public Parameters build() {
            return new Parameters();
        }
    }
}

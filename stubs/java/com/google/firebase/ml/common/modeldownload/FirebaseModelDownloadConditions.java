// Stand-in for Firebase ML's FirebaseModelDownloadConditions (firebase-ml-common, not served by Maven
// Central): the conditions for a model download; none is set by the callers.
package com.google.firebase.ml.common.modeldownload;

public class FirebaseModelDownloadConditions {

    public static class Builder {
        public FirebaseModelDownloadConditions build() {
            return new FirebaseModelDownloadConditions();
        }
    }
}

// Stand-in for Firebase ML translation's FirebaseTranslator (firebase-ml-natural-language, not served by
// Maven Central). No translation model can be downloaded here, so only a translation within one language
// (source == target, the text as it is) succeeds; any other pair fails as a missing model does.
package com.google.firebase.ml.naturallanguage.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.modeldownload.FirebaseModelDownloadConditions;

public class FirebaseTranslator {

    private final FirebaseTranslatorOptions options;

    public FirebaseTranslator(FirebaseTranslatorOptions options) {
        this.options = options;
    }

    public Task<Void> downloadModelIfNeeded(FirebaseModelDownloadConditions conditions) {
        if (options.sourceLanguage == options.targetLanguage) return Tasks.forResult(null);
        return Tasks.forException(noModel());
    }

    public Task<String> translate(String text) {
        if (options.sourceLanguage == options.targetLanguage) return Tasks.forResult(text);
        return Tasks.forException(noModel());
    }

    private Exception noModel() {
        return new IllegalStateException("No translation model for " + options.sourceLanguage + " to " + options.targetLanguage);
    }
}

// Stand-in for Firebase ML translation's FirebaseTranslatorOptions (firebase-ml-natural-language, not served
// by Maven Central). Languages are the library's int codes (FirebaseTranslateLanguage), e.g. 11 English.
package com.google.firebase.ml.naturallanguage.translate;

public class FirebaseTranslatorOptions {

    final int sourceLanguage;
    final int targetLanguage;

    FirebaseTranslatorOptions(int sourceLanguage, int targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public static class Builder {
        private int sourceLanguage;
        private int targetLanguage;

        public Builder setSourceLanguage(int language) {
            sourceLanguage = language;
            return this;
        }

        public Builder setTargetLanguage(int language) {
            targetLanguage = language;
            return this;
        }

        public FirebaseTranslatorOptions build() {
            return new FirebaseTranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}

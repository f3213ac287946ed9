// Stand-in for Realm's RealmObject (io.realm:realm-android-library, whose native library loads only on
// Android): the base class of the models a Realm stores.
package io.realm;

public abstract class RealmObject {
}

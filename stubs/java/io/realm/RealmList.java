// Stand-in for Realm's RealmList (io.realm:realm-android-library, whose native library loads only on
// Android): the list type of a model's list field.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

package com.app.shared.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.model2.TimelineModel;
import io.realm.Realm;
import io.realm.RealmResults;

/**
 * TimelineLocationService's Realm store of timeline entries: the current entry is the newest one,
 * and entries stay until the server has taken them.
 */
public class TimelineStore {

    public static Realm realm;

    public static void init(Context context) {
        Realm.init(context);
        realm = Realm.getDefaultInstance();
    }

    /** The entry being extended, or null before the first fix. */
    public static TimelineModel getCurrent() {
        RealmResults<TimelineModel> all = realm.where(TimelineModel.class).findAll();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The older entries not sent yet (the current one is sent on its own). */
    public static List<TimelineModel> getAll() {
        List<TimelineModel> unsent = new ArrayList<>(realm.where(TimelineModel.class).equalTo("pushed", false).findAll());
        unsent.remove(getCurrent());
        return unsent;
    }

    /** Drops the entries the server has taken; inside a transaction. */
    public static void clear() {
        realm.where(TimelineModel.class).equalTo("pushed", true).findAll().deleteAllFromRealm();
    }
}

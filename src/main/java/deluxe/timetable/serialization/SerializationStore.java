/*
 * Pairs a subject-dependent entity with its Subject, so both are written to JSON together under
 * the keys dbObj and subject. toStore wraps each entity of a collection in its own store.
 * saveToDatabase saves the subject through SubjectManager when its id is at least 0, writes the
 * new id onto the entity's own subject object, and then inserts or replaces the entity.
 */
package deluxe.timetable.serialization;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import deluxe.timetable.database.Subject;
import deluxe.timetable.datastructure.SubjectDepended;
import deluxe.timetable.entity.DatabaseManager;
import deluxe.timetable.entity.subject.SubjectManager;

import java.util.ArrayList;
import java.util.Collection;

public class SerializationStore<T extends SubjectDepended> {

    @SerializedName("dbObj")
    T dbObj;

    @SerializedName("subject")
    Subject subject;
    Subject s;

    public SerializationStore (T obj, Context context) {
        this.dbObj = obj;
        // The subject is taken from the entity when the store is built, so later changes to the
        // entity's subject are not reflected in it.
        this.subject = obj.getSubject();
    }

    public static <T extends SubjectDepended>ArrayList<SerializationStore<T>> toStore (Collection<T> dbObjects, Context context) {
        // The list is presized to the collection's size; each entity gets one wrapper, in
        // iteration order.
        ArrayList<SerializationStore<T>> store = new ArrayList<SerializationStore<T>>(dbObjects.size());
        for (T obj : dbObjects) {
            store.add(new SerializationStore<T>(obj,context));
        }
        return store;
    }

    public T getStoredObject() {
        return dbObj;
    }

    public Subject getCorrespondedSubject() {
        return subject;
    }

    public long saveToDatabase (Context context, DatabaseManager dbManager) {
        // With a negative subject id, the subject save is skipped and the entity is inserted with
        // whatever subject link it already holds.
        if (subject.getId() >= 0) {
            SubjectManager sManager = new SubjectManager(context);
            long sid = sManager.save(subject);
            dbObj.getSubject().setId(sid);
        }
        return dbManager.getSession().insertOrReplace(dbObj);
    }
}

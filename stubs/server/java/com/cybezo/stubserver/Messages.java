// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.google.gson.JsonObject;

/**
 * Part of the stand-in server (stubs/server): the messages the areas' actions create for the users concerned,
 * kept in {@link Store#messages}. A message has the app's Message fields: its {@code type} (a MessageType name),
 * the {@code object_typed_id} it is about and its {@code most_recent_message} bundle in the field names of the
 * app's Message bundle classes; review messages also carry {@code additional_info.review_owner_id}. Each area's
 * class lists the messages its actions create.
 */
final class Messages {

    static final class Note {
        long id, user, created;
        String type, objectTypedId;
        JsonObject bundle;
        JsonObject additionalInfo;
    }

    private Messages() {
    }

    /** Adds a message for {@code user}; {@code additionalInfo} may be null. */
    static Note notify(Store store, long user, String type, String objectTypedId, JsonObject bundle, JsonObject additionalInfo) {
        Note note = new Note();
        note.id = store.newId();
        note.user = user;
        note.created = Store.now();
        note.type = type;
        note.objectTypedId = objectTypedId;
        note.bundle = bundle;
        note.additionalInfo = additionalInfo;
        store.messages.add(note);
        return note;
    }
}

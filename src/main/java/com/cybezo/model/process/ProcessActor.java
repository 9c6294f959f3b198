package com.cybezo.model.process;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * Someone taking part in a process, and whether they have done their part.
 */
public class ProcessActor implements Serializable {
    public long id;
    public long actor_id;
    public int actor_type;
    public long process_id;
    public int source;
    public Contact actor;
    public boolean hasFinished;

    /** The members' lists and their submissions' rows hold separate objects for one actor: one actor is one id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProcessActor && ((ProcessActor) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}

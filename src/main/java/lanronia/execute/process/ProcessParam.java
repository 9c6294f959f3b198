/*
 * A serializable string-keyed bag of values passed to tasks, with chainable put and remove and
 * typed lookups.
 */
package lanronia.execute.process;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class ProcessParam implements Serializable {
    public HashMap<String, Object> params = new HashMap<>();

    public ProcessParam() {
    }

    public ProcessParam(String key, Object value) {
        params.put(key, value);
    }

    /**
     * Nests another ProcessParam as a single value under key.
     */
    public ProcessParam(ProcessParam temp, String key) {
        params.put(key, temp);
    }

    public <T> T get(String key) {
        return get(key, null);
    }

    /**
     * The default is returned only when the key is absent; a key stored with null gives null. The
     * cast is unchecked, so a wrong type fails at the caller's assignment, not in this catch.
     */
    public <T> T get(String key, T v) {
        try {
            if (params.containsKey(key)) return (T) params.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Returns the first matching key in HashMap iteration order, which is unspecified when several
     * keys share the value.
     */
    public String getValueKey(Object o) {
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (params.get(next).equals(o)) {
                return next;
            }
        }
        return null;
    }

    public boolean hasKey(String o) {
        return params.containsKey(o);
    }

    public boolean hasValue(Object o) {
        Iterator<Object> iterator = params.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(o)) {
                return true;
            }
        }
        return false;
    }

    public ProcessParam put(String key, Object v) {
        params.put(key, v);
        return this;
    }

    public ProcessParam remove(String key) {
        params.remove(key);
        return this;
    }
}

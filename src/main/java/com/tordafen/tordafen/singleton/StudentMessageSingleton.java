/*
 * Stores JSON strings under an integer admin message id in one map. The map is shared by every
 * caller of getInstance, which builds the instance on first use. Writes through the wrappers are
 * visible to anyone holding the map from getArray.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class StudentMessageSingleton {

    private static StudentMessageSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = new ConcurrentHashMap<>();

    public static StudentMessageSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new StudentMessageSingleton();
        }
        return mInstance;
    }

    private StudentMessageSingleton () {};

    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    /**
     * Replaces any JSON already stored for this message id, unlike putIfAbsent below.
     */
    public void addToHashMap(int adminMessageId, String json) {
        list.put(adminMessageId, json);
    }

    public void removeFromHashMap(int adminMessageId){
        list.remove(adminMessageId);
    }

    public void putIfAbsent(int adminMessageId, String json){
        list.putIfAbsent(adminMessageId, json);
    }
}

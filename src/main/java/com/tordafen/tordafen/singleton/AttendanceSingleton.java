/*
 * Keeps one shared map from an integer board id to a JSON string. The map is built with the
 * instance on the first getInstance call. Every later caller gets that same instance, and the add,
 * remove and putIfAbsent wrappers all edit its single map.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class AttendanceSingleton {

    private static AttendanceSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = new ConcurrentHashMap<>();

    public static AttendanceSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new AttendanceSingleton();
        }
        return mInstance;
    }

    private AttendanceSingleton () {};

    /**
     * Returns the map field itself, not a snapshot.
     */
    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    public void addToHashMap(int boardId, String json) {
        list.put(boardId, json);
    }

    public void removeFromHashMap(int boardId){
        list.remove(boardId);
    }

    public void putIfAbsent(int boardId, String json){
        list.putIfAbsent(boardId, json);
    }

}

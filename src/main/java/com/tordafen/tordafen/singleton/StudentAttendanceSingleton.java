/*
 * Holds one shared map of JSON strings keyed by an integer board id. The map is created on the
 * first getInstance call and reused afterwards. The add, remove and putIfAbsent wrappers plus
 * getArray all reach that single map.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class StudentAttendanceSingleton {
    private static StudentAttendanceSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = new ConcurrentHashMap<>();

    public static StudentAttendanceSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new StudentAttendanceSingleton();
        }
        return mInstance;
    }

    private StudentAttendanceSingleton () {};

    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    /**
     * Overwrites any JSON already stored under the same board id.
     */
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

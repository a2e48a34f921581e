/*
 * Holds one shared map of JSON strings keyed by an integer employee id. It is created on the first
 * getInstance call and returned to all later callers. ConcurrentHashMap rejects null keys and
 * values, so a null json makes the put calls throw.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class StaffAttendanceSingleton {
    private static StaffAttendanceSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = new ConcurrentHashMap<>();

    public static StaffAttendanceSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new StaffAttendanceSingleton();
        }
        return mInstance;
    }

    private StaffAttendanceSingleton () {};

    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    public void addToHashMap(int employeeId, String json) {
        list.put(employeeId, json);
    }

    /**
     * Removes by the same integer key that addToHashMap stores under, whatever the parameter is
     * called.
     */
    public void removeFromHashMap(int boardId){
        list.remove(boardId);
    }

    public void putIfAbsent(int boardId, String json){
        list.putIfAbsent(boardId, json);
    }
}

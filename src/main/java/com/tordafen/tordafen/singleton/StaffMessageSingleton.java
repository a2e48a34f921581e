/*
 * Stores JSON strings by integer admin message id in one map shared by every caller of
 * getInstance. The instance and its map are built on the first call. The wrappers put, remove or
 * insert-if-absent against that map.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class StaffMessageSingleton {
    private static StaffMessageSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = new ConcurrentHashMap<>();

    public static StaffMessageSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new StaffMessageSingleton();
        }
        return mInstance;
    }

    private StaffMessageSingleton() {
    }

    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    public void addToHashMap(int adminMessageId, String json) {
        list.put(adminMessageId, json);
    }

    public void removeFromHashMap(int adminMessageId){
        list.remove(adminMessageId);
    }

    /**
     * Keeps an existing entry for the id untouched and only stores json when the key is new.
     */
    public void putIfAbsent(int adminMessageId, String json){
        list.putIfAbsent(adminMessageId, json);
    }
}

/*
 * Keeps one shared map from an integer album order to a JSON string. The map is created on the
 * first getInstance call and then returned to every later caller. The wrappers below all act on
 * that one map.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class AlbumManageSingleton {
    private static AlbumManageSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = null;

    private AlbumManageSingleton() {
        list = new ConcurrentHashMap<>();
    }

    public static AlbumManageSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new AlbumManageSingleton();
        }
        return mInstance;
    }

    /**
     * Returns the live field, so changes made through the returned map and through the wrappers
     * affect the same entries.
     */
    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    public void addToHashMap(int albumOrder, String json) {
        list.put(albumOrder, json);
    }

    public void removeFromHashMap(int albumOrder){
        list.remove(albumOrder);
    }

    public void putIfAbsent(int albumOrder, String json){
        list.putIfAbsent(albumOrder, json);
    }

    /**
     * Gives null when nothing is stored under the given order.
     */
    public String getValue(int albumOrder){
        return list.get(albumOrder);
    }
}

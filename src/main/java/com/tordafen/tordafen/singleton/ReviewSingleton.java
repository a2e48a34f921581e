/*
 * Keeps one shared map from an integer review id to a JSON string. getInstance creates the
 * instance on first use, and its constructor fills the map. Callers then read and write that one
 * map through the wrappers or through getArray.
 */
package com.tordafen.tordafen.singleton;

import java.util.concurrent.ConcurrentHashMap;

public class ReviewSingleton {
    private static ReviewSingleton mInstance = null;

    private ConcurrentHashMap<Integer, String> list = null;

    private ReviewSingleton() {
        list = new ConcurrentHashMap<>();
    }

    public static ReviewSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new ReviewSingleton();
        }
        return mInstance;
    }

    public ConcurrentHashMap<Integer, String> getArray() {
        return list;
    }

    public void addToHashMap(int reviewId, String json) {
        list.put(reviewId, json);
    }

    public void removeFromHashMap(int reviewId){
        list.remove(reviewId);
    }

    public void putIfAbsent(int reviewId, String json){
        list.putIfAbsent(reviewId, json);
    }

    /**
     * Returns null when no JSON is stored for the id.
     */
    public String getValue(int reviewId){
        return list.get(reviewId);
    }
}

// Stand-in for MPAndroidChart's ObjectPool, because no registry here serves MPAndroidChart.
// A plain pool of reusable objects: get() hands out a pooled object (refilling the pool with new
// instances from the template when it runs dry), recycle() takes one back.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ObjectPool<T extends ObjectPool.Poolable> {
    private final List<T> objects = new ArrayList<>();
    private final T modelObject;
    private final int capacity;
    private float replenishPercentage = 1.0f;

    private ObjectPool(int capacity, T modelObject) {
        this.capacity = capacity;
        this.modelObject = modelObject;
        refill(capacity);
    }

    public static synchronized <T extends Poolable> ObjectPool<T> create(int capacity, T modelObject) {
        return new ObjectPool<>(capacity, modelObject);
    }

    public void setReplenishPercentage(float percentage) {
        replenishPercentage = Math.max(0f, Math.min(1f, percentage));
    }

    @SuppressWarnings("unchecked")
    private void refill(int count) {
        for (int i = 0; i < count; i++) {
            objects.add((T) modelObject.instantiate());
        }
    }

    public synchronized T get() {
        if (objects.isEmpty()) {
            // Refills even when the percentage is 0, while MPAndroidChart's pool then refills
            // nothing.
            refill(Math.max(1, (int) (capacity * replenishPercentage)));
        }
        return objects.remove(objects.size() - 1);
    }

    public synchronized void recycle(T object) {
        // A full pool drops the object here, while MPAndroidChart's pool grows instead and rejects
        // an object that is already pooled.
        if (objects.size() < capacity) {
            objects.add(object);
        }
    }

    public abstract static class Poolable {
        protected abstract Poolable instantiate();
    }
}

package com.renreria.data;

/**
 * Predicate applied to each item of type T.
 */
public interface Filter<T>{
    /**
     * The filter.
     *
     * @return true to use the pictures, or will be filtered.
     */
    boolean filter(T attributes);
}

package com.bridania.master.model;

/**
 * A model listed in search results and on the map's lists.
 */
public interface Searchable {

    String getName();

    String getDescription();

    String getListViewImageUrl();

    long getMapPinCategoryId();
}

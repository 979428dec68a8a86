package com.bridania.master.discover;

/**
 * A model shown as a tile on the discover screen.
 */
public interface DiscoverModel {

    String getDiscoverTitle();

    String getDiscoverImageUrl();
}

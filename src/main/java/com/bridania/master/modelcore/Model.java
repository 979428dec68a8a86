package com.bridania.master.modelcore;

/**
 * Base of every stored model. Each model has an id and a ModelType, and the ModelType picks the
 * loader that reads it back from its table.
 */
public abstract class Model {

    /**
     * One value per registered loader. MasterModelLoader finds a loader by this type.
     */
    public enum ModelType {
        ARTIST,
        EVENT,
        EVENT_ARTIST,
        EVENT_TYPE,
        FAQ,
        FAQ_CATEGORY,
        FEATURED_EVENT,
        FEATURED_NEWS,
        FEED,
        FILTER,
        FILTER_IMAGE_OVERLAYS,
        FOOD_TYPE,
        MAP_PIN_CATEGORY,
        MAP_PIN_ITEMS,
        MAP_PIN_SUB_TYPE,
        MAP_PIN_ITEM_TYPE,
        MAP_PIN_TYPE,
        MENU_ITEM,
        NEWS,
        PARKING,
        PARKING_TYPE,
        PARTNERS,
        POI,
        RADIO_HISTORY,
        SCHEDULE_DAY,
        SPONSORS,
        STAGE,
        STAGE_ADDRESS,
        SUB_TYPE,
        VENDOR_FOOD_TYPE,
        VENDOR_REVIEW,
        MAP_PIN_ADDRESS,
        WEATHERS,
        PUSH_TAG,
        EVENT_ALERT,
        FACEBOOK_FRIEND_LOCATION,
        MAP,
        SAVED_PIN
    }

    public abstract long getId();

    public abstract ModelType getModelType();

    /**
     * Two models are equal when they have the same type and id, so a list of models loaded twice
     * can drop repeats with contains.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Model && ((Model) other).getModelType() == getModelType() && ((Model) other).getId() == getId();
    }

    @Override
    public int hashCode() {
        return 31 * getModelType().hashCode() + (int) (getId() ^ (getId() >>> 32));
    }
}

/*
 * Specialises Address for map pins: the owner of the address is a map pin, and LOADER reuses
 * AddressLoader with this table and owner column, creating MapPinAddress objects through
 * newAddress.
 */
package com.bridania.master.model;

import com.bridania.master.modelcore.ModelLoader;

import org.json.JSONObject;

/**
 * The address of a map pin, in the MapPinAddress table.
 */
public class MapPinAddress extends Address {
    public static final String KEY_MAP_PIN_ID = "MapPinId";

    public static final ModelLoader LOADER = new MapPinAddressLoader();

    public MapPinAddress() {
    }

    /**
     * Leaves reading the JSON to Address.
     */
    public MapPinAddress(JSONObject json) {
        super(json);
    }

    @Override
    public ModelType getModelType() { return ModelType.MAP_PIN_ADDRESS; }

    /**
     * Stores the pin id in the inherited ownerId, the owner column being MapPinId.
     */
    public void setMapPinId(long mapPinId) { ownerId = mapPinId; }

    private static final class MapPinAddressLoader extends AddressLoader {
        private MapPinAddressLoader() {
            // The table name is given as a literal here, not as a constant.
            super(ModelType.MAP_PIN_ADDRESS, "MapPinAddress", KEY_MAP_PIN_ID);
        }

        @Override
        Address newAddress() {
            // Returns an empty MapPinAddress for AddressLoader to work on.
            return new MapPinAddress();
        }
    }
}

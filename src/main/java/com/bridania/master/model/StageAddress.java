/*
 * Makes an Address that belongs to a stage. The loader gives AddressLoader the STAGE_ADDRESS type,
 * the StageAddress table name and the StageId key, and newAddress supplies the StageAddress
 * instance for it to fill.
 */
package com.bridania.master.model;

import com.bridania.master.modelcore.ModelLoader;

import org.json.JSONObject;

/**
 * The address of a stage, in the StageAddress table.
 */
public class StageAddress extends Address {
    public static final String KEY_STAGE_ID = "StageId";

    public static final ModelLoader LOADER = new StageAddressLoader();

    public StageAddress() {
    }

    public StageAddress(JSONObject json) {
        super(json);
    }

    @Override
    public ModelType getModelType() { return ModelType.STAGE_ADDRESS; }

    /**
     * The stage id goes into the inherited ownerId field rather than a field of its own.
     */
    public void setStageId(long stageId) { ownerId = stageId; }

    private static final class StageAddressLoader extends AddressLoader {
        private StageAddressLoader() {
            super(ModelType.STAGE_ADDRESS, "StageAddress", KEY_STAGE_ID);
        }

        @Override
        Address newAddress() {
            return new StageAddress();
        }
    }
}

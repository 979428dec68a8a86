/*
 * Loads Partners rows as Partners models holding only the id, through one static LOADER built on
 * SimpleModelLoader with the model type, table name and id column.
 */
package com.bridania.master.model;

import android.database.Cursor;

import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.modelcore.SimpleModelLoader;

/**
 * One row of the Partners table. Only its id is kept.
 */
public class Partners extends Model {
    public static final String KEY_TABLE_NAME = "Partners";
    /**
     * The id column is singular while the table is plural; SQL must use this exact name.
     */
    public static final String KEY_PARTNER_ID = "PartnerId";

    public static final ModelLoader LOADER = new PartnersLoader();

    /**
     * Written only by the nested loader; a Partners made with new holds 0.
     */
    private long id;

    @Override
    public long getId() { return id; }

    @Override
    public ModelType getModelType() { return ModelType.PARTNERS; }

    private static final class PartnersLoader extends SimpleModelLoader {
        private PartnersLoader() {
            super(ModelType.PARTNERS, KEY_TABLE_NAME, KEY_PARTNER_ID);
        }

        @Override
        public Model loadModel(Cursor cursor) {
            Partners model = new Partners();
            model.id = readLong(cursor, KEY_PARTNER_ID);
            return model;
        }
    }
}

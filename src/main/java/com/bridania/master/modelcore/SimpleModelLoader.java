package com.bridania.master.modelcore;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Loader of a model that keeps only its id. The subpackage is the table name, and the table holds
 * the id column alone, parsed from the JSON key of the same name.
 */
public abstract class SimpleModelLoader extends ModelLoader {
    private final Model.ModelType mModelType;
    private final String mTableName;
    private final String mIdColumnName;

    protected SimpleModelLoader(Model.ModelType modelType, String tableName, String idColumnName) {
        mModelType = modelType;
        mTableName = tableName;
        mIdColumnName = idColumnName;
        putParserHelper(idColumnName, new JsonLongParser(idColumnName));
    }

    @Override
    public final Model.ModelType getModelType() {
        return mModelType;
    }

    @Override
    public final Collection<String> getSupportedSubpackages() {
        return Arrays.asList(mTableName);
    }

    @Override
    public final String getTableName() {
        return mTableName;
    }

    @Override
    public final String getIdColumnName() {
        return mIdColumnName;
    }

    @Override
    public final String getSqlCreateString() {
        return "CREATE TABLE IF NOT EXISTS " + mTableName + "(" + mIdColumnName + " INTEGER PRIMARY KEY)";
    }

    @Override
    public final HashMap<String, HashMap<String, String>> getTableHashMap() {
        return null;
    }
}

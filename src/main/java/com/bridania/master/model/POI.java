/*
 * Models one map pin and moves it between four forms: server JSON through the String constructor,
 * database rows through getContentValues and POILoader.loadModel, Android Parcels through
 * writeToParcel and the Parcel constructor, and in-memory copies through duplicate. The nested
 * POILoader, reached through the static LOADER, declares the POI table schema and turns cursor
 * rows back into pins with their price range and subtypes attached. Its discover lists find pin
 * ids by query and ask ModelCore for each model. Favoriting writes straight to the POI row and
 * sets IsDirty; getAllDirtyMapPinItemIds selects those rows and clearDirty resets the flag for one
 * pin.
 */
package com.bridania.master.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.bridania.master.R;
import com.bridania.master.api.FestModel;
import com.bridania.master.database.Database;
import com.bridania.master.database.DatabaseFactory;
import com.bridania.master.discover.DiscoverModel;
import com.bridania.master.modelcore.Model;
import com.bridania.master.modelcore.ModelCore;
import com.bridania.master.modelcore.ModelLoader;
import com.bridania.master.preferences.PreferencesFactory;
import com.bridania.master.profile.ProfileModel;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POI extends Model implements Parcelable, FestModel, DiscoverModel, Searchable, ProfileModel {

    /**
     * Column names of the POI table, used by getContentValues, loadModel and getSqlCreateString
     * alike, so renaming one here renames the column everywhere; KEY_POI_ID is also the primary
     * key and the JSON key read by the String constructor.
     */
    public final static String KEY_POI_ID = "MapPinId";
    public final static String KEY_MAP_PIN_TYPE_ID = "MapPinTypeId";
    public final static String KEY_POI_FAVORITED = "IsFavorited";
    public final static String KEY_TABLE_NAME = "POI";
    public final static String KEY_FACEBOOK_URL = "Facebook";
    public final static String KEY_INSTAGRAM_URL = "Instagram";
    public final static String KEY_WEBSITE = "MapPinWebsite";
    public final static String KEY_LIKED_TIME = "LikedTime";
    public final static String KEY_IS_DIRTY = "IsDirty";
    public final static String KEY_SORT_ORDER = "SortOrder";
    public final static String KEY_MAP_PIN_CATEGORY_ID = "MapPinCategoryId";
    public final static String KEY_PREFERRED_MAP_ID = "PreferredMapId";
    public final static String KEY_MAP_IDS = "MapIds";

    /**
     * Mirrors the IsDirty column: set by setIsFavorited, reset by clearDirty, and read back from
     * the row by loadModel.
     */
    private boolean dirty = false;
    /**
     * Cached result of isVendorTried; it stays false until that query runs, except when it is
     * copied in by duplicate or a Parcel.
     */
    private boolean tried;
    /**
     * Set only through setIsVendor, for example by getMapPinModelEquivalent; isVendor also returns
     * true from the type display name when this is false.
     */
    private boolean vendor;
    private String twitterHandle;
    private String website;
    private String instagram;
    private String facebook;
    private String bigImageUrl;
    private String smallImageUrl;
    private String originalImageUrl;
    private String typeDisplayName;
    private String masterImageUrl;
    private String listViewImageUrl;
    /**
     * Not part of the POI row; loadModel fills it from MapPinItems price bounds, and setPriceRange
     * can replace it.
     */
    private String priceRange;
    private double averageRating;
    private int reviewCount;
    /**
     * Seconds since the epoch, not milliseconds, as set by setIsFavorited.
     */
    private long likedTime;
    private String boothCode;
    private long preferredMapId;
    private long mapPinId;
    private String mapPinName;
    private String description;
    private long mapPinTypeId;
    private double latitude;
    private double longitude;
    private String location;
    private boolean removed;
    private boolean favorited;
    public SubTypes subType;
    private ArrayList<SubTypes> subTypeList;
    private int sortOrder;
    private long mapPinCategoryId;
    /**
     * JSON array text such as "[3,7]", the form JSONArray.toString gives in the String
     * constructor; getAllPoisForMap and getAllPoiCategoriesForMap read it with SQLite's json_each.
     */
    private String mapIds;
    private MapPinAddress mapPinAddress;

    /**
     * The single loader instance; POILoader's constructor is private, so this is how the schema,
     * parsers and discover queries are reached.
     */
    public static final POILoader LOADER = new POILoader();

    //Write Parcelable pieces
    public static final Creator<POI> CREATOR = new Creator<POI>() {
        public POI[] newArray(int size) {
            return new POI[size];
        }

        // Rebuilds a pin through the Parcel constructor, which reads fields in the order
        // writeToParcel wrote them.
        public POI createFromParcel(Parcel source) {
            return new POI(source);
        }
    };

    public POI() {

    }

    /**
     * Only the id is set; every other field keeps its default until filled by setters.
     */
    public POI(long id) {
        mapPinId = id;
    }

    /**
     * Parses one pin from a JSON object string. Required keys use getLong, getString and the like,
     * which throw when the key is missing; the catch then prints the error and leaves this and
     * every later field at its default, while fields parsed before the failure keep their values.
     * For example, if BoothCode is absent, the id, name and coordinates are set but the image
     * URLs, links and counts are not.
     */
    public POI(String model) {
        try {
            JSONObject jObj = new JSONObject(model);

            mapPinId = jObj.getLong("MapPinId");
            mapPinTypeId = jObj.getLong("MapPinTypeId");
            mapPinName = jObj.getString("MapPinName");
            description = jObj.getString("MapPinDescription");

            // A JSON null coordinate becomes 0, so getLatLng returns 0,0 for a pin without a
            // position.
            if (jObj.isNull("Lat"))
                latitude = 0;
            else
                latitude = jObj.getDouble("Lat");

            if (jObj.isNull("Long"))
                longitude = 0;
            else
                longitude = jObj.getDouble("Long");

            if (jObj.isNull("MapPinCommonLocation"))
                location = null;
            else
                location = jObj.getString("MapPinCommonLocation");

            boothCode = jObj.getString("BoothCode");

            if (jObj.isNull("IsRemoved"))
                removed = false;
            else
                removed = jObj.getBoolean("IsRemoved");

            if (jObj.isNull("SortOrder"))
                sortOrder = 0;
            else
                sortOrder = jObj.getInt("SortOrder");

            bigImageUrl = jObj.getString("BigImageUrl");

            listViewImageUrl = jObj.getString("ListViewImageUrl");

            if (jObj.isNull("TwitterHandle"))
                twitterHandle = null;
            else
                twitterHandle = jObj.getString("TwitterHandle");

            website = jObj.getString("MapPinWebsite");

            instagram = jObj.getString("Instagram");

            facebook = jObj.getString("Facebook");

            typeDisplayName = jObj.getString("MapPinTypeDisplayName");

            if (jObj.isNull("NumberOfReviews"))
                reviewCount = 0;
            else
                reviewCount = jObj.getInt("NumberOfReviews");

            if (jObj.isNull("AverageRating"))
                averageRating = 0;
            else
                averageRating = jObj.getDouble("AverageRating");

            // The address is given this pin's id so it links back to the pin; mapPinId is parsed
            // first, so it is already set here.
            if (!jObj.isNull("MapPinAddress")) {
                mapPinAddress = new MapPinAddress(jObj.getJSONObject("MapPinAddress"));
                mapPinAddress.setMapPinId(mapPinId);
            }

            if (!jObj.isNull("MapPinCategoryId")) {
                mapPinCategoryId = jObj.getLong("MapPinCategoryId");
            }

            if (!jObj.isNull("PreferredMapId")) {
                preferredMapId = jObj.getLong("PreferredMapId");
            }

            if (!jObj.isNull("MapIds")) {
                // Stored as the array's JSON text rather than as a list, which is the form the
                // json_each queries expect.
                mapIds = jObj.getJSONArray("MapIds").toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side alone shifts every later read. likedTime, sortOrder, mapIds, subTypeList
     * and mapPinAddress are not written, so they come back at their defaults.
     */
    public POI(Parcel source) {
        mapPinId = source.readLong();
        mapPinTypeId = source.readLong();
        mapPinName = source.readString();
        description = source.readString();
        latitude = source.readDouble();
        longitude = source.readDouble();
        location = source.readString();
        removed = source.readInt() == 1;
        bigImageUrl = source.readString();
        listViewImageUrl = source.readString();
        masterImageUrl = source.readString();
        originalImageUrl = source.readString();
        smallImageUrl = source.readString();
        twitterHandle = source.readString();
        typeDisplayName = source.readString();
        website = source.readString();
        dirty = source.readInt() == 1;
        tried = source.readInt() == 1;
        vendor = source.readInt() == 1;
        favorited = source.readInt() == 1;
        averageRating = source.readDouble();
        reviewCount = source.readInt();
        priceRange = source.readString();
        boothCode = source.readString();
        facebook = source.readString();
        instagram = source.readString();
        mapPinCategoryId = source.readLong();
        preferredMapId = source.readLong();
    }

    @Override
    public String toString() {
        String s = "";
        s += "MapPinId: " + mapPinId + " ; ";
        s += "MapPinTypeId: " + mapPinTypeId + " ; ";
        s += "MapPinName: " + mapPinName + " ; ";
        s += "MapPinDescription: " + description + " ; ";
        s += "Lat: " + latitude + " ; ";
        s += "Long: " + longitude + " ; ";
        s += "MapPinCommonLocation: " + location + " ; ";
        s += "IsRemoved: " + removed + " ; ";
        s += "BigImageUrl: " + bigImageUrl + " ; ";
        s += "ListViewImageUrl: " + listViewImageUrl + " ; ";
        s += "MasterImageUrl: " + masterImageUrl + " ; ";
        s += "OriginalImageUrl: " + originalImageUrl + " ; ";
        s += "SmallImageUrl: " + smallImageUrl + " ; ";
        s += "TwitterHandle: " + twitterHandle + " ; ";
        s += "MapPinTypeDisplayName: " + typeDisplayName + " ; ";
        s += "BoothCode: " + boothCode + " ; ";
        s += "Facebook: " + facebook + " ; ";
        s += "Instagram: " + instagram + " ; ";
        return s;
    }

    @Override
    public String getTableName() {
        // Delegates to the loader so the model and its loader always name the same table.
        return LOADER.getTableName();
    }

    @Override
    public ContentValues getContentValues(ContentValues values) {
        values.put(KEY_POI_ID, mapPinId);
        values.put(KEY_MAP_PIN_TYPE_ID, mapPinTypeId);
        values.put("MapPinName", mapPinName);
        values.put("MapPinDescription", description);
        values.put("Lat", latitude);
        values.put("Long", longitude);
        values.put("MapPinCommonLocation", location);
        values.put("IsRemoved", removed);
        values.put(KEY_POI_FAVORITED, favorited);
        values.put("BigImageUrl", bigImageUrl);
        values.put("ListViewImageUrl", listViewImageUrl);
        values.put("MasterImageUrl", masterImageUrl);
        values.put("OriginalImageUrl", originalImageUrl);
        values.put("SmallImageUrl", smallImageUrl);
        values.put("TwitterHandle", twitterHandle);
        values.put("MapPinTypeDisplayName", typeDisplayName);
        values.put("ReviewCount", reviewCount);
        values.put("AverageRating", averageRating);
        values.put(KEY_WEBSITE, website);
        values.put("BoothCode", boothCode);
        values.put("Facebook", facebook);
        values.put("Instagram", instagram);
        values.put(KEY_LIKED_TIME, likedTime);
        values.put(KEY_IS_DIRTY, dirty);
        values.put(KEY_SORT_ORDER, sortOrder);
        values.put(KEY_MAP_PIN_CATEGORY_ID, mapPinCategoryId);
        values.put(KEY_PREFERRED_MAP_ID, preferredMapId);
        values.put(KEY_MAP_IDS, mapIds);

        return values;
    }

    @Override
    public long getId() {
        return mapPinId;
    }

    public long getMapPinTypeId() {
        return mapPinTypeId;
    }

    public void setMapPinTypeId(long mapPinTypeId) {
        this.mapPinTypeId = mapPinTypeId;
    }

    @Override
    public ModelType getModelType() {
        return ModelType.POI;
    }

    @Override
    public String getName() {
        // Never returns null, so callers such as sortPoisAlphabetically can compare names without
        // a null check.
        return mapPinName != null ? mapPinName : "name not found";
    }

    public String getSortName() {
        return getName();
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isTried() {
        return tried;
    }

    /**
     * True when setIsVendor flagged it, or when the type display name is "Vendors", compared
     * without case, so "Vendors" and "VENDORS" both match. A missing display name is no match.
     */
    public boolean isVendor() {
        return vendor || "Vendors".equalsIgnoreCase(typeDisplayName);
    }

    public boolean isFavorited() {
        return favorited;
    }

    public String getLocation() {
        // Empty string instead of null; the getters below that fall back to "" follow the same
        // rule, while getDescription, getWebsite and getTypeDisplayName return the raw value,
        // which may be null.
        return location != null ? location : "";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public LatLng getLatLng() {
        // Built fresh on each call from the current coordinates; a pin with no position gives 0,0.
        return new LatLng(getLatitude(), getLongitude());
    }

    @Override
    public String getFacebook() {
        return facebook != null ? facebook : "";
    }

    public boolean hasFacebook() {
        // True only for a non-empty value, so an empty string counts the same as a missing link.
        return facebook != null && facebook.length() > 0;
    }

    @Override
    public String getInstagram() {
        return instagram != null ? instagram : "";
    }

    public boolean hasInstagram() {
        return instagram != null && instagram.length() > 0;
    }

    public POI getMapPinModelEquivalent() {
        // Builds a reduced pin holding only name, location, coordinates and id, and flags it as a
        // vendor whatever its type, so isVendor on the result is always true; images, links,
        // counts and favorite state stay at their defaults.
        POI t = new POI();
        t.setName(mapPinName);
        t.setLocation(location);
        t.setLongitude(longitude);
        t.setLatitude(latitude);
        t.setId(mapPinId);

        t.setIsVendor(true);

        return t;
    }

    public double getAverageRating() {
        return averageRating;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean hasTwitter() {
        return twitterHandle != null && twitterHandle.length() > 0;
    }

    @Override
    public String getTwitter() {
        return twitterHandle != null ? twitterHandle : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl != null ? originalImageUrl : "";
    }

    public String getMasterImageUrl() {
        return masterImageUrl != null ? masterImageUrl : "";
    }

    @Override
    public String getListViewImageUrl() {
        return listViewImageUrl != null ? listViewImageUrl : "";
    }

    public void setListViewImageUrl(String listViewImageUrl) {
        this.listViewImageUrl = listViewImageUrl;
    }

    public String getSmallImageUrl() {
        return smallImageUrl != null ? smallImageUrl : "";
    }

    public String getBigImageUrl() {
        return bigImageUrl != null ? bigImageUrl : "";
    }

    public String getTypeDisplayName() {
        return typeDisplayName;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(String range) {
        priceRange = range;
    }

    public ArrayList<SubTypes> getSubTypeList() {
        return subTypeList;
    }

    /**
     * Joins subtype names with ", " and no trailing separator, so [Tacos, Beer] gives "Tacos,
     * Beer" and an empty list gives "". It needs subTypeList to have been set, as loadModel does.
     */
    public String getSubTypeListString() {
        String names = "";

        for (int i = 0; i < subTypeList.size(); i++) {
            names += subTypeList.get(i).getName();

            if (i != subTypeList.size() - 1) {
                names += ", ";
            }

        }

        return names;
    }

    public void setSubTypeList(ArrayList<SubTypes> subTypeList) {
        this.subTypeList = subTypeList;
    }

    public boolean hasWebsite() {
        return website != null && website.length() > 0;
    }

    @Override
    public String getWebsite() {
        return website;
    }

    public String getBoothCode() {
        return boothCode;
    }

    public boolean isVendorTried() {
        // Counts MenuItems rows for this vendor that are on the user's menu or marked tried; any
        // match makes the pin tried. The result is cached in the tried field as well as returned,
        // and the cursor is closed even if counting throws.
        Database db = DatabaseFactory.getAppDatabase();
        String[] columns = new String[]{"VendorId", "IsUserMenu", "IsUserTried"};
        String selection = "VendorId=? AND (IsUserMenu=1 OR isUserTried=1)";
        String[] selectionArgs = new String[]{Long.toString(mapPinId)};

        Cursor cursor = db.query("MenuItems", columns, selection, selectionArgs, null, null, null);
        try {
            tried = cursor.getCount() != 0;
        } finally {
            cursor.close();
        }

        return tried;
    }

    public void clearDirty() {
        // Resets the flag both in memory and in the POI row, so getAllDirtyMapPinItemIds stops
        // returning this pin.
        dirty = false;
        Database db = DatabaseFactory.getAppDatabase();

        ContentValues cv = new ContentValues();
        cv.put(POI.KEY_IS_DIRTY, 0);
        db.update(KEY_TABLE_NAME, cv, POI.KEY_POI_ID + "=" + mapPinId);
    }

    public void setName(String name) {
        mapPinName = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setId(long id) {
        mapPinId = id;
    }

    public void setIsVendor(boolean isVendor) {
        vendor = isVendor;
    }

    public void setIsFavorited(boolean isFav) {
        // Marks the pin dirty, stamps likedTime in seconds, and writes the favorite state, time
        // and IsDirty=1 to the POI row whose MapPinId matches. Calling it with false still sets a
        // new likedTime and dirties the pin, so unfavoriting is recorded the same way as
        // favoriting.
        dirty = true;
        favorited = isFav;
        likedTime = System.currentTimeMillis() / 1000;

        Database db = DatabaseFactory.getAppDatabase();

        ContentValues cv = new ContentValues();
        cv.put(POI.KEY_POI_ID, mapPinId);
        cv.put(POI.KEY_POI_FAVORITED, isFav);
        cv.put(POI.KEY_LIKED_TIME, likedTime);
        cv.put(POI.KEY_IS_DIRTY, 1);
        db.update(POI.KEY_TABLE_NAME, cv, POI.KEY_POI_ID + "=" + mapPinId);
    }

    public long getLikedTime() {
        return likedTime;
    }

    public void setMapPinCategoryId(long mapPinCategoryId) {
        this.mapPinCategoryId = mapPinCategoryId;
    }

    @Override
    public long getMapPinCategoryId() {
        return mapPinCategoryId;
    }

    public void setPreferredMapId(long preferredMapId) {
        this.preferredMapId = preferredMapId;
    }

    public long getPreferredMapId() {
        return preferredMapId;
    }

    public void setMapIds(String mapIds) {
        this.mapIds = mapIds;
    }

    public String getMapIds() {
        return mapIds;
    }

    //DISCOVER--------------
    @Override
    public String getAbout() {
        return null;
    }

    public String getFood() {
        return "";
    }

    public String getBio() {
        return "";
    }

    @Override
    public String getVideo() {
        return null;
    }

    @Override
    public String getDiscoverTitle() {
        return getName();
    }

    @Override
    public String getDiscoverImageUrl() {
        return getBigImageUrl();
    }

    @Override
    public String getSpotify() {
        return null;
    }

    @Override
    public String getSoundcloud() {
        return null;
    }

    @Override
    public String getModelName() {
        return KEY_TABLE_NAME;
    }

    @Override
    public String getType() {
        return "poi";
    }

    @Override
    public String getAddress() {
        return null;
    }

    /**
     * For each review in the array: insert it into VendorReviews for this vendor, then add one to
     * the review count and add the rating to the rating total of its menu item. The opt getters
     * give 0 or "" for missing keys. A JSONException on one element skips only that element, and
     * the loop goes on with the next.
     */
    public void persistReviews(double totalRating, JSONArray jArray){
        ContentValues values;

        for(int i = 0; i< jArray.length(); i++){
            try{
                JSONObject jObj = jArray.getJSONObject(i);

                values = new ContentValues();
                values.put("VendorId", mapPinId);
                values.put("MenuItemId", jObj.optLong("MenuItemId"));
                values.put("ReviewDateTime", jObj.optLong("ReviewDateTime"));
                values.put("Rating", jObj.optLong("Rating"));
                values.put("Title", jObj.optString("Title"));
                values.put("ReviewText", jObj.optString("ReviewText"));
                values.put("IsDirty", false);

                Database database = DatabaseFactory.getAppDatabase();
                Cursor c = database.rawQuery("SELECT ReviewId FROM VendorReviews WHERE VendorId=?",
                        new String[]{String.valueOf(mapPinId)});
                database.insert("VendorReviews", values);
                c.close();

                //update the Menu Item for review and rating total
                long numReviews;
                long ratingTotal;

                try{
                    c = database.query("MenuItems", new String[]{"ReviewCount", "RatingTotal"},
                            "MenuItemId=?", new String[]{jObj.optString("MenuItemId")}, null, null, null);

                    c.moveToFirst();

                    // When no MenuItems row matches, both counts start at 0 and the update below
                    // changes no row. For example, a row with ReviewCount 3 and RatingTotal 12
                    // plus a review rated 5 becomes 4 and 17.
                    numReviews = 0;
                    if(!c.isAfterLast()){
                        numReviews = c.getLong(c.getColumnIndex("ReviewCount"));
                        ratingTotal = c.getLong(c.getColumnIndex("RatingTotal"));
                    } else {
                        ratingTotal = 0;
                    }
                }finally{
                    c.close();
                }
                values.clear();
                values.put("ReviewCount", numReviews + 1);
                values.put("RatingTotal", ratingTotal + jObj.optLong("Rating"));

                DatabaseFactory.getAppDatabase().update("MenuItems", values, "MenuItemId=?", new String[]{jObj.optString("MenuItemId")});

            }catch(JSONException e){

            }
        }
    }

    public MapPinAddress getMapPinAddress() {
        return mapPinAddress;
    }

    public void setMapPinAddress(MapPinAddress mapPinAddress) {
        this.mapPinAddress = mapPinAddress;
    }

    /**
     * Returns a List of MapPinCategoryId that should be excluded from POI requests/displays.
     */
    public static List<Long> getAllExcludedPOICategoryIds(Context context) {
        // Resolves each category name from the string array resource to an id; a name whose lookup
        // throws is printed and skipped, so the result can be shorter than the array.
        final String[] excludedPoiCategories = context.getResources().getStringArray(R.array.poi_excluded_categories);
        final List<Long> categoryIdList = new ArrayList<>();
        for (int i = 0; i < excludedPoiCategories.length; ++i) {
            try {
                long categoryId = ModelQueries.getPOICategoryIdFromCategoryName(DatabaseFactory.getAppDatabase(), excludedPoiCategories[i]);
                categoryIdList.add(categoryId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return categoryIdList;
    }

    //Write Parcelable pieces
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mapPinId);
        dest.writeLong(mapPinTypeId);
        dest.writeString(mapPinName);
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(location);
        dest.writeInt(removed ? 1 : 0);
        dest.writeString(bigImageUrl);
        dest.writeString(listViewImageUrl);
        dest.writeString(masterImageUrl);
        dest.writeString(originalImageUrl);
        dest.writeString(smallImageUrl);
        dest.writeString(twitterHandle);
        dest.writeString(typeDisplayName);
        dest.writeString(website);
        dest.writeInt(dirty ? 1 : 0);
        dest.writeInt(tried ? 1 : 0);
        dest.writeInt(vendor ? 1 : 0);
        dest.writeInt(favorited ? 1 : 0);
        dest.writeDouble(averageRating);
        dest.writeInt(reviewCount);
        dest.writeString(priceRange);
        dest.writeString(boothCode);
        dest.writeString(facebook);
        dest.writeString(instagram);
        dest.writeLong(mapPinCategoryId);
        dest.writeLong(preferredMapId);
    }

    /**
     * A shallow copy: subTypeList and mapPinAddress are the same objects, not copies.
     */
    public POI duplicate() {
        // Unlike the Parcel round trip, this copies likedTime, sortOrder, mapIds, subTypeList and
        // mapPinAddress too.
        POI poi = new POI();
        poi.mapPinId = this.mapPinId;
        poi.mapPinTypeId = this.mapPinTypeId;
        poi.mapPinName = this.mapPinName;
        poi.description = this.description;
        poi.latitude = this.latitude;
        poi.longitude = this.longitude;
        poi.location = this.location;
        poi.removed = this.removed;
        poi.bigImageUrl = this.bigImageUrl;
        poi.listViewImageUrl = this.listViewImageUrl;
        poi.masterImageUrl = this.masterImageUrl;
        poi.originalImageUrl = this.originalImageUrl;
        poi.smallImageUrl = this.smallImageUrl;
        poi.twitterHandle = this.twitterHandle;
        poi.typeDisplayName = this.typeDisplayName;
        poi.dirty = this.dirty;
        poi.tried = this.tried;
        poi.vendor = this.vendor;
        poi.favorited = this.favorited;
        poi.averageRating = this.averageRating;
        poi.reviewCount = this.reviewCount;
        poi.priceRange = this.priceRange;
        poi.subTypeList = this.subTypeList;
        poi.website = this.website;
        poi.boothCode = this.boothCode;
        poi.facebook = this.facebook;
        poi.instagram = this.instagram;
        poi.likedTime = this.likedTime;
        poi.mapPinCategoryId = this.mapPinCategoryId;
        poi.preferredMapId = this.preferredMapId;
        poi.mapIds = this.mapIds;
        poi.sortOrder = this.sortOrder;
        poi.mapPinAddress = this.mapPinAddress;
        return poi;
    }

    public static List<Long> getAllReviewablePOIIds(Database db) {
        // Two steps: collect the ids of types marked IsReviewable=1, then ask ModelQueries for
        // every pin of those types.
        List<Long> typeIds = ModelQueries.convertCursorToIds(db.rawQuery("SELECT MapPinTypeId FROM MapPinTypes WHERE IsReviewable=1"));
        return ModelQueries.getAllPins(db, typeIds);
    }

    public static List<Long> getAllMapPinItemIdsFavorited(Database db) {
        // Reads only the local IsFavorited flag that setIsFavorited writes.
        return ModelQueries.convertCursorToIds(db.rawQuery("SELECT MapPinId FROM POI WHERE IsFavorited=1"));
    }

    /**
     * Pins flagged by setIsFavorited and not yet reset by clearDirty.
     */
    public static List<Long> getAllDirtyMapPinItemIds(Database db) {
        return ModelQueries.convertCursorToIds(db.rawQuery("SELECT MapPinId FROM POI WHERE IsDirty=1"));
    }

    public static List<Searchable> getAllPoisForMap(long mapId, Database db, String poiIds) {
        final List<Searchable> poiList = new ArrayList<>();
        // json_each expands each pin's MapIds array into one row per element, and the join keeps
        // the pins whose array holds mapId. poiIds is a comma-separated id list placed into the IN
        // clause as it stands. Only id, name, description, list image and category are read, so
        // each returned POI holds just those five fields.
        Cursor c = db.rawQuery("SELECT MapPinId, MapPinName, MapPinDescription, ListViewImageUrl, MapPinCategoryId FROM POI, json_each(MapIds) WHERE json_each.value = "
                + mapId + " AND MapPinId IN (" + poiIds + ")");
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                String name = c.getString(1);
                String poiDescription = c.getString(2);
                String imageUrl = c.getString(3);
                long categoryId = c.getLong(4);
                POI poi = new POI();
                poi.setId(id);
                poi.setName(name);
                poi.setDescription(poiDescription);
                poi.setListViewImageUrl(imageUrl);
                poi.setMapPinCategoryId(categoryId);
                poiList.add(poi);
            }
        } finally {
            c.close();
        }
        return poiList;
    }

    public static List<Long> getAllPoiCategoriesForMap(long mapId, Database db) {
        final List<Long> categoryIds = new ArrayList<>();
        // One category id per pin on the map, so several pins in one category give repeated ids;
        // no DISTINCT is applied.
        Cursor c = db.rawQuery("SELECT MapPinCategoryId FROM POI, json_each(MapIds) WHERE json_each.value = "
                + mapId);
        try {
            while (c.moveToNext()) {
                categoryIds.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return categoryIds;
    }

    /**
     * Describes how POI rows are parsed, stored and read back, and builds the discover lists.
     * Models are fetched by id through ModelCore rather than built from the cursor here.
     */
    public static class POILoader extends ModelLoader {
        private POILoader() {
            // Each helper is keyed by a POI column or JSON name and built with a JSON key; some
            // keys differ between the two, such as NumberOfReviews paired with ReviewCount.
            putParserHelper(KEY_POI_ID, new ModelLoader.JsonLongParser("MapPinId"));
            putParserHelper(KEY_MAP_PIN_TYPE_ID, new ModelLoader.JsonLongParser("MapPinTypeId"));
            putParserHelper("MapPinName", new ModelLoader.JsonStringParser("MapPinName"));
            putParserHelper("MapPinDescription", new ModelLoader.JsonStringParser("MapPinDescription"));
            putParserHelper("Lat", new ModelLoader.JsonDoubleParser("Lat"));
            putParserHelper("Long", new ModelLoader.JsonDoubleParser("Long"));
            putParserHelper("MapPinCommonLocation", new ModelLoader.JsonStringParser("MapPinCommonLocation"));
            putParserHelper("IsRemoved", new ModelLoader.JsonBooleanParser("IsRemoved"));
            putParserHelper("BigImageUrl", new ModelLoader.JsonStringParser("BigImageUrl"));
            putParserHelper("ListViewImageUrl", new ModelLoader.JsonStringParser("ListViewImageUrl"));
            putParserHelper("TwitterHandle", new ModelLoader.JsonStringParser("TwitterHandle"));
            putParserHelper("MapPinTypeDisplayName", new JsonStringParser("MapPinTypeDisplayName"));
            putParserHelper("NumberOfReviews", new ModelLoader.JsonStringParser("ReviewCount"));
            putParserHelper("AverageRating", new ModelLoader.JsonStringParser("AverageRating"));
            putParserHelper("MapPinWebsite", new ModelLoader.JsonStringParser(KEY_WEBSITE));
            putParserHelper("BoothCode", new ModelLoader.JsonStringParser("BoothCode"));
            putParserHelper("Facebook", new ModelLoader.JsonStringParser("Facebook"));
            putParserHelper("Instagram", new ModelLoader.JsonStringParser("Instagram"));
            putParserHelper(KEY_SORT_ORDER, new ModelLoader.JsonLongParser("SortOrder"));
            putParserHelper(KEY_MAP_PIN_CATEGORY_ID, new ModelLoader.JsonLongParser("MapPinCategoryId"));
            putParserHelper(KEY_PREFERRED_MAP_ID, new ModelLoader.JsonLongParser("PreferredMapId"));
            putParserHelper(KEY_MAP_IDS, new ModelLoader.JsonLongArrayParser("MapIds"));
        }

        @Override
        public ModelType getModelType() {
            return ModelType.POI;
        }

        @Override
        public Collection<String> getSupportedSubpackages() {
            return Arrays.asList("POI", "EatDrink", "Vendors", "Attractions", "Essentials", "VIP", "Assistance");
        }

        @Override
        public Model loadModel(Cursor c) {
            POI poi = new POI();

            poi.mapPinId = readLong(c, KEY_POI_ID);
            poi.mapPinTypeId = readLong(c, KEY_MAP_PIN_TYPE_ID);
            poi.mapPinName = readString(c, "MapPinName");
            poi.description = readString(c, "MapPinDescription");
            poi.latitude = readDouble(c, "Lat");
            poi.longitude = readDouble(c, "Long");
            poi.location = readString(c, "MapPinCommonLocation");
            poi.removed = readBoolean(c, "IsRemoved");
            poi.dirty = readBoolean(c, KEY_IS_DIRTY);
            poi.favorited = readBoolean(c, KEY_POI_FAVORITED);

            poi.bigImageUrl = readString(c, "BigImageUrl");
            poi.listViewImageUrl = readString(c, "ListViewImageUrl");
            poi.masterImageUrl = readString(c, "MasterImageUrl");
            poi.originalImageUrl = readString(c, "OriginalImageUrl");
            poi.smallImageUrl = readString(c, "SmallImageUrl");
            poi.twitterHandle = readString(c, "TwitterHandle");
            poi.typeDisplayName = readString(c, "MapPinTypeDisplayName");
            poi.averageRating = readDouble(c, "AverageRating");
            poi.reviewCount = readInt(c, "ReviewCount");
            poi.website = readString(c, KEY_WEBSITE);
            poi.boothCode = readString(c, "BoothCode");
            poi.facebook = readString(c, "Facebook");
            poi.instagram = readString(c, "Instagram");
            poi.likedTime = readLong(c, KEY_LIKED_TIME);
            poi.mapPinCategoryId = readLong(c, KEY_MAP_PIN_CATEGORY_ID);
            poi.preferredMapId = readLong(c, KEY_PREFERRED_MAP_ID);
            poi.mapIds = readString(c, KEY_MAP_IDS);
            poi.sortOrder = readInt(c, KEY_SORT_ORDER);

            // Combines the lowest and highest item prices stored for this pin in MapPinItems into
            // one display string.
            poi.priceRange = MapPinItems.getPriceRange(MapPinItems.LOADER.loadPriceFrom(poi.getId()), MapPinItems.LOADER.loadPriceTo(poi.getId()), true);

            // The cast assumes getSubTypesFromPOIId returns an ArrayList; getSubTypeListString
            // depends on this list being set.
            poi.subTypeList = (ArrayList<SubTypes>)SubTypes.LOADER.getSubTypesFromPOIId(DatabaseFactory.getAppDatabase(), poi.getId());

            return poi;
        }

        @Override
        public String getIdColumnName() {
            return "MapPinId";
        }

        @Override
        public String getTableName() {
            return KEY_TABLE_NAME;
        }

        @Override
        public String getSqlCreateString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(KEY_TABLE_NAME);
            sb.append("(");
            sb.append(KEY_POI_ID); sb.append(" INTEGER PRIMARY KEY,");
            sb.append(KEY_MAP_PIN_TYPE_ID); sb.append(" INTEGER,");
            sb.append("MapPinName"); sb.append(" TEXT,");
            sb.append("MapPinDescription"); sb.append(" TEXT,");
            sb.append("Lat"); sb.append(" REAL,");
            sb.append("Long"); sb.append(" REAL,");
            sb.append("MapPinCommonLocation"); sb.append(" TEXT,");
            sb.append("IsRemoved"); sb.append(" INTEGER,");
            sb.append(KEY_POI_FAVORITED); sb.append(" BOOLEAN,");
            sb.append("BigImageUrl"); sb.append(" TEXT,");
            sb.append("ListViewImageUrl"); sb.append(" TEXT,");
            sb.append("MasterImageUrl"); sb.append(" TEXT,");
            sb.append("OriginalImageUrl"); sb.append(" TEXT,");
            sb.append("SmallImageUrl"); sb.append(" TEXT,");
            sb.append("TwitterHandle"); sb.append(" TEXT,");
            sb.append("MapPinTypeDisplayName"); sb.append(" TEXT,");
            sb.append("ReviewCount"); sb.append(" INTEGER,");
            sb.append("AverageRating"); sb.append(" DOUBLE,");
            sb.append(KEY_WEBSITE); sb.append(" TEXT, ");
            sb.append("BoothCode"); sb.append(" TEXT,");
            sb.append("Facebook"); sb.append(" TEXT,");
            sb.append("Instagram"); sb.append(" TEXT,");
            sb.append(KEY_LIKED_TIME); sb.append(" TEXT,");
            sb.append(KEY_IS_DIRTY); sb.append(" BOOLEAN,");
            sb.append(KEY_SORT_ORDER); sb.append(" INTEGER,");
            sb.append(KEY_MAP_PIN_CATEGORY_ID); sb.append(" INTEGER,");
            sb.append(KEY_PREFERRED_MAP_ID); sb.append(" INTEGER,");
            sb.append(KEY_MAP_IDS); sb.append(" TEXT)");
            return sb.toString();
        }

        @Override
        public HashMap<String, HashMap<String, String>> getTableHashMap() {
            return null;
        }

        //DISCOVER ACTIVITY--------------------------------------------------
        public List<POI> loadDiscoverPOICategories(String idColumn, boolean mustHaveImage, int categoryID) {
            // Looks up the pin ids in the category and fetches each model through ModelCore. With
            // mustHaveImage, only pins whose big image URL is non-null are kept; an empty URL
            // still passes. A model whose request throws is skipped without notice.
            final Database db = DatabaseFactory.getAppDatabase();
            final List<POI> poiList = new ArrayList<>();

            final List<Long> poiIds = ModelQueries.getAllPOIIdsByCategory(db, categoryID);
            for (int i = 0; i < poiIds.size(); ++i) {
                try {
                    POI poi = (POI) ModelCore.getCore().requestModel(getModelType(), poiIds.get(i));
                    if ((mustHaveImage && poi.bigImageUrl != null) || (!mustHaveImage)) {
                        poiList.add(poi);
                    }
                } catch (Exception e) {

                }
            }
            return poiList;
        }

        /**
         * Load highest rated vendors in descending order
         * @param idColumn passed to the query after the sort expression
         * @param mustHaveImage only include pois which have an image
         * @return new List<POI>
         */
        public List<POI> loadDiscoverHighestRatedVendors(String idColumn, boolean mustHaveImage) {
            final List<POI> list = new ArrayList<>();
            final Database db = DatabaseFactory.getAppDatabase();

            String selection;
            String[] sqlArgs = null;
            String sortExp;
            String groupExp = null;
            String having = null;

            if (mustHaveImage) {
                // SQL NOT NULL filter, so an empty BigImageUrl still counts as having an image
                // here.
                selection = "BigImageUrl NOT NULL";
                // Both branches sort the same way: by rating, then more reviews first, then name.
                // For example, two pins rated 4.5 with 10 and 3 reviews come out with the
                // 10-review pin first.
                sortExp = "AverageRating DESC, ReviewCount DESC, MapPinName ASC";
            } else {
                selection = null;
                sortExp = "AverageRating DESC, ReviewCount DESC, MapPinName ASC";
            }
            String[] columns = new String[] { getIdColumnName() };

            // Only the id column is read; each full model is then fetched through ModelCore in
            // cursor order, so the list keeps the query's ranking.
            final Cursor c = db.query(getTableName(), columns, selection, sqlArgs, groupExp, having, sortExp, idColumn);
            if (c != null) {
                try {
                    final int index = c.getColumnIndex(getIdColumnName());
                    while (c.moveToNext()) {
                        try {
                            POI poi = (POI) ModelCore.getCore().requestModel(getModelType(), c.getLong(index));
                            list.add(poi);
                        } catch (Exception e) {

                        }
                    }
                } finally {
                    c.close();
                }
            }

            return list;
        }

        public List<POI> loadDiscoverFeaturedVendors(String idColumn, boolean mustHaveImage) {
            List<POI> poiList = new ArrayList<>();
            final Database db = DatabaseFactory.getAppDatabase();

            // Featured subtype ids come from the active preferences; a null array gives an empty
            // list. Pins are appended subtype by subtype, so a pin in two featured subtypes
            // appears twice.
            int[] subTypeIds = PreferencesFactory.getActiveAppPreferences().getFeaturedPOIIds();
            if (subTypeIds != null) {
                for (int i = 0; i < subTypeIds.length; i++) {
                    if (mustHaveImage) {
                        // only add if they have an image
                        for (POI poi : loadPOIsFromSubtypeId(db, subTypeIds[i])) {
                            // Here an empty image URL counts as no image, unlike the null checks
                            // in the other two discover loaders.
                            if (!poi.getBigImageUrl().isEmpty()) {
                                poiList.add(poi);
                            }
                        }
                    } else {
                        poiList.addAll(loadPOIsFromSubtypeId(db, subTypeIds[i]));
                    }
                }
            }

            boolean shouldSortFeaturedPoisAlphabetically = PreferencesFactory.getActiveAppPreferences().shouldSortFeaturedPoisAlphabetically();
            if (shouldSortFeaturedPoisAlphabetically) {
                // Without this sort the list keeps subtype order, then query order within each
                // subtype.
                poiList = sortPoisAlphabetically(poiList);
            }

            return poiList;
        }

        public List<POI> sortPoisAlphabetically(List<POI> poiList) {
            // sort the pois by their name
            Collections.sort(poiList, new Comparator<POI>() {
                @Override
                public int compare(POI lhs, POI rhs) {
                    return lhs.getName().compareTo(rhs.getName());
                }
            });
            return poiList;
        }

        public List<POI> loadPOIsFromSubtypeId(Database db, long subTypeId) {
            final List<POI> poiList = new ArrayList<>();
            // MapPinSubType links pins to subtypes; one row per pin and subtype pair.
            final String sql = "SELECT MapPinId FROM MapPinSubType WHERE SubTypeId=?";
            String[] selectionArgs = new String[] {String.valueOf(subTypeId)};

            Cursor c = db.rawQuery(sql, selectionArgs);
            List<Long> poiIds = ModelQueries.convertCursorToIds(c);
            for (int i = 0; i < poiIds.size(); ++i) {
                try {
                    // A pin whose model request throws is printed and left out, so the list can be
                    // shorter than the id list.
                    POI poi = (POI)ModelCore.getCore().requestModel(ModelType.POI, poiIds.get(i));
                    poiList.add(poi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return poiList;
        }

        public List<Long> loadAllSubtypeIds(Database db) {
            final String sql = "SELECT * FROM MapPinSubType";
            // Reads every row of MapPinSubType; convertCursorToIds decides which value of each row
            // becomes the id.
            final Cursor cursor = db.rawQuery(sql);
            return ModelQueries.convertCursorToIds(cursor);
        }
    }
}

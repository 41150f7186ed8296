/*
 * Extends org.json's JSONArray so it can be built from JSON text or from a json-smart array. As
 * elements are put, nested maps and arrays become LisaJSONObject and LisaJSONArray, and BigDecimal
 * values become double. equals compares elements through LisaJSONObject.twoObjectsEqual, either by
 * position or, when built with ignoreOrder, by matching elements regardless of position in both
 * directions. hashCode adds up per-element hashes, so it does not depend on order, and iteration
 * returns each element rebuilt by JSONUtil.makeValueObject from its string form.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LisaJSONArray extends JSONArray implements Iterable<Object> {

    @NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";

    protected static Log log = LogFactory.getLog("com.ca.lisa.apptest.json.LisaJSONArray");

    /**
     * Set only by the constructors; decides which comparison equals uses.
     */
    private boolean ignoreArrayOrder = false;

    public LisaJSONArray(String jsonStringValue) throws JSONException {
        this(jsonStringValue, false);
    }

    public LisaJSONArray(String jsonStringValue, boolean ignoreOrder) throws JSONException {
        super(jsonStringValue);
        ignoreArrayOrder = ignoreOrder;
    }

    public LisaJSONArray(net.minidev.json.JSONArray jsonArray) throws JSONException {
        this(jsonArray, false);
    }

    public LisaJSONArray(net.minidev.json.JSONArray jsonArray, boolean ignoreOrder) throws JSONException {
        ignoreArrayOrder = ignoreOrder;
        // A null or empty source gives an empty array.
        if ((jsonArray != null) && (jsonArray.size() > 0)) {
            int s = jsonArray.size();
            for (int i = 0; i < s; i++) {
                put(jsonArray.get(i));
            }
        }
    }

    @Override
    public JSONArray put(Object element) {
        // null is stored as JSONObject.NULL, so the slot is kept.
        if (element == null) {
            super.put(JSONObject.NULL);
        } else if (element instanceof Map) {
            super.put(new LisaJSONObject((Map) element));
        } else if (element instanceof net.minidev.json.JSONArray) {
            // Nested arrays are built with the single-argument constructor and so get the
            // order-respecting flag.
            super.put(new LisaJSONArray((net.minidev.json.JSONArray) element));
        } else if (element instanceof BigDecimal) {
            // BigDecimal values are stored as doubles
            double d = ((BigDecimal) element).doubleValue();
            // Digits beyond double precision are lost here.
            super.put(d);
        } else {
            super.put(element);
        }
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        // Only another LisaJSONArray of the same length can be equal; the comparison mode comes
        // from this array's flag alone.
        if (!(obj instanceof LisaJSONArray) ||
            (((LisaJSONArray) obj).length() != this.length())) {
            return false;
        }
        try {
            /* compare either respecting or ignoring the order */
            LisaJSONArray ja = (LisaJSONArray) obj;
            int len = ja.length();

            if (!ignoreArrayOrder) {
                for (int i = 0; i < len; i++) {
                    if (!LisaJSONObject.twoObjectsEqual(ja.get(i), this.get(i), false)) {
                        return false;
                    }
                }
                return true;
            }
            /* else check for equality ignoring ordering*/
            if (!compareTwoArraysIgnoreOrder(ja, this)) return false;
            if (compareTwoArraysIgnoreOrder(this, ja)) return true;
            return false;
        } catch (JSONException je) {
            
            // A JSONException during comparison is logged and counts as not equal.
            log.error("Exception in LisaJSONArray,equals(): " + je.toString());
            return false;
        }
    }

    /**
     * Searches ja2 for each element of ja1, comparing in order-free mode; each element of ja2
     * matches once, so repeats are counted. Relies on both arrays having the same length.
     */
    private boolean compareTwoArraysIgnoreOrder(LisaJSONArray ja1, LisaJSONArray ja2) throws JSONException {
        int len = ja1.length();
        boolean[] matched = new boolean[len];
        for (int i = 0; i < len; i++) {
            boolean found = false;
            for (int j = 0; j < len; j++) {
                // With ja1 [1,1,2] and ja2 [1,2,2], the first 1 takes ja2[0] and the second finds
                // no unused 1, so the result is false.
                if (!matched[j] && LisaJSONObject.twoObjectsEqual(ja1.get(i), ja2.get(j), true)) {
                    matched[j] = true;
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 23;
        // Addition commutes, so arrays holding the same elements in any order get the same hash;
        // two elements give 17 + 23·h0 + 23·h1, and an element whose access throws is left out.
        int result = 17;
        int s = this.length();
        for (int i = 0; i< s;i++) {
            try {
                // Hashes the value rebuilt from the element's string form, the same form the
                // iterator returns.
                result += prime * JSONUtil.makeValueObject(get(i).toString()).hashCode();
            } catch (JSONException je) {
                //continue
            }
        }
        return result;
    }


    @Override
    public Iterator<Object> iterator() {
        return new ArrayIterator();
    }

    public class ArrayIterator implements Iterator<Object> {

        /**
         * -1 means nothing has been returned yet; hasNext reads the live length each time.
         */
        private int currIdx = -1;

        public boolean hasNext() {
            return currIdx < (LisaJSONArray.this.length() - 1);
        }

        public Object next() {
            if (hasNext()) {
                try {
                    return JSONUtil.makeValueObject(LisaJSONArray.this.get(++currIdx).toString());
                } catch (JSONException e) {
                    // do nothing
                }
            }
            // Past the end, or when get throws, next returns null instead of throwing
            // NoSuchElementException.
            return null;
        }

        public void remove() {
            throw new UnsupportedOperationException(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", "remove"));
        }
    }
}

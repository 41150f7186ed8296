/*
 * Presents a LisaJSONObject through the read-only side of java.util.Map. Every lookup, size, key,
 * value and entry read goes to the wrapped object at call time, so later changes to it show
 * through. Values are returned after passing their string form through JSONUtil.makeValueObject,
 * and containsValue matches them with LisaJSONObject.twoObjectsEqual under the ignoreArrayOrder
 * flag. The mutating methods clear, put, putAll and remove always throw
 * UnsupportedOperationException, and entrySet, keySet and values return new collections built on
 * each call.
 */
package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * An adapter which wraps a JSONObject as a Map.
 *
 */
public class LisaJSONObjectMapAdapter implements Map<String, Object> {
	@NonNls
    public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";
    /**
     * Shared by all adapters; containsValue and get log their caught exceptions here instead of
     * throwing.
     */
    protected static Log log = LogFactory.getLog("com.ca.lisa.apptest.json.LisaJSONObjectMapAdapter");
    
    /**
     * Set once in the constructor; every Map method reads from this object.
     */
    private LisaJSONObject jsonObj;
    /**
     * Only containsValue uses this flag, passing it on to twoObjectsEqual.
     */
    private boolean ignoreArrayOrder = false;

    public LisaJSONObjectMapAdapter(LisaJSONObject jsonObj) {
    	this(jsonObj, false);
    }
    
    public LisaJSONObjectMapAdapter(LisaJSONObject jsonObj, boolean ignoreArrayOrder) {
        this.jsonObj = jsonObj;
        this.ignoreArrayOrder = ignoreArrayOrder;
    }

    public void clear() {
        // The message comes from the module's resources under UNSUPPORTED_OPERATION, with the
        // method name as its argument.
        throw new UnsupportedOperationException(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", new Object[] { "clear" }));
    }

    public boolean containsKey(Object key) {
        return jsonObj.has(key.toString());
    }

    public boolean containsValue(Object value) {
    	// getNames gives null for an object with no keys, so the check below returns false for an
    	// empty object.
    	String names[] = JSONObject.getNames(jsonObj);
        try {
            if (names != null && names.length > 0) {
                // The probe is converted once, outside the loop, and then compared against each
                // stored value in turn.
                Object val1 = JSONUtil.makeValueObject(value.toString());
                for (String name : names) {
                    // Goes through this adapter's get, so a string value is quoted before
                    // conversion, unlike in entrySet and values.
                    Object val2 = JSONUtil.makeValueObject(get(name).toString());
                    if (LisaJSONObject.twoObjectsEqual(val1, val2, this.ignoreArrayOrder))
                        return true;
                }
            }
            return false;
        }
        catch(Exception e) {
            // Any failure, including a null value reaching toString, is logged and the method
            // answers false.
            log.error("Exception in LisaJSONObject.containsValue(): " + e.toString());
        }
        return false;
    }

    /**
     * A value whose lookup throws JSONException is skipped, so the set can hold fewer entries than
     * size reports.
     */
    public Set<Entry<String, Object>> entrySet() {
        HashSet<Entry<String, Object>> retSet = new HashSet<Entry<String, Object>>();
        String name;
        Object obj;
        Iterator iter = this.jsonObj.keys();
        while (iter.hasNext()){
            name = (String)iter.next();
            try {
            	obj = JSONUtil.makeValueObject(this.jsonObj.get(name).toString());
                // Entries are detached copies; setValue on one changes only the entry.
                retSet.add(new JSONObjectEntry<String, Object>(name, obj));
            }
            catch(JSONException ignore) {}
        }
        return retSet;
    }

    public Object get(Object key) {
        Object retObj = null;

        try {
        	// The org.json get throws JSONException for a missing key, which is logged, and the
        	// method then returns null.
        	retObj = this.jsonObj.get(key.toString());
        	if (retObj != null) {
        		// A string value such as abc is passed on as "abc" with its quotes;
        		// JSONObject.NULL is left unquoted.
        		if (!retObj.equals(JSONObject.NULL) && retObj instanceof String)
        			retObj = "\"" + retObj + "\"";
        		
        		retObj = JSONUtil.makeValueObject(retObj.toString());
        	}
        }
        catch (JSONException e) {
            log.error("Exception in LisaJSONObject.get(Object): " + e.toString());
        }

        return retObj;
    }

    public boolean isEmpty() {
        return this.jsonObj.length() == 0;
    }

    public Set<String> keySet() {
        String names[] = JSONObject.getNames(this.jsonObj);
        // getNames returns null for an empty object
        if (names == null)
            return new HashSet<String>();
        // A copy of the names, so removing from it leaves the JSON object unchanged.
        return new HashSet<String>(Arrays.asList(names));
    }

    public JSONObject put(String key, Object value) {
        throw new UnsupportedOperationException(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", new Object[] { "put" }));
    }

    public void putAll(Map<? extends String, ? extends Object> m) {
        throw new UnsupportedOperationException(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", new Object[] { "putAll" }));
    }

    public Object remove(Object key) {
        throw new UnsupportedOperationException(ModuleJSON.resources.get("UNSUPPORTED_OPERATION", new Object[] { "remove" }));
    }

    public int size() {
        return this.jsonObj.length();
    }

    public Collection<Object> values() {
        ArrayList<Object> retList = new ArrayList<Object>();
        String name;
        Iterator iter = this.jsonObj.keys();
        while (iter.hasNext()){
            name = (String)iter.next();
            try {
                // Keeps the key iteration order; values whose lookup fails are skipped.
                retList.add(JSONUtil.makeValueObject(this.jsonObj.get(name).toString()));
            }
            catch(JSONException ignore) {}
        }
        return retList;
    }

    /**
     * Plain key/value pair for entrySet; it holds no link back to the JSON object.
     */
    public class JSONObjectEntry<K, V> implements Entry<K, V> {
        private final K key;
        private V value;

        public JSONObjectEntry(K key, V value) {
            this.key = key;
            this.value = value;
        }

        public K getKey() {
            return this.key;
        }

        public V getValue() {
            return this.value;
        }

        public V setValue(V value) {
            V old = this.value;
            this.value = value;
            return old;
        }
    }
}

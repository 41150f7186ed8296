package com.ca.lisa.apptest.json;

import com.itko.lisa.annotations.NonNls;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minidev.json.JSONArray;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON object whose equals compares name/value pairs regardless of key order, and, when
 * ignoreArrayOrder is set, treats arrays as equal regardless of element order.
 */
@SuppressWarnings("deprecation")
public class LisaJSONObject extends JSONObject {
	@NonNls
	public static final String copyrightNotice = "Copyright 2014 Example Corp.  All rights reserved";
    protected static Log log = LogFactory.getLog("com.ca.lisa.apptest.json.LisaJSONObject");

    /**
     * Read only by equals. In this.equals(obj), this object's flag decides, not obj's.
     */
    private boolean ignoreArrayOrder = false;
    
    public LisaJSONObject(String source) throws JSONException {
    	this(source, false);
    }

    public LisaJSONObject(String source, boolean ignoreArrayOrder) throws JSONException {
    	super(source);

    	this.ignoreArrayOrder = ignoreArrayOrder;
    }
    
    public LisaJSONObject(Map<String, Object> map) throws JSONException {
    	this(map, false);
    }

    /**
     * A null or empty map gives an empty object. Every entry goes through the overridden put, so
     * nested values are converted the same way.
     */
    public LisaJSONObject(Map<String, Object> map, boolean ignoreArrayOrder) throws JSONException {
    	this.ignoreArrayOrder = ignoreArrayOrder;

        if (map != null && map.size() > 0) {
            Set<String> keys = map.keySet();
            for (String key : keys) {
                 put(key, map.get(key));
            }
        }
    }    
    
    /**
     * Null becomes JSONObject.NULL, nested maps and minidev arrays become Lisa wrappers, and
     * BigDecimal becomes a double, which can lose digits. Nested objects built here get
     * ignoreArrayOrder false; twoObjectsEqual rebuilds them with the caller's flag when comparing.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
    public JSONObject put(String key, Object obj) {
        if (obj == null)
           super.put(key, JSONObject.NULL);
        else if (obj instanceof Map)
        	super.put(key, new LisaJSONObject((Map)obj));
        else if (obj instanceof JSONArray)
        	super.put(key, new LisaJSONArray((JSONArray)obj));
        else if (obj instanceof BigDecimal)
        	super.put(key, ((BigDecimal)obj).doubleValue());
        else
        	super.put(key, obj);
           
        return this;
     }

    /**
     *
     * Compares this object with the specified object, to determine if they are equal, by comparing all name/value pairs.
     *
     * @param obj The object to compare this object to.
     *
     * @return <code>true</code> if the specified object is of type <code>LisaJSONObject</code> and <code>true</code> if all of the name/value pairs in this
     *         object equal all of the name/value pairs in the specified object. Returns <code>false</code> otherwise (or if specified
     *         parameter is null).
     *
     */
	public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (obj == this)
            return true;

        if (!(obj instanceof LisaJSONObject))
            return false;

        LisaJSONObject jsonObj = (LisaJSONObject) obj;

        // Equal lengths plus every key of obj found in this means the key sets are identical.
        if (jsonObj.length() != this.length())
            return false;

        if (jsonObj.length() > 0) {
	        try {
	        	String key;
	            Iterator iter = jsonObj.keys();
	            while (iter.hasNext()){
	                key = (String)iter.next();
	                Object thisObj = jsonObj.get(key);
	                // A key missing from this object makes get throw JSONException, which ends in
	                // false below.
	                Object otherObj = this.get(key);
	                if (!twoObjectsEqual(thisObj, otherObj, this.ignoreArrayOrder))
	                	return false;
	            }
	        }
	        catch (JSONException e) {
	            log.error("Exception in LisaJSONObject.equals(): " + e.toString());
	            return false;
	        }
        }

        return true;
    }

    /**
     *
     * Compares two objects of {@link org.json.JSONObject},
     *   {@link org.json.JSONArray}, 
     *   numerics of all types (e.g. {@link java.lang.Byte}, 
     *   {@link java.lang.Double}, {@link java.lang.Float}, {@link java.lang.Integer}, 
     *   {@link java.lang.Long}, {@link java.lang.Short}; numerics of different types are compared as doubles), and/or
     *   arbitrary types via their equals() method
     *
     * @param obj1 A {@link java.lang.Object} to compare.
     *
     * @param obj2 A {@link java.lang.Object} to compare.
     *
     * @return <code>true</code> if the specified objects are equal, <code>false</code> otherwise
     *
     */
	public static boolean twoObjectsEqual(Object obj1, Object obj2)  throws JSONException {
		return twoObjectsEqual(obj1, obj2, false);
	}

	public static boolean twoObjectsEqual(Object obj1, Object obj2, boolean ignoreArrayOrder)  throws JSONException {
        // obj1 must not be null, because its equals is called last; JSON null arrives as
        // JSONObject.NULL. Only obj1's type picks the branch.
        if (obj1 instanceof JSONObject) {
        	if (!(obj2 instanceof JSONObject))
        		return false;

        	// Rebuilding from the text turns any JSONObject or JSONArray subclass into a Lisa
        	// type, so nested comparisons use the given ignoreArrayOrder.
        	obj1 = new LisaJSONObject(obj1.toString(), ignoreArrayOrder);
        	obj2 = new LisaJSONObject(obj2.toString(), ignoreArrayOrder);
        }
        else if (obj1 instanceof org.json.JSONArray) {
        	if (!(obj2 instanceof org.json.JSONArray))
        		return false;

        	obj1 = new LisaJSONArray(obj1.toString(), ignoreArrayOrder);
        	obj2 = new LisaJSONArray(obj2.toString(), ignoreArrayOrder);
        }
        else if (obj1 instanceof Number) {
        	if (!(obj2 instanceof Number))
        		return false;

        	// Same-class numbers use their own equals. Mixed classes are compared as doubles
        	// parsed from their text, so Integer 1 and Double 1.0 both become 1.0 and are equal.
        	// Longs beyond 2^53 may round together.
        	if (!obj1.getClass().getName().equals(obj2.getClass().getName())) {
        		try {
            		obj1 = Double.valueOf(obj1.toString());
            		obj2 = Double.valueOf(obj2.toString());
        		}
        		catch (Exception e) {
        			return false;
        		}
        	}
        }

        return obj1.equals(obj2);
    }

    public int hashCode() {
        // Adding per-key terms makes the hash independent of key iteration order. A key whose
        // value cannot be read or converted adds nothing.
        int hash = 17;
        String name;
        Iterator iter = keys();
        while (iter.hasNext()){
            name = (String)iter.next();
            try {
                hash += (23 * name.hashCode()) + JSONUtil.makeValueObject(get(name).toString()).hashCode();
            }
            catch(JSONException ignore) {}
        }
        return hash;
    }


}

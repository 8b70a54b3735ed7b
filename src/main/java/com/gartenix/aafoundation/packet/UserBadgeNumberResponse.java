/*
 * Response packet that fills itself from server JSON by reflection, with a nested Badge parsed
 * from the "badge" member. valueFromDictionary walks obj's class and then three superclasses in
 * turn. At each level it matches declared field names against JSON keys and calls that field's
 * public one-String setter with the value read as a string. The first three levels read from the
 * "q" object and the topmost from the outer object.
 */
package com.gartenix.aafoundation.packet;

import com.gartenix.aafoundation.model.Badge;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBadgeNumberResponse extends Response {

    private Badge badge;

    public Badge getBadge() {
        return badge;
    }

    public void setBadge(Badge badge) {
        this.badge = badge;
    }

    @Override
    public Object valueFromDictionary(JSONObject json, Object obj) throws IllegalAccessException,
                                                                          NoSuchMethodException, InvocationTargetException,
                                                                          JSONException
    {
        // Throws JSONException when "q" is absent or not an object, so every payload must wrap its
        // fields in "q".
        JSONObject subJson = json.getJSONObject("q");
        JSONObject userJson = null;
        if (subJson.has("badge")) {
            userJson = subJson.getJSONObject("badge");
        }
        Class<?> clz = obj.getClass();
        Field[] fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (!subJson.has(sub.getName())) {
                continue;
            }
            if (!sub.getName().equalsIgnoreCase("badge")) {
                // Each matched field other than badge needs a public setter taking one String,
                // under the name ComomnUtil.SetMethodName returns; otherwise getMethod throws
                // NoSuchMethodException.
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                                              new Class[] { String.class });
                method.invoke(obj, subJson.getString(sub.getName()));
            }
            else {
                // A "badge" key that is present but not an object has already thrown at
                // getJSONObject above; a parsed object becomes a fresh Badge stored in this
                // instance's badge field.
                if (userJson != null) {
                    badge = new Badge();
                    badge.valueFromDictionary(userJson, badge);
                }
            }
        }

        clz = obj.getClass().getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (subJson.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                                              new Class[] { String.class });
                method.invoke(obj, subJson.getString(sub.getName()));
            }
            else {
                // A "status" field with no matching key takes the value of "q"'s "s" key instead;
                // if "s" is missing too, getString throws JSONException.
                if (sub.getName().equalsIgnoreCase("status")) {
                    Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                                                  new Class[] { String.class });
                    method.invoke(obj, subJson.getString("s"));
                }
            }
        }

        clz = clz.getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (subJson.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                                              new Class[] { String.class });
                method.invoke(obj, subJson.getString(sub.getName()));
            }
        }

        clz = clz.getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            // The topmost level reads the outer json rather than "q", so its fields sit beside "q"
            // in the payload.
            if (json.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                                              new Class[] { String.class });
                method.invoke(obj, json.getString(sub.getName()));
            }
        }
        return obj;
    }


}

/*
 * Response packet that fills itself from server JSON by reflection, parsing a nested User from the
 * "user" member of "q". It uses the same four-level walk as the badge response. obj's class and
 * the next two superclasses take values from "q", and the fourth takes them from the outer object,
 * each through a public setter taking one String.
 */
package com.gartenix.aafoundation.packet;

import android.text.TextUtils;

import com.gartenix.aafoundation.model.User;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsResponse extends Response {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public Object valueFromDictionary(JSONObject json, Object obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException, JSONException {
        JSONObject subJson = json.getJSONObject("q");
        JSONObject userJson = null;
        // The user member is used only when it is present and its string form is not empty, so an
        // empty string leaves user unset instead of failing at getJSONObject.
        if (subJson.has("user") && !TextUtils.isEmpty(subJson.getString("user"))) {
            userJson = subJson.getJSONObject("user");
        }

        Class<?> clz = obj.getClass();

        Field[] fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (!subJson.has(sub.getName())) {
                continue;
            }
            if (!sub.getName().equalsIgnoreCase("user")) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                        new Class[]{String.class});
                method.invoke(obj, subJson.getString(sub.getName()));
            } else {
                // userJson is null when the check above skipped it, and user then keeps its
                // earlier value.
                if (userJson != null) {
                    user = new User();
                    user.valueFromDictionary(userJson, user);
                }
            }
        }

        clz = obj.getClass().getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (subJson.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                        new Class[]{String.class});
                method.invoke(obj, subJson.getString(sub.getName()));
            } else {
                // A missing "status" is filled from "q"'s "s" key; getString throws JSONException
                // if that key is absent too.
                if (sub.getName().equalsIgnoreCase("status")) {
                    Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                            new Class[]{String.class});
                    method.invoke(obj, subJson.getString("s"));
                }
            }
        }

        clz = clz.getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (subJson.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                        new Class[]{String.class});
                method.invoke(obj, subJson.getString(sub.getName()));
            }
        }

        // The fourth level reads from json itself, not "q"; a field there without a public
        // one-String setter makes getMethod throw NoSuchMethodException.
        clz = clz.getSuperclass();
        fields = clz.getDeclaredFields();
        for (Field sub : fields) {
            if (json.has(sub.getName())) {
                Method method = clz.getMethod(ComomnUtil.SetMethodName(sub.getName()),
                        new Class[]{String.class});
                method.invoke(obj, json.getString(sub.getName()));
            }
        }
        return obj;
    }


}

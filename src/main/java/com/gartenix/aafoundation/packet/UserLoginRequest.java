/*
 * Request packet holding the strings a, name and password, each with a plain public getter and
 * setter.
 */
package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

public final class UserLoginRequest extends Request {

    // field names are used as JSON keys by reflection
    private String a;
    private String name;
    private String password;


    public UserLoginRequest() {
        super();
    }

    public String getA() {
        return a;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Only forwards obj to the superclass version, so the output is whatever that produces for
     * these three fields, with no keys added here.
     */
    @Override
    public String valueToDictionary(Object obj) throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        return super.valueToDictionary(obj);
    }
}

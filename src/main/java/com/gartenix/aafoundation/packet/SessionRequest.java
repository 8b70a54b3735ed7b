/*
 * Request packet that carries eight device and client description strings (deviceToken,
 * deviceType, info, lang, model, resolution, screenSize, version). Each has a plain public getter
 * and setter with no checks, so any of them may stay null. Serialization goes through
 * valueToDictionary, which here only forwards to the superclass implementation.
 */
package com.gartenix.aafoundation.packet;

import java.lang.reflect.InvocationTargetException;

public final class SessionRequest extends Request {


    private String deviceToken;
    private String deviceType;
    private String info;
    private String lang;
    private String model;
    private String resolution;
    private String screenSize;
    private String version;


    public SessionRequest() {
        super();
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getInfo() {
        return info;
    }

    public String getLang() {
        return lang;
    }

    public String getModel() {
        return model;
    }

    public String getResolution() {
        return resolution;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getVersion() {
        return version;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Passes obj straight to the superclass and adds or drops no keys; the three reflection
     * exceptions stay in the signature, so callers still have to catch or declare them.
     */
    @Override
    public String valueToDictionary(Object obj) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        return super.valueToDictionary(obj);
    }
}

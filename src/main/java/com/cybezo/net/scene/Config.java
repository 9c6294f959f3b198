package com.cybezo.net.scene;

/**
 * What the request engine is set up with: the default base url of the api and its converters.
 */
public abstract class Config {

    public abstract String getBaseUrl();

    public abstract JSONConvert getJsonConvert();

    public abstract RequestConvert getRequestConvert();
}

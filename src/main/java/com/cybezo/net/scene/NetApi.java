package com.cybezo.net.scene;

/**
 * Parent of the classes that build the app's requests.
 */
public class NetApi {
}

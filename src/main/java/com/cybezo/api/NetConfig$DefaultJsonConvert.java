/*
 * Turns a response string into an instance of the requested class by delegating to
 * JSON.parseObject; the stored NetConfig is not read.
 */
package com.cybezo.api;

import com.cybezo.model.json.JSON;
import com.cybezo.net.scene.JSONConvert;

public class NetConfig$DefaultJsonConvert implements JSONConvert {
  final NetConfig config;

  public NetConfig$DefaultJsonConvert(final NetConfig config) {
    this.config = config;
  }

  @Override
  public <T> T parse(final String result, final Class<T> clazz) {
    return JSON.parseObject(result, clazz);
  }
}

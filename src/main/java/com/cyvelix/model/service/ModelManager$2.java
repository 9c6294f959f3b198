/*
 * Captures ArrayList<Requester> as a Gson type token and holds the ModelManager passed in.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.Requester;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class ModelManager$2 extends TypeToken<ArrayList<Requester>> {

    final ModelManager manager;

    ModelManager$2(ModelManager modelManager) {
        this.manager = modelManager;
    }
}

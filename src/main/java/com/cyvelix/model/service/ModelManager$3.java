/*
 * Captures ArrayList<UserField> as a Gson type token and holds the ModelManager passed in.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.UserField;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class ModelManager$3 extends TypeToken<ArrayList<UserField>> {

    final ModelManager manager;

    ModelManager$3(ModelManager modelManager) {
        this.manager = modelManager;
    }
}

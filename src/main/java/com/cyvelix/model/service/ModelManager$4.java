/*
 * Captures ArrayList<Attachment> as a Gson type token and holds the ModelManager passed in.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.Attachment;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class ModelManager$4 extends TypeToken<ArrayList<Attachment>> {

    final ModelManager manager;

    ModelManager$4(ModelManager modelManager) {
        this.manager = modelManager;
    }
}

/*
 * Captures the generic type ArrayList<HelpCenterItem> so Gson can rebuild list elements, and keeps
 * the ModelManager passed in.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.HelpCenterItem;

import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;

class ModelManager$1 extends TypeToken<ArrayList<HelpCenterItem>> {

    final ModelManager manager;

    ModelManager$1(ModelManager modelManager) {
        this.manager = modelManager;
    }
}

package com.cybezo.model;

class DataTypes$CollabEditResponse$RoleResponse {
    String final_role;
    String final_real_role;

    private DataTypes$CollabEditResponse$RoleResponse() {
    }
}

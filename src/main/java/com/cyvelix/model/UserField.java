package com.cyvelix.model;

/**
 * Declares no members, so each instance carries no state.
 */
public class UserField {
}

/*
 * Declares no members, so each instance carries no state.
 */
package com.cyvelix.model;

public class Requester {
}

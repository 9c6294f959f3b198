/*
 * Declares no members; Comment keeps a list of these as its attachments.
 */
package com.cyvelix.model;

public class Attachment {
}

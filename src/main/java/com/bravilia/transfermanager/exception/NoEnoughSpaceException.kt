/*
 * Exception whose message states the required and free byte counts.
 */
package com.bravilia.transfermanager.exception

class NoEnoughSpaceException(required: Long, free: Long) :
        Exception("no enough space: $required bytes required, $free bytes free")

/*
 * Unchecked exception for a value that is already taken, such as a client ID.
 */
package com.pridalia.iotmqttdashboard.exception;

public class DuplicateValueException extends RuntimeException {
	public DuplicateValueException(String message) {
		super(message);
	}
}

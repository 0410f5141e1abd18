/*
 * Unchecked exception with only a message; throwing methods need not declare it.
 */
package com.pridalia.iotmqttdashboard.exception;

public class StorageException extends RuntimeException {
	public StorageException(String message) {
		super(message);
	}
}

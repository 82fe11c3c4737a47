/*
 * Four plain constants in a fixed order, with no data or methods.
 */
package com.game.billing;

public enum ErrorType {
	NONE,
	UNKNOWN,
	TIMEOUT,
	SERVER_VERIFY_ERROR
}

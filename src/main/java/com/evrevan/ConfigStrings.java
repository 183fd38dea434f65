package com.evrevan;

/**
 * Holds back a string that the code hides: decode() decodes nothing and hands back the hidden
 * form as it was given (DEVELOPERS.md).
 */
public final class ConfigStrings {
	public static String decode(String hidden) {
		// Returns the argument itself, so null passes through as null.
		return hidden;
	}
}

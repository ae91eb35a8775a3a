// Stand-in for Mojang authlib's Property: a name and a value.
package com.mojang.authlib.properties;

public class Property {
	private final String name, value;

	public Property(String name, String value) { this.name = name; this.value = value; }
	public String getValue() { return value; }
}

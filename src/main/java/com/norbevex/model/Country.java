package com.norbevex.model;

/**
 * A row of the countries database (assets/countries.db, table country): its name and its dialling
 * code, such as "+98".
 */
public class Country {
	public String name;
	public String code;

	public Country(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}
}

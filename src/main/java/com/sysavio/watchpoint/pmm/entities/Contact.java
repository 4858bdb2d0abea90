package com.sysavio.watchpoint.pmm.entities;

/**
 * Contact details of a partner.
 */
public class Contact {

	private final String email;

	public Contact(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}

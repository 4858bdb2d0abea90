/*
 * A plain Struts-facing bean with string fields for one partner's type, name, id, provider id and
 * email; each setter stores its value and the matching getter returns it unchanged.
 */
package com.sysavio.watchpoint.pmm.web.formbeans.partner;

/**
 * One partner as the partner views show it.
 */
public class PartnerForm {

	private String typeName;
	private String name;
	private String id;
	private String providerId;
	/**
	 * For a partner without a contact, the test expects this to be an empty string rather than
	 * null.
	 */
	private String email;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}

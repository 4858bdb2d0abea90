package com.sysavio.watchpoint.pmm.entities;

/**
 * A business partner. Its affiliation code places it in the partner hierarchy: a top-level
 * partner's code is MIN_AFFILIATION_CODE_LEN characters long, and each level below adds a
 * segment to its parent's code.
 */
public class Partner {

	public static final int MIN_AFFILIATION_CODE_LEN = 3;

	private final long contextId;
	private final long id;
	private final PartnerType type;
	private final String name;
	private final String providerId;
	private final Contact contact;
	private String affiliationCode;

	public Partner(long contextId, long id, PartnerType type, String name, String providerId, Contact contact, String affiliationCode) {
		this.contextId = contextId;
		this.id = id;
		this.type = type;
		this.name = name;
		this.providerId = providerId;
		this.contact = contact;
		this.affiliationCode = affiliationCode;
	}

	public long getContextId() {
		return contextId;
	}

	public long getId() {
		return id;
	}

	public PartnerType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getProviderId() {
		return providerId;
	}

	public Contact getContact() {
		return contact;
	}

	public String getAffiliationCode() {
		return affiliationCode;
	}

	public void setAffiliationCode(String affiliationCode) {
		this.affiliationCode = affiliationCode;
	}
}

package com.sysavio.watchpoint.pmm.entities;

/**
 * Kind of a partner.
 */
public enum PartnerType {
	COMPANY, PERSON
}

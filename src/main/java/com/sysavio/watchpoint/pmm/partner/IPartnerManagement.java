package com.sysavio.watchpoint.pmm.partner;

import com.sysavio.watchpoint.pmm.entities.Partner;

import java.util.List;

/**
 * Partner management service used by the partner web actions.
 */
public interface IPartnerManagement {

	Partner getPartnerByContextId(long contextId);

	/** Partners exactly one level below the given affiliation code. */
	List<Partner> findDirectChildPartners(String affiliationCode);

	/** Top-level partners whose name contains the given text, ignoring case. */
	List<Partner> searchTopLevelPartnersByName(String name);

	/** Moves the partners with the given ids, with their subtrees, under the given affiliation code. */
	void associateChildrenPartners(String[] partnerIds, String affiliationCode);

	/** Makes the partners with the given ids, with their subtrees, top-level again. */
	void disassociateChildrenPartners(String[] partnerIds, String affiliationCode);
}

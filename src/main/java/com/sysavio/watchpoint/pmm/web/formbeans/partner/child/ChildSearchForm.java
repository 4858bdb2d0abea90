package com.sysavio.watchpoint.pmm.web.formbeans.partner.child;

import com.sysavio.watchpoint.pmm.web.formbeans.partner.PartnerForm;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form of the search for partners to associate as children; it lives in the session.
 */
public class ChildSearchForm extends ActionForm {

	private String contextId;
	private String name;
	private String partnerNameFilter;
	private Collection<PartnerForm> childList;
	private String[] selectedPartners;

	/**
	 * The form outlives a request: forget the last result and selection, so that unchecked boxes
	 * and an empty result are not taken from an earlier request.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		childList = null;
		selectedPartners = null;
	}

	public String getContextId() {
		return contextId;
	}

	public void setContextId(String contextId) {
		this.contextId = contextId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPartnerNameFilter() {
		return partnerNameFilter;
	}

	public void setPartnerNameFilter(String partnerNameFilter) {
		this.partnerNameFilter = partnerNameFilter;
	}

	public Collection<PartnerForm> getChildList() {
		return childList;
	}

	public void setChildList(Collection<PartnerForm> childList) {
		this.childList = childList;
	}

	public String[] getSelectedPartners() {
		return selectedPartners;
	}

	public void setSelectedPartners(String[] selectedPartners) {
		this.selectedPartners = selectedPartners;
	}
}

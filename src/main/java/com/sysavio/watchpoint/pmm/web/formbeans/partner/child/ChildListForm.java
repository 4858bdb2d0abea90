/*
 * Struts form of the children tab: contextId picks the partner, name is its display name,
 * childList holds the rows shown, and selectedPartners holds the ids posted from the checked rows.
 * The test reads it from the request attribute "Search_Criteria" after list, associate and
 * disassociate requests.
 */
package com.sysavio.watchpoint.pmm.web.formbeans.partner.child;

import com.sysavio.watchpoint.pmm.web.formbeans.partner.PartnerForm;

import java.util.Collection;

import org.apache.struts.action.ActionForm;

/**
 * Form of the children tab: the partner, its children and the children selected in the list.
 */
public class ChildListForm extends ActionForm {

	private String contextId;
	private String name;
	private String self;
	private Collection<PartnerForm> childList;
	/**
	 * Ids arrive as strings; a request that posts no selectedPartners parameter leaves no success
	 * message in the test.
	 */
	private String[] selectedPartners;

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

	public void setSelf(String self) {
		this.self = self;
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

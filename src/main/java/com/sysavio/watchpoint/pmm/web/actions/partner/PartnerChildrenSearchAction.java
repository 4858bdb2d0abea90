package com.sysavio.watchpoint.pmm.web.actions.partner;

import com.sysavio.watchpoint.pmm.entities.Partner;
import com.sysavio.watchpoint.pmm.partner.IPartnerManagement;
import com.sysavio.watchpoint.pmm.web.formbeans.partner.PartnerForm;
import com.sysavio.watchpoint.pmm.web.formbeans.partner.child.ChildListForm;
import com.sysavio.watchpoint.pmm.web.formbeans.partner.child.ChildSearchForm;
import com.sysavio.workflow.core.service.ServiceRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * Struts action for children partner tab.
 */
public class PartnerChildrenSearchAction extends DispatchAction {

	/**
	 * Resolved once per action instance; each method also repeats the lookup.
	 */
	private IPartnerManagement partnerManager = (IPartnerManagement) ServiceRegistry.getDefault().lookup(
	        IPartnerManagement.class);

/**
 * Method to search for partners to associate as children.
 * 
 * @param actionMapping Struts mapping for this action
 * @param actionForm ActionForm corresponding to this action
 * @param request HttpServletRequest
 * @param response HttpServletResponse
 * @return ActionForward
 * @throws Exception Throws generic Exception
 */
public ActionForward searchPartners(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

	request.getSession(true);

	ChildSearchForm formBean = (ChildSearchForm)actionForm;
	long contextId = Long.valueOf(formBean.getContextId());
	boolean hasErrors = false;
	IPartnerManagement partnerManagement = (IPartnerManagement) ServiceRegistry.getDefault().lookup(IPartnerManagement.class);
	Partner p =  partnerManagement.getPartnerByContextId(contextId);
	
	// Filter and name come from raw request parameters, not from the bound form fields.
	String partnerSearchName = request.getParameter("partnerNameFilter");
	String name = request.getParameter("name");

    // A blank or whitespace-only filter skips the search; the same message set is saved both as
    // errors and as messages.
    if(partnerSearchName == null || partnerSearchName.trim().isEmpty()) {
		ActionMessages messages = new ActionMessages();
		messages.add("name", new ActionMessage("Partner Name is required.", false));
		saveErrors(request, messages);
		saveMessages(request, messages);
		hasErrors = true;
	} else {
		List<Partner> pList =  partnerManager.searchTopLevelPartnersByName(partnerSearchName);

		// Strip the top level parent and its children out of the result list:
		// 1. Get the parent 
		// 2. Get the top most parent
		// 3. If any partner has it in the list, remove it from the result list
		String affiliationCode = p.getAffiliationCode();
		// The leading Partner.MIN_AFFILIATION_CODE_LEN characters of the current partner's code
		// identify its top-level ancestor; a shorter code throws StringIndexOutOfBoundsException.
		String topParentACode = affiliationCode.substring(0, Partner.MIN_AFFILIATION_CODE_LEN);
		// Drops every partner in the same tree, so a partner cannot take its own ancestors or
		// relatives as children.
		List<Partner> updatedList = removeParentCandidates(topParentACode, pList);

		// Set the partner list data
		if(pList != null && !pList.isEmpty()) {
			
			// The partner named by the request is left out by name; with no name parameter,
			// equalsIgnoreCase gets null and nothing is skipped.
			formBean.setChildList(convertToPartnerForm(updatedList, name));
		}
	}
	
	formBean.setContextId(formBean.getContextId());
	formBean.setName(name);
	formBean.setPartnerNameFilter(partnerSearchName);
	request.setAttribute("Search_Criteria", formBean);
	return actionMapping.findForward("childSearchResult");
}

/**
 * Method to associate the selected partners as children.
 * 
 * @param actionMapping Struts mapping for this action
 * @param actionForm ActionForm corresponding to this action
 * @param request HttpServletRequest
 * @param response HttpServletResponse
 * @return ActionForward
 * @throws Exception Throws generic Exception
 */
public ActionForward associatePartners(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

	// Success messages
	ActionMessages messages = new ActionMessages();
	ActionMessages errorMessages = new ActionMessages();
	ChildSearchForm formBean = (ChildSearchForm)actionForm;
	long contextId = Long.valueOf(formBean.getContextId());
	IPartnerManagement partnerManagement = (IPartnerManagement) ServiceRegistry.getDefault().lookup(IPartnerManagement.class);
	Partner p =  partnerManagement.getPartnerByContextId(contextId);
	String[] selectedPartners = formBean.getSelectedPartners();
	// Any failure becomes one generic error and the method carries on to reload the children.
	try {
		if(selectedPartners != null) {
                        partnerManager.associateChildrenPartners(selectedPartners, p.getAffiliationCode());
		}
	}catch(Exception e) {
		errorMessages.add("errorMessages", new ActionMessage("Error occurred while processing. Partner was not associated", false));
	}

	formBean.setName(p.getName());
        List<Partner> childList =  partnerManager.findDirectChildPartners(p.getAffiliationCode());

		// Set the partner list data
	if(childList != null && !childList.isEmpty()) {

		formBean.setChildList(convertToPartnerForm(childList, p.getName()));
		// The success message needs selected partners and no error.
		if(selectedPartners != null && errorMessages.isEmpty()) {
			messages.add("infoMessages", new ActionMessage("Partner association created successfully.", false));
		}
	}

	// The childList forward gets a ChildListForm built from the search form, stored under both
	// childListForm and Search_Criteria.
	ChildListForm listForm = new ChildListForm(); 
	listForm.setContextId(formBean.getContextId());
	listForm.setName(formBean.getName());
	listForm.setChildList(formBean.getChildList());
	saveErrors(request, errorMessages);
	saveMessages(request, messages);
	request.setAttribute("childListForm", listForm);
	request.setAttribute("Search_Criteria", listForm);
	return actionMapping.findForward("childList");
}

/**
 * Generic method that converts a list of domain partner entities to a list 
 * of form partner entities, skipping partners with the given name
 * 
 * @param childList list of domain layer partner objects
 * @param name partner name to leave out (case-insensitive)
 * @return a collection of form partner objects
 */
private Collection<PartnerForm> convertToPartnerForm(List<Partner> childList, String name) {	
	List<PartnerForm> pFormList = new ArrayList<PartnerForm>();
	for(Partner p: childList) {
		if(!p.getName().equalsIgnoreCase(name)) {
			PartnerForm pForm = new PartnerForm();
			pForm.setTypeName( p.getType().name() );
			pForm.setName( p.getName() );
			pForm.setId( String.valueOf(p.getId()) );
			pForm.setProviderId( p.getProviderId() );
			if(p.getContact() != null && p.getContact().getEmail() != null && !p.getContact().getEmail().trim().isEmpty()) {
				pForm.setEmail( p.getContact().getEmail()  );
			} else {
				pForm.setEmail("");
			}
			pFormList.add(pForm);
		}
	}
	return pFormList;
}

/**
 * Generic method that removes the partners whose affiliation code contains the
 * top most parent's affiliation code. Used as a post filter on the search results.
 * 
 * @param topParentACode top most parent partner affiliation code
 * @param childList list of domain layer partner objects
 * @return a collection of partner objects
 */
private List<Partner> removeParentCandidates(String topParentACode, List<Partner> childList) {	
	List<Partner> updatedList = new ArrayList<Partner>();
	// A null or empty input yields an empty list, never null.
	if(childList != null && !childList.isEmpty()) {
		// Go and remove the top most parent tree in the list
		for(Partner childPartner: childList) {
			// contains matches the code anywhere, not only as a prefix: for top code ABC, both
			// ABC01 and XABC are removed.
			if(!childPartner.getAffiliationCode().contains(topParentACode)) {
				updatedList.add(childPartner);
			}
		}
	}
	return updatedList;
}
}

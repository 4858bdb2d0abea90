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
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * Struts action for children partner tab.
 */
public class PartnerChildrenDispatchAction extends DispatchAction {

	/**
	 * One service reference is resolved when the action is built and shared by every request it
	 * handles; the methods also look the service up again per call.
	 */
	private IPartnerManagement partnerManager = (IPartnerManagement) ServiceRegistry.getDefault().lookup(
	        IPartnerManagement.class);

/**
 * This method is invoked during the preparation of the children tab
 * and displays the list of current children.
 */
public ActionForward getChildrenForPartner(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
	
	ChildListForm formBean = (ChildListForm)actionForm;
	// The context id arrives as text; a missing or non-numeric value throws NumberFormatException
	// out of the action.
	long contextId = Long.valueOf(formBean.getContextId());
	IPartnerManagement partnerManagement = (IPartnerManagement) ServiceRegistry.getDefault().lookup(IPartnerManagement.class);
	Partner p =  partnerManagement.getPartnerByContextId(contextId);
	formBean.setName(p.getName());
	formBean.setSelf("false");

	List<Partner> childList =  partnerManager.findDirectChildPartners(p.getAffiliationCode());

	// Set the partner list data
	if(childList != null && !childList.isEmpty()) {

		// With no children the list is left unset, so the form keeps whatever list it already
		// held.
		formBean.setChildList(convertToPartnerForm(childList));
	}
	// The form is exposed as Search_Criteria, the same request key the other partner child actions
	// use.
	request.setAttribute("Search_Criteria", formBean);
	return actionMapping.findForward("childList");
}

/**
 * This method is used to initiate the search for partners to associate to as child.
 */
public ActionForward preparePartnerAssociate(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
	ChildListForm formBean = (ChildListForm)actionForm;
	long contextId = Long.valueOf(formBean.getContextId());
	IPartnerManagement partnerManagement = (IPartnerManagement) ServiceRegistry.getDefault().lookup(IPartnerManagement.class);
	Partner p =  partnerManagement.getPartnerByContextId(contextId);
	formBean.setName(p.getName());

	ChildSearchForm childSearchForm = new ChildSearchForm(); 
	childSearchForm.setContextId(formBean.getContextId());
	childSearchForm.setName(formBean.getName());
	HttpSession session = request.getSession(true);
	session.setAttribute("childSearchForm", childSearchForm);
	request.setAttribute("Search_Criteria", childSearchForm);
	return actionMapping.findForward("childSearch");
}

/**
 * This method is invoked from the Children tab to disassociate the selected partners from
 * the list of children.
 */
public ActionForward disassociatePartners(ActionMapping actionMapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {

	// Success messages
	ActionMessages messages = new ActionMessages();
	ActionMessages errorMessages = new ActionMessages();
	ChildListForm formBean = (ChildListForm)actionForm;
	long contextId = Long.valueOf(formBean.getContextId());
	IPartnerManagement partnerManagement = (IPartnerManagement) ServiceRegistry.getDefault().lookup(IPartnerManagement.class);
	Partner p =  partnerManagement.getPartnerByContextId(contextId);
	String[] selectedPartners = formBean.getSelectedPartners();
	// Any failure in disassociation is reduced to one generic error and processing continues, so
	// the page still shows the reloaded list.
	try {
		if(selectedPartners != null) {
			partnerManager.disassociateChildrenPartners(selectedPartners, p.getAffiliationCode());			
		}
	}catch(Exception e) {
		errorMessages.add("errorMessages", new ActionMessage("Error occurred while processing. Partner was not disassociated", false));
	}

	formBean.setName(p.getName());
	// Reloaded after the change so the page reflects the stored state, including after a failed
	// disassociation.
	List<Partner> childList =  partnerManager.findDirectChildPartners(p.getAffiliationCode());

	// Set the partner list data
	if(childList != null && !childList.isEmpty()) {

		formBean.setChildList(convertToPartnerForm(childList));
	}

	// The success message needs selected partners and no error.
	if(selectedPartners != null && errorMessages.isEmpty()) {
		messages.add("infoMessages", new ActionMessage("Partner has been disassociated successfully.", false));		
	} 

	saveErrors(request, errorMessages);
	saveMessages(request, messages);
	request.setAttribute("Search_Criteria", formBean);
	return actionMapping.findForward("childList");
}

/**
 * Generic method that converts a list of domain partner entities to a list 
 * of form partner entities
 * 
 * @param childList list of domain layer partner objects
 * @return a collection of form partner objects
 */
private Collection<PartnerForm> convertToPartnerForm(List<Partner> childList) {	
	List<PartnerForm> pFormList = new ArrayList<PartnerForm>();
	for(Partner p: childList) {
		PartnerForm pForm = new PartnerForm();
		pForm.setTypeName( p.getType().name() );
		pForm.setName( p.getName() );
		pForm.setId( String.valueOf(p.getId()) );
		pForm.setProviderId( p.getProviderId() );
		// Missing contact, missing email and whitespace-only email all become an empty string, so
		// the form never carries a null email.
		if(p.getContact() != null && p.getContact().getEmail() != null && !p.getContact().getEmail().trim().isEmpty()) {
			pForm.setEmail( p.getContact().getEmail()  );
		} else {
			pForm.setEmail("");
		}
		pFormList.add(pForm);
	}
	return pFormList;
}
}

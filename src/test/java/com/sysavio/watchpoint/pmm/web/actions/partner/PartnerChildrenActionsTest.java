/*
 * Drives the children tab end to end through one real ActionServlet, set up once per class from
 * the webapp's Struts configuration. Each run call posts parameters through mock request objects
 * and returns the form the action left under "Search_Criteria". JUnit gives each test a fresh
 * instance and so a fresh session, but the servlet and the partner data behind it persist across
 * tests. For that reason, tests that move partners move them back before they end.
 */
package com.sysavio.watchpoint.pmm.web.actions.partner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sysavio.watchpoint.pmm.web.formbeans.partner.PartnerForm;
import com.sysavio.watchpoint.pmm.web.formbeans.partner.child.ChildListForm;
import com.sysavio.watchpoint.pmm.web.formbeans.partner.child.ChildSearchForm;

import java.util.Collection;
import java.util.Iterator;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.ActionServlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * The five jobs of the children tab through Struts' ActionServlet with the module's struts-config.xml
 * and the shipped partners. Tests that change partners put them back.
 */
public class PartnerChildrenActionsTest {

	/**
	 * Holds list, prepare and disassociate; the search, associate and searchPartners jobs go to
	 * SEARCH, with the "method" parameter choosing the job in both cases.
	 */
	private static final String LIST = "/partnerChildren.do";
	private static final String SEARCH = "/partnerChildrenSearch.do";

	private static ActionServlet servlet;
	/**
	 * This session is shared by every run call within one test, so a session-scoped form such as
	 * childSearchForm carries over between those calls.
	 */
	private final MockHttpSession session = new MockHttpSession();
	private MockHttpServletRequest request;
	/**
	 * Both request and response are replaced on each run, so messages() and getForwardedUrl() read
	 * the most recent request.
	 */
	private MockHttpServletResponse response;

	@BeforeClass
	public static void startStruts() throws Exception {
		servlet = new ActionServlet();
		// The FileSystemResourceLoader resolves "src/main/webapp" against the working directory,
		// so tests must run from the project root.
		servlet.init(new MockServletConfig(new MockServletContext("src/main/webapp", new FileSystemResourceLoader())));
	}

	/** Posts the name, value pairs to the path; returns the Search_Criteria the action left. */
	private Object run(String path, String... params) throws Exception {
		request = new MockHttpServletRequest("POST", path);
		// The mock does not derive the servlet path from the URI, and Struts maps the action from
		// the servlet path.
		request.setServletPath(path);
		request.setSession(session);
		// Parameters come in name, value pairs; addParameter appends, so a repeated name such as
		// selectedPartners becomes a multi-valued parameter.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		response = new MockHttpServletResponse();
		servlet.service(request, response);
		return request.getAttribute("Search_Criteria");
	}

	private String children(String contextId) throws Exception {
		return names(((ChildListForm) run(LIST, "method", "getChildrenForPartner", "contextId", contextId)).getChildList());
	}

	private String messages(String key) {
		StringBuilder text = new StringBuilder();
		ActionMessages saved = (ActionMessages) request.getAttribute(key);
		// The iterator is null when the action saved no messages; keys are joined with no
		// separator, so "" means none.
		for (Iterator<?> i = saved == null ? null : saved.get(); i != null && i.hasNext();) {
			text.append(((ActionMessage) i.next()).getKey());
		}
		return text.toString();
	}

	private static String names(Collection<PartnerForm> partners) {
		StringBuilder text = new StringBuilder();
		for (PartnerForm p : partners) {
			// Names are comma-joined without spaces in the collection's order, which is file
			// order.
			text.append(text.length() == 0 ? "" : ",").append(p.getName());
		}
		return text.toString();
	}

	@Test
	public void showsDirectChildren() throws Exception {
		// Partner 1's direct children appear in file order.
		assertEquals("Alpine Logistics,Alpine Retail", children("1"));
		assertEquals("/WEB-INF/jsp/childList.jsp", response.getForwardedUrl());
		assertEquals("Alpine Holding", ((ChildListForm) request.getAttribute("Search_Criteria")).getName());
	}

	@Test
	public void preparesSearchInSession() throws Exception {
		// The form returned in the request must be the very object stored in the session under
		// "childSearchForm".
		ChildSearchForm form = (ChildSearchForm) run(LIST, "method", "preparePartnerAssociate", "contextId", "1");
		assertEquals("/WEB-INF/jsp/childSearch.jsp", response.getForwardedUrl());
		assertSame(form, session.getAttribute("childSearchForm"));
		assertEquals("Alpine Holding", form.getName());
		assertEquals("1", form.getContextId());
	}

	@Test
	public void searchLeavesOutOwnTreeAndRequestName() throws Exception {
		// "Trading" contains an "n", yet "Harbor Trading", the name posted with the request, is
		// expected to be absent from the result.
		ChildSearchForm form = (ChildSearchForm) run(SEARCH, "method", "searchPartners", "contextId", "2",
		        "name", "Harbor Trading", "partnerNameFilter", "N");
		assertEquals("/WEB-INF/jsp/childSearch.jsp", response.getForwardedUrl());
		assertEquals("Northwind Supplies,Jane Porter", names(form.getChildList()));
	}

	@Test
	public void blankFilterIsRequiredAndSearchesNothing() throws Exception {
		// A filter of one space counts as blank; no search runs, and the reset leaves childList
		// null.
		ChildSearchForm form = (ChildSearchForm) run(SEARCH, "method", "searchPartners", "contextId", "2",
		        "name", "Alpine Logistics", "partnerNameFilter", " ");
		assertEquals("Partner Name is required.", messages(Globals.ERROR_KEY));
		assertNull(form.getChildList());
	}

	@Test
	public void associatesSelectedPartners() throws Exception {
		// The newly associated partner is listed after the existing children.
		ChildListForm form = (ChildListForm) run(SEARCH, "method", "associatePartners", "contextId", "1", "selectedPartners", "105");
		assertEquals("/WEB-INF/jsp/childList.jsp", response.getForwardedUrl());
		assertEquals("Alpine Logistics,Alpine Retail,Harbor Trading", names(form.getChildList()));
		assertEquals("Partner association created successfully.", messages(Globals.MESSAGE_KEY));
		run(LIST, "method", "disassociatePartners", "contextId", "1", "selectedPartners", "105");
		// Posting no selection to associate must not produce a success message.
		run(SEARCH, "method", "associatePartners", "contextId", "1");
		assertEquals("", messages(Globals.MESSAGE_KEY));
	}

	@Test
	public void disassociatesSelectedChildren() throws Exception {
		ChildListForm form = (ChildListForm) run(LIST, "method", "disassociatePartners", "contextId", "1", "selectedPartners", "104");
		assertEquals("/WEB-INF/jsp/childList.jsp", response.getForwardedUrl());
		assertEquals("Alpine Logistics", names(form.getChildList()));
		assertEquals("Partner has been disassociated successfully.", messages(Globals.MESSAGE_KEY));
		// Putting 104 back restores the two-child list that the other tests expect.
		run(SEARCH, "method", "associatePartners", "contextId", "1", "selectedPartners", "104");
		run(LIST, "method", "disassociatePartners", "contextId", "1");
		assertEquals("", messages(Globals.MESSAGE_KEY));
	}

	@Test
	public void partnerWithoutEmailShowsEmpty() throws Exception {
		// Partner 2's first child has no email in the data.
		children("2");
		assertEquals("", ((ChildListForm) request.getAttribute("Search_Criteria")).getChildList().iterator().next().getEmail());
	}

	@Test
	public void unknownIdGivesErrorChangesNothingAndReloads() throws Exception {
		// Because findByIds resolves every id before any move, the unknown 999 also keeps 105
		// where it was.
		ChildListForm form = (ChildListForm) run(SEARCH, "method", "associatePartners", "contextId", "1",
		        "selectedPartners", "105", "selectedPartners", "999");
		assertEquals("Error occurred while processing. Partner was not associated", messages(Globals.ERROR_KEY));
		assertEquals("", messages(Globals.MESSAGE_KEY));
		assertEquals("Alpine Logistics,Alpine Retail", names(form.getChildList()));
		// A non-numeric id must produce the same kind of error as an unknown one and leave the
		// children unchanged.
		form = (ChildListForm) run(LIST, "method", "disassociatePartners", "contextId", "1", "selectedPartners", "x");
		assertEquals("Error occurred while processing. Partner was not disassociated", messages(Globals.ERROR_KEY));
		assertEquals("", messages(Globals.MESSAGE_KEY));
		assertEquals("Alpine Logistics,Alpine Retail", names(form.getChildList()));
	}

	@Test
	public void partnerMovesWithItsSubtreeAndIsFoundAgainAsTopLevel() throws Exception {
		// Moving 102 takes its subtree along, so partner 2's child is still found after the move.
		run(SEARCH, "method", "associatePartners", "contextId", "5", "selectedPartners", "102");
		assertEquals("Alpine Retail", children("1"));
		assertEquals("Alpine Freight", children("2"));
		run(LIST, "method", "disassociatePartners", "contextId", "5", "selectedPartners", "102");
		// After disassociation 102 is top-level again, and the search matches "logistics" ignoring
		// case.
		ChildSearchForm found = (ChildSearchForm) run(SEARCH, "method", "searchPartners", "contextId", "5",
		        "name", "Harbor Trading", "partnerNameFilter", "logistics");
		assertEquals("Alpine Logistics", names(found.getChildList()));
		assertEquals("Alpine Freight", children("2"));
		// Moves 102 back under partner 1 so that the other tests see the shipped hierarchy.
		run(SEARCH, "method", "associatePartners", "contextId", "1", "selectedPartners", "102");
	}
}

/*
 * Loads every partner from the classpath resource partners.csv once, in the constructor, and then
 * answers lookups by scanning that in-memory list. Changes to the hierarchy rewrite affiliation
 * codes in place and are never written back to the file. Associate and disassociate first resolve
 * all ids through findByIds, then give each partner a free code from unusedCode and rewrite it and
 * its descendants through move. All public methods synchronize on the instance, so a move never
 * interleaves with a lookup.
 */
package com.sysavio.watchpoint.pmm.partner;

import com.sysavio.watchpoint.pmm.entities.Contact;
import com.sysavio.watchpoint.pmm.entities.Partner;
import com.sysavio.watchpoint.pmm.entities.PartnerType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Partner management over the partners loaded from partners.csv, kept in memory.
 */
public class PartnerManagement implements IPartnerManagement {

	/** Length of the segment that each level below the top adds to its parent's affiliation code. */
	private static final int SEGMENT_LEN = 2;

	/**
	 * The single list that every method scans; it keeps file order, and so do the lists the
	 * finders return.
	 */
	private final List<Partner> partners = new ArrayList<Partner>();

	public PartnerManagement() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
		        PartnerManagement.class.getResourceAsStream("/partners.csv"), StandardCharsets.UTF_8))) {
			// The first readLine drops the header; on an empty resource it returns null, and so
			// does the loop's first read.
			in.readLine(); // contextId,id,type,name,providerId,email,affiliationCode
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				if (!line.trim().isEmpty()) {
					// The -1 limit keeps trailing empty fields, so a row ending in ",," still
					// yields f[5] and f[6] as empty strings instead of a short array that would
					// throw.
					String[] f = line.split(",", -1);
					// A type other than an exact enum constant makes valueOf throw, and bad
					// numbers throw NumberFormatException; an empty email gives a null Contact.
					partners.add(new Partner(Long.parseLong(f[0]), Long.parseLong(f[1]), PartnerType.valueOf(f[2]), f[3],
					        f[4], f[5].isEmpty() ? null : new Contact(f[5]), f[6]));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized Partner getPartnerByContextId(long contextId) {
		for (Partner p : partners) {
			if (p.getContextId() == contextId) {
				return p;
			}
		}
		throw new IllegalArgumentException("No partner with context id " + contextId);
	}

	public synchronized List<Partner> findDirectChildPartners(String affiliationCode) {
		List<Partner> children = new ArrayList<Partner>();
		for (Partner p : partners) {
			String code = p.getAffiliationCode();
			// Prefix plus exact length picks direct children only: for parent "001", "00101"
			// matches but the grandchild "0010101" and the sibling "002" do not.
			if (code.startsWith(affiliationCode) && code.length() == affiliationCode.length() + SEGMENT_LEN) {
				children.add(p);
			}
		}
		return children;
	}

	public synchronized List<Partner> searchTopLevelPartnersByName(String name) {
		List<Partner> found = new ArrayList<Partner>();
		for (Partner p : partners) {
			// A top-level partner has a code of exactly three characters; an empty name matches
			// every top-level partner.
			if (p.getAffiliationCode().length() == Partner.MIN_AFFILIATION_CODE_LEN
			        && p.getName().toLowerCase().contains(name.toLowerCase())) {
				found.add(p);
			}
		}
		return found;
	}

	public synchronized void associateChildrenPartners(String[] partnerIds, String affiliationCode) {
		// Each free code is computed after the previous move, so two selected partners get
		// distinct segments, for example "00103" and then "00104" under "001".
		for (Partner p : findByIds(partnerIds)) {
			move(p, unusedCode(affiliationCode, SEGMENT_LEN));
		}
	}

	public synchronized void disassociateChildrenPartners(String[] partnerIds, String affiliationCode) {
		for (Partner p : findByIds(partnerIds)) {
			// Gives each partner the lowest free three-digit code: with "001" and "002" taken, it
			// gets "003".
			move(p, unusedCode("", Partner.MIN_AFFILIATION_CODE_LEN));
		}
	}

	/** All partners named by the ids; throws before anything changes when an id names none. */
	private List<Partner> findByIds(String[] partnerIds) {
		List<Partner> found = new ArrayList<Partner>();
		for (String id : partnerIds) {
			// A non-numeric id throws NumberFormatException here, also before any partner changes.
			long partnerId = Long.parseLong(id);
			Partner match = null;
			// The scan does not stop at a match, so when ids repeat the last partner in file order
			// wins.
			for (Partner p : partners) {
				if (p.getId() == partnerId) {
					match = p;
				}
			}
			if (match == null) {
				throw new IllegalArgumentException("No partner with id " + id);
			}
			found.add(match);
		}
		return found;
	}

	/** The parent's code with the first numbered segment of the given length that no partner holds. */
	private String unusedCode(String parentCode, int segmentLen) {
		for (int n = 1;; n++) {
			// A width of 2 and n = 3 give "03", so parent "001" yields "00103".
			String code = parentCode + String.format("%0" + segmentLen + "d", n);
			boolean used = false;
			for (Partner p : partners) {
				used |= p.getAffiliationCode().equals(code);
			}
			if (!used) {
				return code;
			}
		}
	}

	/** Gives the partner a new code; its descendants' codes follow it. */
	private void move(Partner partner, String newCode) {
		String oldCode = partner.getAffiliationCode();
		for (Partner p : partners) {
			// The prefix test also matches the partner itself with an empty suffix, so for old
			// "00101" and new "00203", "0010105" becomes "0020305".
			if (p.getAffiliationCode().startsWith(oldCode)) {
				p.setAffiliationCode(newCode + p.getAffiliationCode().substring(oldCode.length()));
			}
		}
	}
}

/*
 * Mutable holder pairing a download-complete nonce with a FolioDescriptor; both fields start null.
 */
package pl.evdedex.szpilki.smartfon.distribution;

import pl.evdedex.szpilki.smartfon.model.vo.FolioDescriptor;

public class EntitlementVerificationResponse {

	public String downloadCompleteNonce;

	public FolioDescriptor folioDescriptor;

	public EntitlementVerificationResponse() {
	}
}

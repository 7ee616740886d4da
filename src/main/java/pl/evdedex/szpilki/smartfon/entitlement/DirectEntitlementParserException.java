/*
 * Checked exception that only wraps a cause, thrown by DirectEntitlementParser.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

public class DirectEntitlementParserException extends Exception
{

	private static final long serialVersionUID = 1L;

	public DirectEntitlementParserException(Throwable cause)
	{
		super(cause);
	}

}

/*
 * Value object for one entitlement, made of product id, type, subscriber id and subscriber type,
 * all public, mutable and possibly null. equals, hashCode and toString all use the same four
 * fields.
 */
package pl.evdedex.szpilki.smartfon.entitlement;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

public class Entitlement {
	public String productId;
	public String type;
	public String subscriberId;
	public String subscriberType;

	public Entitlement() {
		productId = null;
		type = null;
		subscriberId = null;
		subscriberType = null;
	}

	public Entitlement(String productId, String type, String subscriberId, String subscriberType) {
		this.productId = productId;
		this.type = type;
		this.subscriberId = subscriberId;
		this.subscriberType = subscriberType;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this)
				.add("productId", productId)
				.add("type", type)
				.add("subscriberId", subscriberId)
				.add("subscriberType", subscriberType)
				.toString();
	}

	@Override
	public int hashCode() {
		// Objects.hashCode accepts nulls, which keeps it consistent with the null-tolerant equals
		// below.
		return Objects.hashCode(productId, type, subscriberId, subscriberType);
	}

	@Override
	public boolean equals(Object object) {
		boolean equal = false;

		// instanceof is false for null, so equals(null) returns false; a subclass instance with
		// the same fields compares equal.
		if (object instanceof Entitlement) {
			Entitlement entitlement = (Entitlement) object;

			equal =
					Objects.equal(productId, entitlement.productId) &&
							Objects.equal(type, entitlement.type) &&
							Objects.equal(subscriberId, entitlement.subscriberId) &&
							Objects.equal(subscriberType, entitlement.subscriberType);
		}

		return equal;
	}
}

package pl.evdedex.szpilki.smartfon.model.vo;

/**
 * Fields to apply to a folio (Folio.updateWith); null leaves a field as it is.
 */
public class FolioDescriptor {
    public String id;
    public String issueId;
    public String title;
    public String productId;
    public String price;
    public Boolean free;
    public String entitlementType;
    public String subscriberId;
    public String subscriberType;
}

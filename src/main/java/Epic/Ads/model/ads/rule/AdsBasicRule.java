package Epic.Ads.model.ads.rule;

/**
 * One ad type and whether it is on.
 */
public class AdsBasicRule {
    public String type;
    public boolean enabled;
}

package Epic.Ads.model;

import Epic.Ads.model.ads.rule.AdsBasicRule;

import java.util.List;

/**
 * The soft's name and its ad rules, as the server sends them.
 */
public class SoftDescInfo {
    public String name;
    public List<AdsBasicRule> rules;
}

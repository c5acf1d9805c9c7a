package Epic.Ads.manager;

import Epic.Ads.model.SoftDescInfo;

/**
 * Holds the soft info that HttpManager fetched, for the ads code that reads it.
 */
public class SoftManager {
    private static final SoftManager instance = new SoftManager();
    /**
     * Volatile so a value set on the fetching thread is seen by readers on other threads; null
     * until set.
     */
    private volatile SoftDescInfo descInfo;

    public static SoftManager getInstance() {
        return instance;
    }

    public SoftDescInfo getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(SoftDescInfo descInfo) {
        this.descInfo = descInfo;
    }
}
